package ChessNew;

import java.net.ServerSocket;

import javax.microedition.lcdui.Canvas;

import unnamed.BoardModel;
import unnamed.Commands;
import unnamed.GameCanvas2;
import unnamed.GameState;
import unnamed.Piece;

/**
 * The MIDlet at a table, the test's own end of the wire being the server and the opponent.
 */
public final class Table
{
	public static ChessMidlet midlet;
	public static Wire wire;
	private static ServerSocket server;

	public static void open() throws Exception
	{
		// The socket listens before the MIDlet starts, so the connection made after startCommand
		// finds it.
		server = new ServerSocket(5010);
		midlet = Phone.start();
		midlet.commandAction(Commands.startCommand, Phone.current());
		wire = Wire.accept(server);
	}

	/** the MIDlet connects anew; the test takes the new connection */
	public static void reconnect() throws Exception
	{
		wire = Wire.accept(server);
		// The new connection is not used until the MIDlet is back at login.
		Phone.waitUntil(new Phone.Check() { public boolean ok() { return GameState.getStatus() == GameState.STATE_LOGIN; } });
	}

	public static void close() throws Exception
	{
		server.close();
	}

	/** a new table: white gets 'k' (the first move) before 'm' */
	public static void start(boolean white) throws Exception
	{
		wire.send(60, "");
		// 60 brings up the game-type form; the table packets come only after it shows.
		Phone.waitUntil(new Phone.Check() { public boolean ok() { return Phone.current() instanceof unnamed.NewGameForm2; } });
		wire.send(1, "");
		if (white)
			wire.send('k', "");
		wire.send('m', "");
		Phone.waitUntil(new Phone.Check() { public boolean ok() {
			return GameState.getStatus() == GameState.STATE_PLAYING && Phone.current() == midlet.getCanva(); } });
		// 'm' has started the table (and reset the board) once the MIDlet asks for its opponents
		next(70);
	}

	public static GameCanvas2 canvas()
	{
		return midlet.getCanva();
	}

	public static BoardModel board()
	{
		return canvas().boardState;
	}

	public static Piece at(int x, int y)
	{
		return board().getPieceAt(new int[] { x, y });
	}

	/** empties the board but for the pieces given as { x, y, type, own (1) or opponent's (0) } */
	public static void position(int[][] pieces)
	{
		for (int i = 0; i < board().pieceCount(); i++)
			board().getPiece(i).clear();
		for (int i = 0; i < pieces.length; i++)
		{
			int index = board().indexOf(new int[] { pieces[i][0], pieces[i][1] });
			board().setPieceType(index, pieces[i][2]);
			board().setPieceSide(index, pieces[i][3] == 1);
		}
		// The cursor is put on an own piece, which move() takes as its starting point.
		canvas().gameController.selectFirstPiece(board());
	}

	/** the player's joystick on the board */
	public static void keys(int[] actions)
	{
		for (int i = 0; i < actions.length; i++)
			canvas().keyPressed(canvas().getKeyCode(actions[i]));
	}

	/** picks the own piece at from and moves it to to, as a player does with the cursor and fire */
	public static void move(int[] from, int[] to)
	{
		// sel is never reassigned, so the loop sees only changes the controller makes to this same
		// array; 64 presses, one per square, end it otherwise.
		int[] sel = canvas().gameController.fromPosition;
		int guard = 0;
		while ((sel[0] != from[0] || sel[1] != from[1]) && guard++ < 64)
			keys(new int[] { Canvas.RIGHT });
		keys(new int[] { Canvas.FIRE });
		int[] target = canvas().gameController.toPosition;
		// The target goes first along x, then along y, one key press per square.
		while (target[0] != to[0])
			keys(new int[] { target[0] < to[0] ? Canvas.RIGHT : Canvas.LEFT });
		while (target[1] != to[1])
			keys(new int[] { target[1] < to[1] ? Canvas.DOWN : Canvas.UP });
		keys(new int[] { Canvas.FIRE });
	}

	/** the next packet of the type, others passed over */
	public static byte[] next(int type) throws Exception
	{
		while (true)
		{
			byte[] p = wire.read();
			// The cast makes types above 127, such as 0xFE, compare with the signed byte.
			if (p[0] == (byte) type)
				return p;
		}
	}

	/** the opponent's step, in its own (mirrored) coordinates */
	public static void opponent(int x1, int y1, int x2, int y2, int code) throws Exception
	{
		// The payload is { 2, squares, code }, the same layout step() reads.
		wire.sendRaw(Wire.packet('!', new byte[] { 2, (byte) x1, (byte) y1, (byte) x2, (byte) y2, (byte) code }));
	}

	/** the code of the next step the MIDlet sends, with its squares: { x1, y1, x2, y2, code } */
	public static int[] step() throws Exception
	{
		byte[] p = next('!');
		return new int[] { p[2], p[3], p[4], p[5], p[6] };
	}
}
