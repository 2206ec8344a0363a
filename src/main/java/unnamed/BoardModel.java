/*
 * Keeps the board as a Vector of Piece entries and answers queries over it: live pieces by side,
 * kings, white pieces of one type, and cursor steps among live white pieces in list order.
 * movePiece rewrites the destination entry from the source entry and then clears the source, so
 * entries behave as squares whose contents change rather than objects that travel. toByteMatrix
 * and loadFromByteMatrix convert to and from an 8x8 byte grid, mirroring both axes when
 * Piece.getOrientation() is 1. After a load, rebuildIndex replaces the list with 64 entries in
 * row-by-row order, which the index arithmetic of the next load depends on.
 */
package unnamed;

import ChessNew.ChessMidlet;

import java.util.Vector;

public final class BoardModel
{
	/**
	 * Reassigned by rebuildIndex, so it cannot be final.
	 */
	private Vector pieces;
	
	/**
	 * The midlet argument is not used; the board starts empty.
	 */
	public BoardModel(final ChessMidlet midlet)
	{
		pieces = new Vector();
	}
	
	public final void clear()
	{
		pieces.removeAllElements();
	}

	public final void addPiece(final Piece p)
	{
		pieces.addElement(p);
	}

	public final Piece getPiece(final int i)
	{
		return (Piece) pieces.elementAt(i);
	}

	public final int pieceCount()
	{
		return pieces.size();
	}

	/**
	 * Works on the list index i, not on a board position; indexOf turns a position into that
	 * index.
	 */
	public final void setPieceType(final int i, final int type)
	{
		((Piece) pieces.elementAt(i)).type = type;
	}

	public final void setPieceSide(final int i, final boolean white)
	{
		((Piece) pieces.elementAt(i)).white = white;
	}

	/**
	 * 
	 * @return живые белые фигуры
	 */
	public final Vector getWhitePieces()
	{
		// A new Vector is built on each call, but it holds the board's own Piece objects, so
		// changing them changes the board.
		final Vector result = new Vector();
		for (int i = 0; i < pieces.size(); i++)
		{
			final Piece p = (Piece) pieces.elementAt(i);
			if (p.isAlive() && p.white)
			{
				result.addElement(p);
			}
		}
		return result;
	}

	/**
	 * 
	 * @return живые черные фигуры
	 */
	public final Vector getBlackPieces()
	{
		final Vector result = new Vector();
		for (int i = 0; i < pieces.size(); i++)
		{
			final Piece p = (Piece) pieces.elementAt(i);
			if (p.isAlive() && !p.white)
			{
				result.addElement(p);
			}
		}
		return result;
	}

	/**
	 * 
	 * @param position
	 * @param direction - -1 и 1
	 * @return int[]
	 */
	public final int[] getNextPosition(final int position[], final int direction)
	{
		// Works on live white pieces only and returns a fresh array. If no live white piece sits
		// at position, index stays 0 and the step starts from the first piece.
		int[] pos = new int[] { position[0], position[1] };
		int index = 0, nextIndex = 0;
		final Vector live = getWhitePieces();
		for (int i = 0; i < live.size(); i++)
		{
			final Piece piece = (Piece) live.elementAt(i);
			if (piece.x == position[0] && piece.y == position[1])
			{
				index = i;
				break;
			}
		}
		// Wraps at both ends: with 5 live white pieces, index 4 and direction 1 give 5 > 4, so
		// nextIndex is 0; index 0 and direction -1 give -1, so nextIndex is 4. At least one live
		// white piece must exist, or elementAt throws.
		if (index + direction > live.size() - 1)
		{
			nextIndex = 0;
		} else if (index + direction < 0)
		{
			nextIndex = live.size() - 1;
		} else
		{
			nextIndex = index + direction;
		}
		pos[0] = ((Piece) live.elementAt(nextIndex)).x;
		pos[1] = ((Piece) live.elementAt(nextIndex)).y;
		return pos;
	}

	public final Piece getPieceAt(final int[] pos)
	{
		// Ignores isAlive and returns the first entry whose coordinates match, or null when none
		// does.
		for (int i = 0; i < pieces.size(); i++)
		{
			if (((Piece) pieces.elementAt(i)).x == pos[0]
					&& ((Piece) pieces.elementAt(i)).y == pos[1])
			{
				return (Piece) pieces.elementAt(i);
			}
		}
		return null;
	}

	/**
	 * Возвращает индекс фигуры в массиве (pieces) по позиции
	 * 
	 * @param pt
	 *            позиция
	 * @return индекс
	 */
	public final int indexOf(final int[] pt)
	{
		// Returns 0 when no entry matches, so a missing position resolves to the first entry.
		for (int i = 0; i < pieces.size(); i++)
		{
			if (((Piece) pieces.elementAt(i)).x == pt[0]
					&& ((Piece) pieces.elementAt(i)).y == pt[1])
			{
				return i;
			}
		}
		return 0;
	}

	/**
	 * Двигает фигуру в массиве (pieces)
	 * 
	 * @param fromPos
	 *            старая позиция
	 * @param toPos
	 *            новая позиция
	 */
	public final void movePiece(final int[] fromPos, final int[] toPos)
	{
		// Both indices come from indexOf, so an absent position is replaced by entry 0.
		final int fromIndex = indexOf(fromPos);
		final int toIndex = indexOf(toPos);
		// Type, side and moveCount are copied to the destination first, so its count carries on
		// from the source's before countMove adds to it. The source is cleared last, after its
		// values have been read.
		final int type = ((Piece) pieces.elementAt(fromIndex)).type;
		final boolean white = ((Piece) pieces.elementAt(fromIndex)).white;
		((Piece) pieces.elementAt(toIndex)).type = type;
		((Piece) pieces.elementAt(toIndex)).white = white;
		((Piece) pieces.elementAt(toIndex)).moveCount = ((Piece) pieces.elementAt(fromIndex)).moveCount;
		((Piece) pieces.elementAt(toIndex)).markMoved();
		((Piece) pieces.elementAt(fromIndex)).markMoved();
		((Piece) pieces.elementAt(toIndex)).countMove();
		((Piece) pieces.elementAt(fromIndex)).countMove();
		((Piece) pieces.elementAt(fromIndex)).clear();
	}

	/**
	 * 
	 * @param pt position
	 * @return true or false
	 */
	public final boolean hasLivePieceAt(final int[] pt)
	{
		// Only live white pieces count, so a black piece at pt gives false.
		final Vector live = getWhitePieces();
		for (int i = 0; i < live.size(); i++)
		{
			Piece p = (Piece) live.elementAt(i);
			if (p.x == pt[0] && p.y == pt[1])
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * 
	 * @param pos position
	 * @param direction Вертикальное направление - offset для уменьшения или увеличения позиции по y
	 * @return int[]
	 */
	public final int[] findNearestInDirection(final int[] pos, final int direction)
	{
		// Returns this unchanged copy of pos when direction is 0 or when no live white piece lies
		// in a row that way.
		int[] nearest = new int[] { pos[0], pos[1] };
		final Vector live = getWhitePieces();
		int index = 0;
		// If pos holds no live white piece, index stays 0 and the row scans start from the first
		// piece.
		for (int i = 0; i < live.size(); i++)
		{
			Piece p = (Piece) live.elementAt(i);
			if (p.x == pos[0] && p.y == pos[1])
			{
				index = i;
				break;
			}
		}

		int newY = pos[1];
		if (direction < 0)
		{
			// Scans back from pos's own entry. With the row-by-row order that rebuildIndex leaves,
			// the first entry with a smaller y is in the nearest occupied row on that side.
			for (int i = index; i > -1; i--)
			{
				if (((Piece) live.elementAt(i)).y < pos[1])
				{
					newY = ((Piece) live.elementAt(i)).y;
					break;
				}
			}
		} else if (direction > 0)
		{
			for (int i = index; i < live.size(); i++)
			{
				if (((Piece) live.elementAt(i)).y > pos[1])
				{
					newY = ((Piece) live.elementAt(i)).y;
					break;
				}
			}
		}

		
		if (newY == pos[1])
		{
			return nearest;
		}


		// Gathers every live white piece in the chosen row. This is never empty, because newY came
		// from one of them.
		Vector rowPieces = new Vector();
		for (int i = 0; i < live.size(); i++)
		{
			if (((Piece) live.elementAt(i)).y == newY)
			{
				rowPieces.addElement(((Piece) live.elementAt(i)));
			}
		}
		int nearestDistance = Math.abs(((Piece) rowPieces.elementAt(0)).x - pos[0]);
		int candIndex = 0;
		// Keeps the smallest horizontal distance, and the test is strict, so the earliest wins a
		// tie: from x 3, pieces at x 1 and x 5 are both 2 away and the one listed first is chosen.
		for (int i = 0; i < rowPieces.size(); i++)
		{
			int distance = Math.abs(((Piece) rowPieces.elementAt(i)).x - pos[0]);
			if (distance < nearestDistance)
			{
				nearestDistance = distance;
				candIndex = i;
			}
		}

		int newX = ((Piece) rowPieces.elementAt(candIndex)).x;
		newY = ((Piece) rowPieces.elementAt(candIndex)).y;

		nearest[0] = newX;
		nearest[1] = newY;
		return nearest;
	}

	/**
	 * 
	 * @return int[]
	 */
	public final int[] findBlackKing()
	{
		// Returns {0, 0} when no live black piece has type 4, the same value as a match standing
		// on 0,0.
		final int[] king = new int[] { 0, 0 };
		for (int i = 0; i < pieces.size(); i++)
		{
			final Piece piece = (Piece) pieces.elementAt(i);
			if (piece.isAlive() && !piece.white && piece.type == 4)
			{
				king[0] = piece.x;
				king[1] = piece.y;
				return king;
			}
		}
		return king;
	}

	/**
	 * 
	 * @return int[]
	 */
	public final int[] findWhiteKing()
	{
		// Same search for a live white piece of type 4, with {0, 0} when there is none.
		final int[] king = new int[] { 0, 0 };
		for (int i = 0; i < pieces.size(); i++)
		{
			final Piece piece = (Piece) pieces.elementAt(i);
			if (piece.isAlive() && piece.white && piece.type == 4)
			{
				king[0] = piece.x;
				king[1] = piece.y;
				return king;
			}
		}
		return king;
	}

	/**
	 * 
	 * @param pt position
	 * @return true if the position fits within the limits of the board, x 0 - 7 and y 0 - 7.
	 */
	public final static boolean isOnBoard(final int[] pt)
	{
		if (pt[0] < 0 || pt[0] > 7)
		{
			return false;
		}
		if (pt[1] < 0 || pt[1] > 7)
		{
			return false;
		}
		return true;
	}

	/**
	 * Возвращает Vector позиций живых белых фигур одного типа
	 * 
	 * @param type
	 *            int
	 * @return Vector
	 */
	public final Vector getPositionsOfType(final int type)
	{
		// Each position is a new two-element array {x, y}, taken only from live white pieces.
		Vector result = new Vector();
		Vector res = getWhitePieces();
		for (int i = 0; i < res.size(); i++)
		{
			Piece piece = (Piece) res.elementAt(i);
			if (piece.type == type)
				result.addElement(new int[] { piece.x, piece.y });
		}

		return result;
	}

	/**
	 * Обновляет фигуру на определенной клетке
	 * 
	 * @param pt
	 */
	public final void removePieceAt(final int[] pt)
	{
		// Clears the entry in place instead of removing it from the list. A piece must exist at
		// pt, since getPieceAt gives null otherwise.
		getPieceAt(pt).clear();
	}

	public final void setPieces(Vector pieceList) {
		// Drops the previous contents first, then stores a new Piece built from each entry instead
		// of the caller's objects.
		pieces.removeAllElements();
		for (int i = 0; i < pieceList.size(); i++) {
			Piece src = (Piece) pieceList.elementAt(i);
			pieces.addElement(new Piece(src));
		}
	}

	public final Vector copyPieces() {
		// Builds a new Piece per entry, dead ones included, so assigning fields on the returned
		// pieces leaves the board's own objects unchanged.
		Vector out = new Vector();
		for (int i = 0; i < pieces.size(); i++) {
			out.addElement(new Piece((Piece) pieces.elementAt(i)));
		}
		return out;
	}


	/**
	 * Возвращает живые фигуры (без копирования)
	 */
	public final Vector getLivePieces() {
		Vector out = new Vector();
		for (int i = 0; i < pieces.size(); i++) {
			Piece p = (Piece) pieces.elementAt(i);
			if (p.isAlive()) out.addElement(p);
		}
		return out;
	}

	public static int countPieces(Vector pieceSet, int type, boolean white) {
		int count = 0;
		if (pieceSet.size() == 0) return 0;
		// Counts within whatever Vector is supplied; the board's own list is not read.
		for (int i = 0; i < pieceSet.size(); i++) {
			Piece p = (Piece) pieceSet.elementAt(i);
			if (type == p.type && p.white == white && p.isAlive()) count++;
		}
		return count;
	}


	/**
	 * Сериализация в байтовую матрицу 8x8 с учетом ориентации доски
	 */
	public final byte[][] toByteMatrix(GameController controller) {
		// Cells with no entry stay 0, and when two entries share a cell the later one in the list
		// wins. With orientation 1 both axes are mirrored, so a piece at 0,2 lands in
		// matrix[7][5].
		byte[][] matrix = new byte[8][8];
		for (int i = 0; i < pieces.size(); i++) {
			Piece piece = (Piece) pieces.elementAt(i);
			int cellX = piece.x;
			int cellY = piece.y;
			if (Piece.getOrientation() == 1) {
				cellX = 7 - cellX;
				cellY = 7 - cellY;
			}
			matrix[cellX][cellY] = piece.toByte(controller);
		}
		return matrix;
	}

	/**
	 * Обновление состояния массива фигур из байтовой матрицы 8x8
	 * @param matrix
	 * @param controller
	 */
	public final void loadFromByteMatrix(byte[][] matrix, GameController controller) {
		// Walks the list by index, not by each piece's coordinates, so it needs at least 64
		// entries already in row-by-row order.
		for (int x = 0; x < 8; x++) {
			for (int y = 0; y < 8; y++) {

				// при перевернутой доске индекс фигуры берется с конца
				int index = y * 8 + x;
				// Example: x 2, y 1 gives index 10; when flipped with 64 entries it becomes 63 -
				// 10 = 53.
				if (Piece.getOrientation() == 1) {
					index = (pieces.size() - 1) - (y * 8 + x);
				}
				Piece piece = (Piece) pieces.elementAt(index);
				piece.fromByte(matrix[x][y], controller);
			}
		}
		// Restores row-by-row order so the next load indexes entries correctly.
		rebuildIndex();
	}

	/**
	 * Always yields exactly 64 elements, one per square, at index y * 8 + x, each taken from
	 * getPieceAt. A square with no entry adds a null element, and an entry on the same square as
	 * an earlier one is dropped.
	 */
	private void rebuildIndex() {

		// упорядочиваем фигуры по строкам доски
		Vector index = new Vector();
		for (int x = 0; x < 8; x++) {
			for (int y = 0; y < 8; y++) {
				// The loop variable named x walks the y coordinate here, so the index order
				// matches y * 8 + x in loadFromByteMatrix.
				index.addElement(getPieceAt(new int[]{y, x}));
			}
		}
		pieces = index;
	}
}
