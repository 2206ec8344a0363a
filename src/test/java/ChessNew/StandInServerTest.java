package ChessNew;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.Socket;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import JalbeRia.NetMIDlet;
import unnamed.Commands;
import unnamed.GameState;
import unnamed.LoginForm;
import unnamed.NewGameForm2;
import unnamed.RatingForm;

/** Jobs 6 to 9 and 14 against the stand-in server, the opponent being the test's own client. */
public class StandInServerTest
{
	private static Process server;

	@BeforeClass
	public static void startServer() throws Exception
	{
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// The java launcher runs the server's single source file directly.
		server = new ProcessBuilder(java, "stubs/server/ChessServer.java", "5010").inheritIO().start();
		// Retries connecting until the server listens, so the test never reaches a port that is
		// not open yet.
		Phone.waitUntil(new Phone.Check() { public boolean ok() {
			try { new Socket("localhost", 5010).close(); return true; } catch (Exception e) { return false; } } });
	}

	@AfterClass
	public static void stopServer()
	{
		server.destroy();
	}

	/** a client answering what the server asks, up to the server's list or the game-type form */
	static Wire client(String login) throws Exception
	{
		Wire wire = Wire.connect(5010);
		// Answers the server's handshake: 3 asks the player id, 10 the session id, 20 user info,
		// 21 the login name; other types are ignored. 14 (log in) or 60 (the server's list) ends
		// it.
		while (true)
		{
			byte[] p = wire.read();
			if (p[0] == 3) wire.send(3, "\u001a");
			else if (p[0] == 10) wire.send(11, "00000000_0000_0000_0000_000000000000");
			else if (p[0] == 20) wire.send(30, "");
			else if (p[0] == 21) wire.send(31, login);
			else if (p[0] == 14 || p[0] == 60) return wire;
		}
	}

	static String credentials(String name, String password)
	{
		return "" + (char) name.length() + name + (char) password.length() + password;
	}

	@Test
	public void registerCreateJoinAndMeetOnATable() throws Exception
	{
		final ChessMidlet midlet = Phone.start();
		midlet.commandAction(Commands.startCommand, Phone.current());
		Phone.waitFor(List.class);
		List list = (List) Phone.current();
		list.setSelectedIndex(0, true);
		midlet.commandAction(List.SELECT_COMMAND, list);
		Phone.waitFor(LoginForm.class);
		LoginForm login = (LoginForm) Phone.current();
		((TextField) login.get(0)).setString("alice");
		((TextField) login.get(1)).setString("pw");
		midlet.commandAction(NetMIDlet.registerCommand, login);
		Phone.waitFor(NewGameForm2.class);
		NewGameForm2 form = (NewGameForm2) Phone.current();
		((ChoiceGroup) form.get(0)).setSelectedIndex(1, true);
		((TextField) form.get(1)).setString("t1");
		midlet.commandAction(NetMIDlet.okCommand, form);
		Phone.waitUntil(new Phone.Check() { public boolean ok() { return GameState.getStatus() == GameState.STATE_WAIT_OPPONENT; } });

		Wire bob = client("bob");
		bob.send(15, credentials("bob", "pw2"));
		// On joining t1 the server answers 1 and then 'm', which starts the table.
		assertEquals(60, bob.read()[0]);
		bob.send(62, "t1");
		assertEquals(1, bob.read()[0]);
		assertEquals('m', bob.read()[0]);

		// the creator waited: white, to move; the rating of the opponent is shown
		Phone.waitFor(RatingForm.class);
		assertEquals(GameState.STATE_PLAYING, GameState.getStatus());
		assertEquals(0, midlet.GetPlayerNumber());
		assertEquals(true, midlet.IsMyTurn());
		assertEquals("Имя соперника: bob\n", ((javax.microedition.lcdui.StringItem) ((RatingForm) Phone.current()).get(0)).getText());

		// The 52 passed to Step is expected in payload byte 5, which is index 6 after the type
		// byte.
		midlet.Step(4, 6, 4, 4, 52);
		byte[] step = bob.read();
		assertEquals('!', step[0]);
		assertEquals(52, step[6]);

		// bob's connection drops; logged in again he is offered the game, its state coming from alice
		bob.close();
		// Gives the server's reader thread time to see the drop and keep the table before bob logs
		// in again.
		Thread.sleep(300);
		bob = client("bob");
		// Logging in (14) under the same name from a new session still finds the kept table,
		// because ChessServer.logIn calls offerKeptGame(false).
		bob.send(14, credentials("bob", "pw2"));
		byte[] offer = bob.read();
		assertEquals(105, offer[0]);
		assertEquals("alice", Wire.text(offer));
		assertEquals(1, bob.read()[0]);
		byte[] restored = bob.read();
		assertEquals('!', restored[0]);
		assertEquals(3, restored[1]);
	}
}
