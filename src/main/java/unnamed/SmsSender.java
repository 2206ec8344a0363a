/*
 * Sends text as one SMS to target through the wireless messaging API, entirely in the constructor.
 * If opening, building or sending throws, it closes any connection it opened and falls back to
 * midlet.Confirm().
 */
package unnamed;

import JalbeRia.NetMIDlet;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Отправляет подтверждение текстовым SMS; если не удалось - по TCP
 */
public final class SmsSender
{
	public SmsSender(NetMIDlet midlet, String target, String text)
	{
		MessageConnection connection = null;
		try
		{
			connection = (MessageConnection) Connector.open(target);
			TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
			message.setPayloadText(text);
			connection.send(message);
			connection.close();
		}
		catch (Exception e)
		{
			try
			{
				if (connection != null)
					connection.close();
			}
			catch (Exception closing)
			{
			}
			midlet.Confirm();
		}
	}
}
