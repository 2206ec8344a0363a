/*
 * Ties the networked board base to the chess screens. It owns the canvas, the move record and the
 * image store, and keeps which side this phone plays. The side is held twice: in playerNumber (0
 * white, 1 black) and in the static Piece.playerColor, which Piece.toByte and fromByte compare
 * against, so setPlayerNumber changes both together. Own moves enter through Step and the
 * opponent's through notifyStep.
 */
package ChessNew;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import JalbeRia.MGameBoardBase;
import unnamed.GameCanvas2;
import unnamed.GameMessages;
import unnamed.GameState;
import unnamed.ImageStore;
import unnamed.MainMenu;
import unnamed.MoveHistoryForm;
import unnamed.Piece;

/**
 * Шахматы по сети: мидлет, который создает телефон
 */
public final class ChessMidlet extends MGameBoardBase
{
	private static final String[] HELP = {
		"Шахматы для двоих по сети.",
		"Старт - соединиться с сервером, войти и найти соперника.",
		"Джойстик: влево/вправо и вверх/вниз выбирают свою фигуру, огонь берет ее; "
			+ "затем джойстик ведет рамку к клетке, огонь делает ход, огонь на своей фигуре меняет выбор.",
		"Превращение пешки: влево/вправо выбор фигуры, огонь - подтвердить.",
		"Белые ходят первыми. Свои фигуры всегда внизу.",
		"Меню партии: сдаться, предложить ничью, запись партии.",
		"Чат - сообщение сопернику, Рейтинг - имя и рейтинг соперника." };

	private static final String RECORD = "Запись партии";

	private ImageStore imagesStore = new ImageStore();
	private GameCanvas2 canva;
	private MoveHistoryForm gameLogs;
	private MainMenu graphMenu;
	// 0 - белые, 1 - черные
	private int playerNumber = 0;

	public ChessMidlet()
	{
		super(26, 8, 8, "Шахматы", HELP);
		canva = new GameCanvas2(this, this);
		gameLogs = new MoveHistoryForm(this);
		// OnGameCommand matches this label with equals on the same constant, so both places must
		// keep using RECORD.
		AddGameOptions(new String[] { RECORD }, true);
	}

	public GameCanvas2 getCanva()
	{
		return canva;
	}

	public ImageStore getImagesStore()
	{
		return imagesStore;
	}

	public MoveHistoryForm getGameLogs()
	{
		return gameLogs;
	}

	public Displayable getCurrentDisp()
	{
		return Display.getDisplay(this).getCurrent();
	}

	public int GetPlayerNumber()
	{
		return playerNumber;
	}

	public int GetOtherNumber()
	{
		// Assumes playerNumber is 0 or 1: 0 gives 1 and 1 gives 0.
		return 1 - playerNumber;
	}

	private void setPlayerNumber(int number)
	{
		playerNumber = number;
		Piece.playerColor = number;
	}

	public Displayable GetGameDisp()
	{
		return canva;
	}

	public Image GetImageBackground()
	{
		return canva.backgroundImage;
	}

	public MainMenu GetGraphMenu()
	{
		// Built on the first call and reused afterwards.
		if (graphMenu == null)
		{
			graphMenu = new MainMenu(canva, null, null);
		}
		return graphMenu;
	}

	public void pauseApp()
	{
	}

	/**
	 * Ждем соперника: черные, пока сервер не отдаст первый ход
	 */
	public void notifyConnection()
	{
		// Only switches to black and redraws; the board is not reset here, while notifyWhite both
		// switches to white and resets.
		setPlayerNumber(1);
		canva.repaint();
	}

	public void OnTableStarted()
	{
		super.OnTableStarted();
		requestOpponents();
	}

	public void onOpponentsLoaded()
	{
		showOpponentRating();
	}

	public void resetGame()
	{
		canva.resetGame();
		gameLogs.clearMoves();
		// White moves first, so the turn comes from playerNumber; the side must already be set, as
		// notifyWhite does before calling this.
		canva.gameController.myTurn = playerNumber == 0;
	}

	public void notifyWhite()
	{
		setPlayerNumber(0);
		resetGame();
	}

	public boolean IsMyTurn()
	{
		return canva.gameController.myTurn;
	}

	public byte[][] GetField()
	{
		return canva.getBoardState();
	}

	/**
	 * Свой ход уходит сопернику и в запись партии
	 */
	public void Step(int srcX, int srcY, int dstX, int dstY, int etype)
	{
		// Only step types 51 and 52 go into the record, under this phone's side; every type still
		// reaches the base.
		if (etype == 51 || etype == 52)
		{
			gameLogs.addMove(new int[] { srcX, srcY, dstX, dstY }, playerNumber);
		}
		super.Step(srcX, srcY, dstX, dstY, etype);
	}

	public void notifyStep(int srcX, int srcY, int dstX, int dstY, int etype)
	{
		GameMessages.dispatch(new int[] { srcX, srcY, dstX, dstY, etype }, this);
	}

	public void Restore(boolean white, int player, byte[][] field)
	{
		// The side is set first, then the board is emptied and filled from field, and only after
		// that are the turn (player 0 means this phone moves) and the first selected piece taken
		// from it.
		setPlayerNumber(white ? 0 : 1);
		canva.resetGame();
		canva.setBoardState(field);
		canva.gameController.myTurn = player == 0;
		canva.gameController.selectFirstPiece(canva.boardState);
		GameState.setStatus(GameState.STATE_PLAYING);
		canva.repaint();
	}

	public boolean OnGameCommand(String command)
	{
		if (RECORD.equals(command))
		{
			gameLogs.showMoves();
		}
		// Returns false for every command, including the record one.
		return false;
	}
}
