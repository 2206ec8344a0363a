package unnamed;

/**
 * Клетка доски и фигура на ней.
 * type: -1 пусто, 0 пешка, 1 ладья, 2 слон, 3 конь, 4 король, 5 ферзь;
 * white: фигура своей стороны (стоит внизу доски)
 */
public final class Piece
{
	// цвет своих фигур: 0 - белые, 1 - черные (доска повернута)
	public static int playerColor = 0;

	public int x;
	public int y;
	public int type;
	public boolean white;
	public boolean firstMove = true;
	public int moveCount = 0;

	public Piece(int x, int y, boolean white, int type)
	{
		this.x = x;
		this.y = y;
		this.white = white;
		this.type = type;
	}

	public Piece(Piece src)
	{
		// A copy keeps both move fields, not just the position.
		this(src.x, src.y, src.white, src.type);
		this.firstMove = src.firstMove;
		this.moveCount = src.moveCount;
	}

	public final boolean isAlive()
	{
		return type != -1;
	}

	public final int[] getPosition()
	{
		return new int[] { x, y };
	}

	/**
	 * Фигура на клетке сделала ход
	 */
	public final void markMoved()
	{
		firstMove = false;
	}

	/**
	 * Учесть ход фигуры на клетке
	 */
	public final void countMove()
	{
		moveCount++;
	}

	/**
	 * Клетка освобождена
	 */
	public final void clear()
	{
		type = -1;
		white = false;
		moveCount = 0;
	}

	/**
	 * Клетка одним байтом: тип + 1, белая ли фигура (не своя, а по цвету),
	 * первый ход, один сделанный ход
	 */
	public final byte toByte(GameController controller)
	{
		// Low three bits hold type + 1 (0 to 6), 8 marks white by color, 16 the first move, 32
		// exactly one move; a white pawn before its first move, for a white player, gives 1 | 8 |
		// 16 = 25.
		int b = type + 1;
		if (white == (playerColor == 0))
			b |= 8;
		if (firstMove)
			b |= 16;
		if (moveCount == 1)
			b |= 32;
		return (byte) b;
	}

	public final void fromByte(byte b, GameController controller)
	{
		type = (b & 7) - 1;
		white = ((b & 8) != 0) == (playerColor == 0);
		firstMove = (b & 16) != 0;
		// The count comes back only as 0, 1 or 2, so three or more moves read back as 2.
		moveCount = (b & 32) != 0 ? 1 : 2;
		if (firstMove)
			moveCount = 0;
	}

	public static int getOrientation()
	{
		return playerColor;
	}

	public static int getPlayerColor()
	{
		return playerColor;
	}
}
