package ChessNew;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.net.ServerSocket;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import JalbeRia.SBNetMIDlet;
import unnamed.SocketClient;

/** Job 19: another game's MIDlet built on SBNetMIDlet exchanges two-character orders with the other player. */
public class SBNetMIDletTest
{
	/** the other game's part: its MIDlet, which connects at start and keeps the last order it was sent */
	public static class Shooter extends SBNetMIDlet
	{
		static String order;

		public Shooter()
		{
			super((byte) 27);
		}

		protected void startApp()
		{
			Connect();
		}

		protected void pauseApp()
		{
		}

		public void notifyConnection()
		{
		}

		public void onSessionStart()
		{
		}

		public void NotifyTestMsg()
		{
		}

		public void OnNewAppData(byte[] msg, byte msgType)
		{
			super.OnNewAppData(msg, msgType);
			order = SocketClient.fromUtf8(msg);
		}
	}

	@Test
	public void sendShootPutsTheOrderOnTheWireAndOrdersComeIn() throws Exception
	{
		ServerSocket server = new ServerSocket(5010);
		Headless.main(new String[] { "--usesystemclassloader", Shooter.class.getName() });
		Wire wire = Wire.accept(server);
		wire.send(1, "");
		Phone.waitUntil(new Phone.Check() { public boolean ok() {
			return MIDletBridge.getCurrentMIDlet() instanceof Shooter && ((Shooter) MIDletBridge.getCurrentMIDlet()).isConnection(); } });

		((Shooter) MIDletBridge.getCurrentMIDlet()).SendShoot((byte) 5);
		// read checks the marker 72, takes the length (2) and checks the XOR
		assertArrayEquals(new byte[] { 33, 'S', 5 }, wire.read());

		wire.send(33, "S\u0007");
		Phone.waitUntil(new Phone.Check() { public boolean ok() { return "S\u0007".equals(Shooter.order); } });
		server.close();
	}
}
