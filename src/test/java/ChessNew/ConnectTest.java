package ChessNew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import JalbeRia.NetMIDlet;
import unnamed.Commands;
import unnamed.GameState;
import unnamed.LoginForm;
import unnamed.NewGameForm2;
import unnamed.SettingsForm;

/** Jobs 6 to 8 against the test's own end of the wire, as the server of the settings. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ConnectTest
{
	private static ServerSocket server;
	private static Wire wire;
	private static ChessMidlet midlet;

	@BeforeClass
	public static void start() throws Exception
	{
		server = new ServerSocket(5010);
		midlet = Phone.start();
	}

	@AfterClass
	public static void stop() throws Exception
	{
		server.close();
	}

	private static void waitForStatus(final int status)
	{
		Phone.waitUntil(new Phone.Check() { public boolean ok() { return GameState.getStatus() == status; } });
	}

	@Test
	public void a_startAnswersWhatTheServerAsks() throws Exception
	{
		midlet.commandAction(Commands.startCommand, Phone.current());
		wire = Wire.accept(server);
		waitForStatus(GameState.STATE_LOGIN);
		wire.send(3, "");
		byte[] id = wire.read();
		assertEquals(3, id[0]);
		assertEquals("\u001a", Wire.text(id));
		wire.send(10, "");
		byte[] session = wire.read();
		assertEquals(11, session[0]);
		wire.send(11, "S-42");
		wire.send(20, "");
		assertEquals(30, wire.read()[0]);
		wire.send(21, "");
		assertEquals(31, wire.read()[0]);
		wire.send(12, "+70000000001");
		byte[] confirmation = wire.read();
		assertEquals(111, confirmation[0]);
		assertEquals("S-42", Wire.text(confirmation));
		// kept in the record store for the next run
		assertEquals("S-42", new SettingsForm().sessionId);
		// a session id in any letters is kept whole
		wire.send(11, "Сеанс-43");
		Phone.waitUntil(new Phone.Check() { public boolean ok() { return midlet.settingsForm.sessionId.equals("Сеанс-43"); } });
		assertEquals("Сеанс-43", new SettingsForm().sessionId);
		// a store that lost a record is written anew and keeps what is saved next
		RecordStore store = RecordStore.openRecordStore("NetMIDletSettingsChess26", false);
		store.deleteRecord(2);
		store.closeRecordStore();
		new SettingsForm().setSessionId("S-44");
		assertEquals("S-44", new SettingsForm().sessionId);
		wire.send(1, "");
		waitForStatus(GameState.STATE_WAIT_OPPONENT);
		assertTrue(midlet.isConnection());
	}

	@Test
	public void b_loginRefusesEmptyFieldsAndShowsTheServersText() throws Exception
	{
		wire.send(14, "");
		Phone.waitFor(List.class);
		List list = (List) Phone.current();
		list.setSelectedIndex(1, true);
		midlet.commandAction(List.SELECT_COMMAND, list);
		Phone.waitFor(LoginForm.class);
		LoginForm login = (LoginForm) Phone.current();
		midlet.commandAction(NetMIDlet.enterCommand, login);
		assertSame(login, Phone.current());
		((TextField) login.get(0)).setString("alice");
		((TextField) login.get(1)).setString("pw");
		midlet.commandAction(NetMIDlet.enterCommand, login);
		byte[] sent = wire.read();
		assertEquals(14, sent[0]);
		assertEquals("\u0005alice\u0002pw", Wire.text(sent));
		wire.send(4, "Неверный пароль");
		Phone.waitUntil(new Phone.Check() { public boolean ok() {
			return Phone.current() instanceof Form && ((Form) Phone.current()).size() > 0
				&& ((Form) Phone.current()).get(0) instanceof StringItem; } });
		Form text = (Form) Phone.current();
		assertEquals("Неверный пароль\n", ((StringItem) text.get(0)).getText());
		midlet.commandAction(NetMIDlet.okCommand, text);
		Phone.waitFor(List.class);
	}

	@Test
	public void c_gameTypeSendsTheChoiceAndTheName() throws Exception
	{
		wire.send(60, "");
		Phone.waitFor(NewGameForm2.class);
		NewGameForm2 form = (NewGameForm2) Phone.current();
		((ChoiceGroup) form.get(0)).setSelectedIndex(2, true);
		((TextField) form.get(1)).setString("t1");
		midlet.commandAction(NetMIDlet.okCommand, form);
		byte[] sent = wire.read();
		assertEquals(62, sent[0]);
		assertEquals("t1", Wire.text(sent));
	}

	@Test
	public void d_pingsWhileIdle() throws Exception
	{
		assertEquals((byte) 0xFE, wire.read(false)[0]);
	}

	@Test
	public void e_retriesAfterADroppedConnection() throws Exception
	{
		wire.close();
		wire = Wire.accept(server);
		// framing: junk before a marker is skipped, two packets in one write, one packet in two writes
		byte[] ask = Wire.packet(3, new byte[0]);
		byte[] info = Wire.packet(20, new byte[] { 'x', 'y' });
		wire.sendRaw(new byte[] { 9, ask[0], ask[1], ask[2], ask[3], info[0], info[1] });
		assertEquals(3, wire.read()[0]);
		wire.sendRaw(new byte[] { info[2], info[3], info[4], info[5] });
		assertEquals(30, wire.read()[0]);
		// a packet longer than 127 bytes
		wire.sendRaw(Wire.packet(20, new byte[200]));
		assertEquals(30, wire.read(false)[0]);
	}
}
