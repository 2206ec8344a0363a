package unnamed;

import JalbeRia.NetMIDlet;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;

/**
 * Проба отправки SMS: probeResult 2 - отправить можно,
 * 1 - соединение не открывается, 0 - нет API сообщений
 */
public final class SmsProbe
{
	public int probeResult = 0;

	public SmsProbe(NetMIDlet midlet)
	{
		try
		{
			MessageConnection connection = (MessageConnection) Connector.open("sms://:0");
			connection.close();
			probeResult = 2;
		}
		catch (Exception e)
		{
			probeResult = 1;
		}
		catch (NoClassDefFoundError e)
		{
			probeResult = 0;
		}
	}
}
