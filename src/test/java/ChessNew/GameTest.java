/*
 * Plays whole games against the chess MIDlet, with the test acting as server and opponent through
 * the Table and Wire helpers. Tests run in name order, and each Table.start opens a new table with
 * the MIDlet as white (true) or black (false). Squares are given as the MIDlet shows them: x from
 * 0 to 7 left to right, and y 7 for the bottom row where its own pieces stand. Table.opponent
 * takes a step in the opponent's own view, which arrives here as (7 - x, 7 - y). Table.step
 * returns the MIDlet's next step as srcX, srcY, dstX, dstY, type.
 */
package ChessNew;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import JalbeRia.MGameBoardBase;
import JalbeRia.NetMIDlet;
import unnamed.BoardCanvas;
import unnamed.ChatForm;
import unnamed.Commands;
import unnamed.EndGameForm;
import unnamed.GameMenu;
import unnamed.GameState;
import unnamed.MoveHistoryForm;
import unnamed.NewGameForm;
import unnamed.OptionsScreen;

/** Jobs 9 to 18: the MIDlet at a table, the test playing the opponent on the wire. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest
{
	/**
	 * In the white player's view, x 4 is the e file and y 6 and 4 are ranks 2 and 4, so E2 to E4
	 * is logged as e2 - e4.
	 */
	private static final int[] E2 = { 4, 6 }, E4 = { 4, 4 };

	@BeforeClass
	public static void open() throws Exception
	{
		Table.open();
	}

	@AfterClass
	public static void close() throws Exception
	{
		Table.close();
	}

	private static void waitForStatus(final int status)
	{
		Phone.waitUntil(new Phone.Check() { public boolean ok() { return GameState.getStatus() == status; } });
	}

	/** the opponent's move taken in: recorded, then marked on the board */
	private static void opponentsMoveShown()
	{
		Phone.waitUntil(new Phone.Check() { public boolean ok() { return Table.canvas().board.showLastMove; } });
	}

	/**
	 * Opens the game menu from the board and selects a row: 0 to surrender, 1 to offer a draw, 2
	 * for the record. The menu is returned so that a confirmation screen can be answered through
	 * it.
	 */
	private static GameMenu partyMenu(int item)
	{
		Table.midlet.commandAction(Commands.partyMenuCommand, Table.canvas());
		Phone.waitFor(GameMenu.class);
		GameMenu menu = (GameMenu) Phone.current();
		menu.setSelectedIndex(item, true);
		Table.midlet.commandAction(List.SELECT_COMMAND, menu);
		return menu;
	}

	@Test
	public void a_tableStartsWithOwnPiecesAtTheBottomAndWhiteToMove() throws Exception
	{
		Table.start(true);
		assertEquals(0, Table.midlet.GetPlayerNumber());
		assertTrue(Table.midlet.IsMyTurn());
		assertEquals(4, Table.at(4, 7).type);
		assertTrue(Table.at(4, 7).white);
		assertEquals(5, Table.at(3, 0).type);
		Table.start(false);
		assertEquals(1, Table.midlet.GetPlayerNumber());
		assertFalse(Table.midlet.IsMyTurn());
		// As black the board is turned, so the own king on e8 shows at 3,7; white stays true
		// because it marks the bottom side, not the colour.
		assertEquals(4, Table.at(3, 7).type);
		assertTrue(Table.at(3, 7).white);
	}

	@Test
	public void b_onlyLegalMovesAreSentAndTheOpponentsArriveMirrored() throws Exception
	{
		Table.start(true);
		// Three squares ahead is refused and nothing is sent. The frame stays on 4,3 with the pawn
		// still taken, so one DOWN reaches 4,4 and FIRE makes the move.
		Table.move(E2, new int[] { 4, 3 });
		assertEquals(0, Table.at(4, 6).type);
		assertTrue(Table.midlet.IsMyTurn());
		Table.keys(new int[] { Canvas.DOWN, Canvas.FIRE });
		assertArrayEquals(new int[] { 4, 6, 4, 4, 52 }, Table.step());
		assertFalse(Table.midlet.IsMyTurn());
		assertEquals("б: e2 - e4;", Table.midlet.getGameLogs().getLastMove());
		// The opponent's 3,6 to 3,4 becomes 4,1 to 4,3 here, which the log writes as black's e7 -
		// e5.
		Table.opponent(3, 6, 3, 4, 52);
		opponentsMoveShown();
		assertEquals(0, Table.at(4, 3).type);
		assertFalse(Table.at(4, 3).white);
		assertFalse(Table.at(4, 1).isAlive());
		assertTrue(Table.canvas().board.showLastMove);
		assertEquals("ч: e7 - e5;", Table.midlet.getGameLogs().getLastMove());
	}

	@Test
	public void c_checkAndMate() throws Exception
	{
		Table.start(true);
		// Own king e1 and rook a2, opponent king alone on e8; the rook's move to a8 goes out as
		// type 51, followed by a separate step of type 53.
		Table.position(new int[][] { { 4, 7, 4, 1 }, { 0, 6, 1, 1 }, { 4, 0, 4, 0 } });
		Table.move(new int[] { 0, 6 }, new int[] { 0, 0 });
		assertArrayEquals(new int[] { 0, 6, 0, 0, 51 }, Table.step());
		assertEquals(53, Table.step()[4]);

		// fool's mate against the MIDlet
		Table.start(true);
		// f2 - f3, then the opponent's e7 - e5, then g2 - g4; the opponent's 4,7 to 0,3 arrives as
		// 3,0 to 7,4, the queen from d8 to h4.
		Table.move(new int[] { 5, 6 }, new int[] { 5, 5 });
		Table.step();
		Table.opponent(3, 6, 3, 4, 52);
		// Polled, because the opponent's step is taken in from the wire and not within the call
		// that sent it.
		Phone.waitUntil(new Phone.Check() { public boolean ok() { return Table.midlet.IsMyTurn(); } });
		Table.move(new int[] { 6, 6 }, new int[] { 6, 4 });
		Table.step();
		Table.opponent(4, 7, 0, 3, 51);
		Table.opponent(0, 0, 0, 0, 53);
		assertEquals(1, Table.next('n')[1]);
		assertEquals(56, Table.step()[4]);
		assertEquals(NetMIDlet.GAME_RES_LOSE, GameState.getResult());
		assertEquals(GameState.STATE_ENDING, GameState.getStatus());
		assertTrue(Table.canvas().gameController.getResultFlags()[0]);
	}

	@Test
	public void d_stalemateAndBareKingsAreDraws() throws Exception
	{
		Table.start(false);
		// Own king at 0,0, opponent queen at 2,4, opponent king at 7,7. The opponent's 5,3 to 5,6
		// puts the queen on 2,1, covering 1,0, 0,1 and 1,1 without attacking 0,0, so the MIDlet
		// has no move and sends type 57.
		Table.position(new int[][] { { 0, 0, 4, 1 }, { 2, 4, 5, 0 }, { 7, 7, 4, 0 } });
		Table.opponent(5, 3, 5, 6, 52);
		assertEquals(57, Table.step()[4]);
		assertEquals(NetMIDlet.GAME_RES_DRAW, GameState.getResult());
		assertTrue(Table.canvas().gameController.getResultFlags()[1]);

		Table.start(false);
		// Own king against king and knight; after the opponent's king steps 7,0 to 6,0, the MIDlet
		// sends type 58 and the game is a draw.
		Table.position(new int[][] { { 0, 7, 4, 1 }, { 5, 5, 3, 0 }, { 7, 0, 4, 0 } });
		Table.opponent(0, 7, 1, 7, 52);
		assertEquals(58, Table.step()[4]);
		assertEquals(NetMIDlet.GAME_RES_DRAW, GameState.getResult());
	}

	@Test
	public void e_promotionWithItsChoicePanel() throws Exception
	{
		Table.start(true);
		// Own pawn on a7 at 0,1; moving it to a8 opens the choice panel. One RIGHT and FIRE choose
		// type 2, which travels as the third field of a type 59 step sent after the pawn's type 51
		// step.
		Table.position(new int[][] { { 4, 7, 4, 1 }, { 0, 1, 0, 1 }, { 7, 3, 4, 0 }, { 6, 6, 0, 0 } });
		Table.move(new int[] { 0, 1 }, new int[] { 0, 0 });
		assertTrue(Table.canvas().gameController.pawnPromotion);
		Table.keys(new int[] { Canvas.RIGHT, Canvas.FIRE });
		assertArrayEquals(new int[] { 0, 1, 0, 0, 51 }, Table.step());
		assertArrayEquals(new int[] { 0, 0, 2, 0, 59 }, Table.step());
		assertEquals(2, Table.at(0, 0).type);
		// the opponent's promotion: its pawn on our g2 becomes a queen on g1
		Table.opponent(1, 1, 1, 0, 51);
		// The third field, 5, is the chosen type; the opponent's 1,0 is 6,7 here, so a queen must
		// appear on g1.
		Table.opponent(1, 0, 5, 0, 59);
		Phone.waitUntil(new Phone.Check() { public boolean ok() { return Table.at(6, 7).type == 5; } });
		assertFalse(Table.at(6, 7).white);
		assertTrue(Table.midlet.IsMyTurn());
	}

	@Test
	public void f_castlingOnBothWingsAndEnPassant() throws Exception
	{
		Table.start(true);
		// King e1 with rooks on a1 and h1: moving the king to g1 first sends the rook's h1 to f1
		// as type 51, then the king's own step as type 52.
		Table.position(new int[][] { { 4, 7, 4, 1 }, { 0, 7, 1, 1 }, { 7, 7, 1, 1 }, { 4, 0, 4, 0 } });
		Table.move(new int[] { 4, 7 }, new int[] { 6, 7 });
		assertArrayEquals(new int[] { 7, 7, 5, 7, 51 }, Table.step());
		assertArrayEquals(new int[] { 4, 7, 6, 7, 52 }, Table.step());
		assertEquals(1, Table.at(5, 7).type);
		assertEquals(4, Table.at(6, 7).type);

		Table.start(false);
		// The opponent's a2 - a3, arriving as 7,1 to 7,2, only hands the turn to the MIDlet before
		// the castling position is set.
		Table.opponent(0, 6, 0, 5, 52);
		Phone.waitUntil(new Phone.Check() { public boolean ok() { return Table.midlet.IsMyTurn(); } });
		Table.position(new int[][] { { 3, 7, 4, 1 }, { 0, 7, 1, 1 }, { 7, 7, 1, 1 }, { 3, 0, 4, 0 } });
		// As black the king starts at 3,7, so castling toward 0,7 moves the king to 1,7 and that
		// rook to 2,7, again sent rook first.
		Table.move(new int[] { 3, 7 }, new int[] { 1, 7 });
		assertArrayEquals(new int[] { 0, 7, 2, 7, 51 }, Table.step());
		assertArrayEquals(new int[] { 3, 7, 1, 7, 52 }, Table.step());

		Table.start(false);
		Table.position(new int[][] { { 3, 7, 4, 1 }, { 4, 3, 0, 1 }, { 3, 1, 0, 0 }, { 3, 0, 4, 0 } });
		// The opponent's double step lands at 3,3, beside the own pawn at 4,3; capturing onto 3,2
		// sends type 55 naming 3,3 before the pawn's type 52 step.
		Table.opponent(4, 6, 4, 4, 52);
		Phone.waitUntil(new Phone.Check() { public boolean ok() { return Table.midlet.IsMyTurn(); } });
		Table.move(new int[] { 4, 3 }, new int[] { 3, 2 });
		assertArrayEquals(new int[] { 3, 3, 0, 0, 55 }, Table.step());
		assertEquals(52, Table.step()[4]);
		assertFalse(Table.at(3, 3).isAlive());
	}

	@Test
	public void g_chatSendsAndPopsUpWhenAsked() throws Exception
	{
		Table.start(true);
		OptionsScreen options = Table.midlet.m_Options;
		// Incoming chat pops up only while the chat option is on, so row 1 is toggled only when
		// the option is off.
		if (!OptionsScreen.isChatEnabled())
		{
			options.setSelectedIndex(1, true);
			Table.midlet.commandAction(List.SELECT_COMMAND, options);
		}
		Table.midlet.ShowGameCanvas();
		// ' ' is packet type 32, the same type Table.next(32) later takes off the wire for the
		// outgoing message.
		Table.wire.send(' ', "bob : привет");
		Phone.waitFor(ChatForm.class);
		ChatForm chat = (ChatForm) Phone.current();
		assertTrue(((StringItem) chat.get(1)).getText().startsWith("bob : привет"));
		chat.handleCommand(Commands.sendCommand);
		assertEquals(" : Hello", Wire.text(Table.next(32)));
	}

	@Test
	public void h_partyMenuSurrenderDrawAndRecord() throws Exception
	{
		Table.start(true);
		GameMenu menu = partyMenu(0);
		Phone.waitFor(Form.class);
		menu.commandAction(Commands.yesCommand, Phone.current());
		// After the confirmation, surrender sends type 4, then an 'n' packet with byte 1 equal to
		// 1, then a type 9 step; the game is lost.
		assertEquals(4, Table.step()[4]);
		assertEquals(1, Table.next('n')[1]);
		assertEquals(9, Table.step()[4]);
		assertEquals(NetMIDlet.GAME_RES_LOSE, GameState.getResult());

		Table.start(true);
		partyMenu(1);
		// Offering a draw sends type 3. The opponent's type 7 returns play to normal with a
		// request still pending, its own type 3 is an offer, and Yes on the board answers with
		// type 6.
		assertEquals(3, Table.step()[4]);
		assertEquals(GameState.STATE_DRAW_OFFER_SENT, GameState.getStatus());
		Table.opponent(0, 0, 0, 0, 7);
		waitForStatus(GameState.STATE_PLAYING);
		assertTrue(GameState.hasPendingRequest());
		Table.opponent(0, 0, 0, 0, 3);
		waitForStatus(GameState.STATE_DRAW_OFFER_RECEIVED);
		Table.midlet.commandAction(Commands.yesCommand, Table.canvas());
		assertEquals(6, Table.step()[4]);
		assertEquals(NetMIDlet.GAME_RES_DRAW, GameState.getResult());

		Table.start(true);
		Table.move(E2, E4);
		Table.step();
		Table.opponent(3, 6, 3, 4, 52);
		opponentsMoveShown();
		partyMenu(2);
		Phone.waitFor(MoveHistoryForm.class);
		MoveHistoryForm record = (MoveHistoryForm) Phone.current();
		// Both halves of move 1 share one line of the record.
		assertEquals("Ход 1: б: e2 - e4;ч: e7 - e5;", ((StringItem) record.get(0)).getText());
		record.commandAction(List.SELECT_COMMAND, record);
		Phone.waitFor(BoardCanvas.class);
		BoardCanvas view = (BoardCanvas) Phone.current();
		view.keyPressed(view.getKeyCode(Canvas.DOWN));
		view.keyPressed(view.getKeyCode(Canvas.UP));
		assertEquals(0, record.selectedIndex);

		// the next table's record shows its own moves only: 1.d4 d5
		Table.start(true);
		Table.move(new int[] { 3, 6 }, new int[] { 3, 4 });
		Table.step();
		Table.opponent(4, 6, 4, 4, 52);
		opponentsMoveShown();
		partyMenu(2);
		Phone.waitFor(MoveHistoryForm.class);
		record.commandAction(List.SELECT_COMMAND, record);
		Phone.waitFor(BoardCanvas.class);
		// The replay board is private and is read by reflection. d4 and d5 are occupied while e2
		// keeps its pawn and e4 is empty, so the earlier table's moves are not replayed.
		java.lang.reflect.Field shown = BoardCanvas.class.getDeclaredField("board");
		shown.setAccessible(true);
		unnamed.BoardModel board = (unnamed.BoardModel) shown.get(view);
		assertTrue(board.getPieceAt(new int[] { 3, 4 }).isAlive());
		assertTrue(board.getPieceAt(new int[] { 3, 3 }).isAlive());
		assertTrue(board.getPieceAt(new int[] { 4, 6 }).isAlive());
		assertFalse(board.getPieceAt(new int[] { 4, 4 }).isAlive());
	}

	private static void reconnected() throws Exception
	{
		// Each way of leaving a table must end back at the login stage.
		Table.reconnect();
		assertEquals(GameState.STATE_LOGIN, GameState.getStatus());
	}

	@Test
	public void i_endOfGameRematchNewOpponentAndLeaving() throws Exception
	{
		Table.start(true);
		Table.opponent(0, 0, 0, 0, 4);
		Table.opponent(0, 0, 0, 0, 9);
		Phone.waitUntil(new Phone.Check() { public boolean ok() { return GameState.getWinType() == NetMIDlet.WIN_TYPE_SURRENDER; } });
		assertEquals(GameState.STATE_ENDING, GameState.getStatus());
		assertEquals(NetMIDlet.GAME_RES_WIN, GameState.getResult());
		Table.midlet.commandAction(Commands.restartCommand, Table.canvas());
		Phone.waitFor(NewGameForm.class);
		Table.midlet.commandAction(Commands.yesCommand, Phone.current());
		// A rematch goes out as type 0x0b and starts when the opponent answers with the same type:
		// white again, to move, on a fresh board.
		assertEquals(0x0b, Table.step()[4]);
		Table.opponent(0, 0, 0, 0, 0x0b);
		waitForStatus(GameState.STATE_PLAYING);
		assertEquals(0, Table.midlet.GetPlayerNumber());
		assertTrue(Table.midlet.IsMyTurn());
		assertEquals(0, Table.at(4, 6).type);

		// a new opponent: the other side is told, and looks for a new one with Далее
		Table.opponent(0, 0, 0, 0, 0x0c);
		// The opponent's 0x0c brings up a form titled Сообщение, whose next-opponent command leads
		// to a reconnect.
		Phone.waitUntil(new Phone.Check() { public boolean ok() {
			return Phone.current() instanceof Form && "Сообщение".equals(Phone.current().getTitle()); } });
		Table.midlet.commandAction(MGameBoardBase.m_cmdNextOpExit, Phone.current());
		reconnected();

		// Гл.меню mid-game: Нет plays on, Да loses by leaving
		Table.start(true);
		// Нет goes back to the board; Да sends an 'n' packet with byte 1 equal to 1, a type 8 step
		// and a type 2 packet, and leaves the phone idle.
		Table.midlet.commandAction(Commands.menuCommand, Table.canvas());
		Phone.waitFor(List.class);
		Table.midlet.commandAction(Commands.noCommand, Phone.current());
		Phone.waitUntil(new Phone.Check() { public boolean ok() { return Phone.current() == Table.canvas(); } });
		Table.midlet.commandAction(Commands.menuCommand, Table.canvas());
		Phone.waitFor(List.class);
		Table.midlet.commandAction(Commands.yesCommand, Phone.current());
		assertEquals(1, Table.next('n')[1]);
		assertEquals(8, Table.step()[4]);
		Table.next(2);
		waitForStatus(GameState.STATE_IDLE);
		Table.midlet.commandAction(Commands.startCommand, Phone.current());
		reconnected();

		// the opponent left: a win by leave
		Table.start(false);
		// A type 8 step from the opponent ends the game as a win by leave.
		Table.opponent(0, 0, 0, 0, 8);
		waitForStatus(GameState.STATE_ENDING);
		assertEquals(NetMIDlet.GAME_RES_WIN, GameState.getResult());
		assertEquals(NetMIDlet.WIN_TYPE_LEAVE, GameState.getWinType());
	}

	private static void opponentSilentFor16Minutes() throws Exception
	{
		// The private start of the opponent's turn is set 16 minutes in the past, so the
		// end-of-game form appears without real waiting.
		java.lang.reflect.Field counter = MGameBoardBase.class.getDeclaredField("opponentTurnStart");
		counter.setAccessible(true);
		counter.setLong(Table.midlet, System.currentTimeMillis() - 16 * 60 * 1000);
		Phone.waitFor(EndGameForm.class);
	}

	@Test
	public void j_opponentOverFifteenMinutes() throws Exception
	{
		Table.start(false);
		opponentSilentFor16Minutes();
		// Нет returns to the board, and the time must be set back again for the form to return; Да
		// then sends 'n' with byte 1 equal to 2 and a 0x0c step.
		Table.midlet.commandAction(Commands.noCommand, Phone.current());
		Phone.waitUntil(new Phone.Check() { public boolean ok() { return Phone.current() == Table.canvas(); } });
		opponentSilentFor16Minutes();
		Table.midlet.commandAction(Commands.yesCommand, Phone.current());
		assertEquals(2, Table.next('n')[1]);
		assertEquals(0x0c, Table.step()[4]);
		reconnected();
	}

	/** the server offers the game with bob back */
	private static void offerBack() throws Exception
	{
		// Packet type 105 carries the name, and the wait ends once a form's first text contains it
		// past its first character.
		Table.wire.send(105, "bob");
		Phone.waitUntil(new Phone.Check() { public boolean ok() {
			return Phone.current() instanceof Form && ((Form) Phone.current()).size() > 0
				&& ((StringItem) ((Form) Phone.current()).get(0)).getText().indexOf("bob") > 0; } });
	}

	@Test
	public void k_restoreFromTheSideThatStayed() throws Exception
	{
		Table.start(true);
		Table.move(E2, E4);
		Table.step();
		// the MIDlet stayed: it restores its own game and sends it on
		Table.wire.send('k', "");
		byte[] saved = Table.next('!');
		assertEquals(3, saved[1]);
		assertEquals(0, Table.midlet.GetPlayerNumber());
		assertFalse(Table.midlet.IsMyTurn());
		assertEquals(0, Table.at(4, 4).type);

		// the MIDlet came back: Да takes the game as the opponent kept it
		offerBack();
		Table.midlet.commandAction(NetMIDlet.yesCommand, Phone.current());
		Table.wire.send(1, "");
		// Byte 0 of a read packet is its type, so only the rest is wrapped again as a '!' packet.
		byte[] relayed = new byte[saved.length - 1];
		System.arraycopy(saved, 1, relayed, 0, relayed.length);
		Table.wire.sendRaw(Wire.packet('!', relayed));
		// black now, the kept board set (d7 empty from here), and to move
		Phone.waitUntil(new Phone.Check() { public boolean ok() {
			// The saved game was white's; seen as black, white's pawn at 4,4 shows at 3,3 as an
			// opponent piece, d7 at 3,1 is empty and the own king sits at 3,7.
			return Table.midlet.GetPlayerNumber() == 1 && !Table.at(3, 1).isAlive() && Table.midlet.IsMyTurn(); } });
		assertEquals(GameState.STATE_PLAYING, GameState.getStatus());
		assertEquals(0, Table.at(3, 3).type);
		assertFalse(Table.at(3, 3).white);
		assertEquals(4, Table.at(3, 7).type);

		// Нет starts afresh
		offerBack();
		Table.midlet.commandAction(NetMIDlet.noCommand, Phone.current());
		reconnected();
	}

	@Test
	public void l_aChatMessageOverAPacketsSignedLength() throws Exception
	{
		((TextField) Table.midlet.loginForm.get(0)).setString("алиса");
		((TextField) Table.midlet.loginForm.get(1)).setString("pw");
		// Logging in as алиса puts that name in front of chat lines; Table.next(14) takes the
		// login packet off the wire.
		Table.midlet.commandAction(NetMIDlet.enterCommand, Table.midlet.loginForm);
		Table.next(14);
		Table.start(true);
		Table.midlet.commandAction(Commands.chatCommand, Table.canvas());
		Phone.waitFor(ChatForm.class);
		ChatForm chat = (ChatForm) Phone.current();
		String text = "Поздравляю, отличнейшая партия получилась! Реванш сыграем завтра";
		((TextField) chat.get(0)).setString(text);
		chat.handleCommand(Commands.sendCommand);
		assertEquals("алиса : " + text, Wire.text(Table.next(32)));
	}
}
