/*
 * Holds a saved game as a turn flag, a player number and a reference to the board array, and packs
 * it into two header bytes followed by the cells column by column. save must be given a non-null
 * field before toBytes, and clear makes isEmpty true.
 */
package unnamed;

/**
 * Сохраненная партия для восстановления после обрыва связи.
 * В байтах: номер цвета соперника, чей ход (0 - сохранившего, 1 - соперника), клетки поля
 */
public final class GameField
{
	private int cols;
	private int rows;
	private boolean myTurn;
	private int player;
	private byte[][] field;

	public GameField(int cols, int rows, String gameInfo)
	{
		this.cols = cols;
		this.rows = rows;
	}

	public final void save(boolean myTurn, int player, byte[][] field)
	{
		this.myTurn = myTurn;
		this.player = player;
		this.field = field;
	}

	public final void clear()
	{
		field = null;
	}

	public final boolean isEmpty()
	{
		return field == null;
	}

	public final boolean isWhite()
	{
		return player == 0;
	}

	public final int getPlayer()
	{
		return myTurn ? 0 : 1;
	}

	public final byte[][] getField()
	{
		return field;
	}

	public final byte[] toBytes()
	{
		// For 8 columns and 8 rows the array is 66 bytes, and cell x 1, y 2 lands at 2 + 1 * 8 + 2
		// = 12.
		byte[] data = new byte[2 + cols * rows];
		data[0] = (byte) (isWhite() ? 1 : 0);
		data[1] = (byte) getPlayer();
		for (int x = 0; x < cols; x++)
			for (int y = 0; y < rows; y++)
				data[2 + x * rows + y] = field[x][y];
		return data;
	}

	public final byte[][] decodeField(byte[] data, int offset)
	{
		byte[][] result = new byte[cols][rows];
		// Reads cells from the same positions as toBytes writes them, skipping the two header
		// bytes after offset.
		for (int x = 0; x < cols; x++)
			for (int y = 0; y < rows; y++)
				result[x][y] = data[offset + 2 + x * rows + y];
		return result;
	}
}
