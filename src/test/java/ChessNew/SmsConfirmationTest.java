package ChessNew;

import static org.junit.Assert.assertEquals;

import java.net.ServerSocket;

import org.junit.Test;

import unnamed.Commands;

/** Job 6: on a phone with SMS the confirmation goes by SMS, not over TCP. */
public class SmsConfirmationTest
{
	@Test
	public void confirmationGoesBySms() throws Exception
	{
		System.setProperty("wireless.messaging.sms.smsc", "+70000000000");
		ServerSocket server = new ServerSocket(5010);
		try
		{
			ChessMidlet midlet = Phone.start();
			midlet.commandAction(Commands.startCommand, Phone.current());
			Wire wire = Wire.accept(server);
			// Session "S-7" under type 11 and the number under 12 are expected to become one SMS
			// to that number on port 60000.
			wire.send(11, "S-7");
			wire.send(12, "+70000000001");
			Phone.waitUntil(new Phone.Check() { public boolean ok() { return !org.microemu.cldc.sms.Connection.SENT.isEmpty(); } });
			assertEquals("sms://+70000000001:60000 S-7", org.microemu.cldc.sms.Connection.SENT.elementAt(0));
			wire.send(3, "");
			assertEquals(3, wire.read()[0]);
		}
		finally
		{
			// Frees port 5010 for the next test even when an assert fails.
			server.close();
		}
	}
}
