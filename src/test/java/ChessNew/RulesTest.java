/*
 * Tests move legality, check, castling, en passant, mate and stalemate, and a board's round trip
 * through GameField bytes from white's view to black's. One MoveRules is built once on the MIDlet
 * from Phone.start, and each test builds fresh boards with standard(), or with position(), which
 * empties the board and places only the listed pieces. legal() looks up the piece on the source
 * square, so that square must hold the piece the test means. The last test changes the static
 * Piece.playerColor and resets it to 0 before returning.
 */
package ChessNew;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.BoardModel;
import unnamed.GameController;
import unnamed.GameField;
import unnamed.MoveRules;
import unnamed.Piece;

/** The rules the game jobs rest on: MoveRules, GameController's board, GameField's bytes. */
public class RulesTest
{
	private static ChessMidlet midlet;
	private static MoveRules rules;

	/**
	 * Runs once, before any test, so every test shares this MIDlet and this MoveRules.
	 */
	@BeforeClass
	public static void start()
	{
		midlet = Phone.start();
		rules = new MoveRules(midlet);
	}

	/**
	 * The tests expect the returned board in the opening position, with own pawns on row 6 and the
	 * opponent's on row 1; the GameController reference is not kept.
	 */
	private static BoardModel standard()
	{
		BoardModel board = new BoardModel(midlet);
		new GameController(board, midlet);
		return board;
	}

	/** { x, y, type, own (1) or opponent's (0) } */
	private static BoardModel position(int[][] pieces)
	{
		BoardModel board = standard();
		// Every slot is cleared first, so only the listed pieces are alive afterwards.
		for (int i = 0; i < board.pieceCount(); i++)
			board.getPiece(i).clear();
		for (int i = 0; i < pieces.length; i++)
		{
			// The slot is found by its coordinates, so e.g. { 4, 7, 4, 1 } puts type 4 on (4, 7)
			// for our side.
			int index = board.indexOf(new int[] { pieces[i][0], pieces[i][1] });
			board.setPieceType(index, pieces[i][2]);
			board.setPieceSide(index, pieces[i][3] == 1);
		}
		return board;
	}

	private static boolean legal(BoardModel board, int x1, int y1, int x2, int y2)
	{
		return rules.isLegal(board.getPieceAt(new int[] { x1, y1 }), new int[] { x1, y1 }, new int[] { x2, y2 }, board, true);
	}

	/**
	 * From (4, 6) two squares to (4, 4) is allowed, three squares or a diagonal onto an empty
	 * square is not; after one step, a double step, a step back and the old square are all refused
	 * or empty.
	 */
	@Test
	public void pawnsStepForwardAndDoubleStepOnlyFromTheStart()
	{
		BoardModel board = standard();
		assertTrue(legal(board, 4, 6, 4, 4));
		assertTrue(legal(board, 3, 1, 3, 3));
		assertFalse(legal(board, 4, 6, 4, 3));
		assertFalse(legal(board, 4, 6, 3, 5));
		board.movePiece(new int[] { 4, 6 }, new int[] { 4, 5 });
		assertFalse(legal(board, 4, 5, 4, 3));
		assertTrue(legal(board, 4, 5, 4, 4));
		assertFalse(legal(board, 4, 5, 4, 6));
		assertFalse(board.getPieceAt(new int[] { 4, 6 }).isAlive());
		assertEquals(1, board.getPieceAt(new int[] { 4, 5 }).moveCount);
	}

	@Test
	public void aMoveThatLeavesTheKingAttackedIsRefused()
	{
		// Our king and our type 1 piece stand on file 4, with the opponent's type 1 piece at (4,
		// 0) beyond them. Moving ours aside to (0, 5) opens the file, while moving it up to (4, 1)
		// keeps it between.
		BoardModel board = position(new int[][] { { 4, 7, 4, 1 }, { 4, 5, 1, 1 }, { 4, 0, 1, 0 }, { 0, 0, 4, 0 } });
		assertTrue(rules.wouldBeInCheck(board, new int[] { 4, 5 }, new int[] { 0, 5 }));
		assertFalse(rules.wouldBeInCheck(board, new int[] { 4, 5 }, new int[] { 4, 1 }));
	}

	@Test
	public void castlingIsProbedWithoutMovingTheRookAndNeverThroughAttack()
	{
		BoardModel board = position(new int[][] { { 4, 7, 4, 1 }, { 7, 7, 1, 1 }, { 0, 0, 4, 0 } });
		// Probing the castle must leave the rook on (7, 7) and (5, 7) empty, which the next two
		// asserts check.
		assertTrue(legal(board, 4, 7, 6, 7));
		assertEquals(1, board.getPieceAt(new int[] { 7, 7 }).type);
		assertFalse(board.getPieceAt(new int[] { 5, 7 }).isAlive());
		// The opponent's piece on (5, 0) covers file 5, the square the king crosses, so the castle
		// is refused.
		board = position(new int[][] { { 4, 7, 4, 1 }, { 7, 7, 1, 1 }, { 0, 0, 4, 0 }, { 5, 0, 1, 0 } });
		assertFalse(legal(board, 4, 7, 6, 7));
		// a rook on the king's file takes no part
		board = position(new int[][] { { 4, 7, 4, 1 }, { 4, 5, 1, 1 }, { 7, 7, 1, 1 }, { 0, 0, 4, 0 } });
		assertTrue(legal(board, 4, 7, 6, 7));
		// the opponent's king two squares beside ours does not castle onto it
		board = position(new int[][] { { 4, 7, 4, 1 }, { 7, 7, 1, 1 }, { 0, 6, 0, 1 }, { 2, 7, 4, 0 } });
		assertFalse(rules.wouldBeInCheck(board, new int[] { 0, 6 }, new int[] { 0, 5 }));
	}

	@Test
	public void enPassantOnlyRightAfterTheDoubleStep()
	{
		// Our pawn on (4, 3) and the opponent's pawn double-stepping to (3, 3) beside it;
		// setOpponentTarget names the square the opponent last moved to.
		BoardModel board = position(new int[][] { { 4, 7, 4, 1 }, { 4, 3, 0, 1 }, { 3, 1, 0, 0 }, { 3, 0, 4, 0 } });
		board.movePiece(new int[] { 3, 1 }, new int[] { 3, 3 });
		midlet.getCanva().gameController.setOpponentTarget(3, 3);
		assertTrue(legal(board, 4, 3, 3, 2));
		// Once the target is no longer the pawn that just double-stepped, taking it on (3, 2) is
		// refused.
		midlet.getCanva().gameController.setOpponentTarget(3, 0);
		assertFalse(legal(board, 4, 3, 3, 2));
	}

	@Test
	public void mateAndStalemateAreTold()
	{
		// Our lone king on (0, 0) is not attacked, but the opponent's type 5 piece on (2, 1)
		// leaves it no square; on (2, 2) it leaves one.
		BoardModel stalemate = position(new int[][] { { 0, 0, 4, 1 }, { 2, 1, 5, 0 }, { 7, 7, 4, 0 } });
		assertTrue(rules.isStalemate(stalemate));
		assertFalse(rules.isOwnKingInCheck(stalemate));
		BoardModel free = position(new int[][] { { 0, 0, 4, 1 }, { 2, 2, 5, 0 }, { 7, 7, 4, 0 } });
		assertFalse(rules.isStalemate(free));
		// On (1, 1) the type 5 piece gives check, and the opponent's king on (2, 2) covers it, so
		// no move remains.
		BoardModel mate = position(new int[][] { { 0, 0, 4, 1 }, { 1, 1, 5, 0 }, { 2, 2, 4, 0 } });
		assertTrue(rules.isOwnKingInCheck(mate));
		assertTrue(rules.hasNoLegalMove(mate, false));
	}

	@Test
	public void aPositionThroughGameFieldBytesAndBackForBothColours()
	{
		Piece.playerColor = 0;
		BoardModel white = standard();
		white.movePiece(new int[] { 4, 6 }, new int[] { 4, 4 });
		byte[][] matrix = white.toByteMatrix(null);
		// Saved from white's view, with the pawn moved from (4, 6) to (4, 4).
		GameField field = new GameField(8, 8, "Шахматы");
		field.save(false, 0, matrix);
		byte[] bytes = field.toBytes();
		// decodeField is read from offset 1, so a leading type byte 3 is put in front, as a
		// received packet would have.
		byte[] packet = new byte[bytes.length + 1];
		packet[0] = 3;
		System.arraycopy(bytes, 0, packet, 1, bytes.length);
		assertEquals(1, packet[1]);
		assertEquals(1, packet[2]);

		Piece.playerColor = 1;
		BoardModel black = standard();
		// Black's view mirrors both axes, so white's pawn on (4, 4) is expected on (7 − 4, 7 − 4)
		// = (3, 3), and its old square (4, 6) is expected on (3, 1).
		black.loadFromByteMatrix(field.decodeField(packet, 1), null);
		Piece pawn = black.getPieceAt(new int[] { 3, 3 });
		assertEquals(0, pawn.type);
		assertFalse(pawn.white);
		assertFalse(pawn.firstMove);
		assertFalse(black.getPieceAt(new int[] { 3, 1 }).isAlive());
		assertTrue(black.getPieceAt(new int[] { 3, 7 }).white);
		assertEquals(4, black.getPieceAt(new int[] { 3, 7 }).type);
		// The matrix is expected to be the same from either colour, column by column.
		for (int x = 0; x < 8; x++)
			assertArrayEquals(matrix[x], black.toByteMatrix(null)[x]);
		Piece.playerColor = 0;
	}
}
