/*
 * Abstract MIDlet base for a two-player networked board game: it builds the shared forms, routes
 * every LCDUI command through one commandAction dispatcher, and trades moves and control codes
 * with the opponent as typed packets. Outgoing moves and control codes go through Step as six-byte
 * packets led by 0x02. Incoming ones reach OnNewAppData, which dispatches them by type and leading
 * byte. Game status is held in the static GameState, with which the board registers itself as
 * listener. opponentTurnStart records when the opponent's turn began, so that NotifyTestMsg can
 * offer a timeout win, and gameField keeps the last position to answer restore requests.
 */
package JalbeRia;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import unnamed.AnimationLoop;
import unnamed.BaseCanvas;
import unnamed.ChatForm;
import unnamed.Commands;
import unnamed.EndGameForm;
import unnamed.GameField;
import unnamed.GameMenu;
import unnamed.GameState;
import unnamed.HelpScreen;
import unnamed.MainMenu;
import unnamed.NewGameForm;
import unnamed.OptionsScreen;
import unnamed.RatingForm;
import unnamed.ScreenManager;
import unnamed.SocketClient;
import unnamed.StringFlag;

public abstract class MGameBoardBase extends NetMIDlet
{
	public OptionsScreen	m_Options;

	private BaseCanvas 		chatListener;
	private GameMenu 		gameMenu;
	private GameField		gameField;
	private NewGameForm 	waitForm;
	private ScreenManager	screenManager;
	private HelpScreen 		helpScreen;
	private ChatForm 		chatForm;
	/**
	 * Shared by all instances, so a new sound first waits for the one still running.
	 */
	private static AnimationLoop soundPlayer;
	
	/**
	 * Shown on messageForm after the opponent leaves; choosing it there reconnects for a new game.
	 */
	public static Command m_cmdNextOpExit	= new Command("Далее", COMMAND_TYPE, 0);

	public Commands 		commandMenu;
	
	/**
	 * Set once the rating form has been shown; showOpponentRating only opens the form while this
	 * is false, and StartGame and NotifyGameResSet clear it.
	 */
	private boolean ratingShown;
	private boolean autoChat;
	/**
	 * Milliseconds when the opponent's turn began; 0 means no clock is running, and NotifyTestMsg
	 * ignores a 0.
	 */
	private long    opponentTurnStart;
	private Form 	messageForm;
	private Form 	ratingForm;
	private List 	confirmList;

	private EndGameForm timeoutForm;

	/**
	 * The forms are created before the init helpers that attach commands and listeners to them;
	 * m_Options starts with no extra flags and SetOptionsExt may replace it later.
	 */
	public MGameBoardBase(int playerId, int mapCols, int mapRows, String gameInfo, String[] aHelp)
	{
		super((byte)playerId);
		m_Options = new OptionsScreen(null);
		messageForm = new Form("Сообщение");
		waitForm = new NewGameForm(this);
		commandMenu = new Commands();
		timeoutForm = new EndGameForm(this);
		screenManager = new ScreenManager(this, this);
		opponentTurnStart = 0;
		autoChat = false;
		ratingShown = false;
		chatListener = null;
		gameMenu = null;
		chatForm = new ChatForm(this);

		initOptions();
		initGameMenu();
		initConfirmList();
		
		GameState.setBoardListener(this);
		
		gameField = new GameField(mapCols, mapRows, gameInfo);
		
		helpScreen = new HelpScreen(this, aHelp);
		
		initMessageForm();
	}
	
	private void initMessageForm()
	{
		messageForm.addCommand(m_cmdNextOpExit);
		messageForm.addCommand(Commands.menuCommand);
		messageForm.append("Соперник покинул стол");
		messageForm.setCommandListener(this);
	}

	private void initConfirmList()
	{
		confirmList = new List("Вы уверены?", List.IMPLICIT);
		confirmList.addCommand(Commands.yesCommand);
		confirmList.addCommand(Commands.noCommand);
		confirmList.setCommandListener(this);
	}

	private void initGameMenu()
	{
		gameMenu = new GameMenu(this,this,true);
		gameMenu.setCommandListener(this);
	}

	public void AddGameOptions(String indexList[],boolean selected)
	{
		gameMenu.populateList(indexList,selected);
	}

	public int GetGameOptionsSelectedIndex()
	{
		return gameMenu.getSelectedIndex();
	}

	public void SetGameOptions(int index, String str, Image image)
	{
		gameMenu.set(index,str,image);
	}

	private void initOptions()
	{
		m_Options.setCommandListener(this);
	}

	/**
	 * Starts the game
	 */
	public void startApp()
	{
		screenManager.setImages(GetImageBackground(),
			GetGraphMenu().image,
			GetGraphMenu().getLayout());
		ShowGameCanvas();
		
		playSound(AnimationLoop.openingSteps);
	}

	public void SetIChat(BaseCanvas canvas)
	{
		chatListener = canvas;
	}

	/**
	 * A replaced options screen has no listener yet, so it is reattached and OnChangeOptions is
	 * run again.
	 */
	public void SetOptionsExt(StringFlag[] opts)
	{
		m_Options = new OptionsScreen(opts);
		initOptions();
		OnChangeOptions();
	}

	/**
	 * Packs a move or control code as {0x02, srcX, srcY, dstX, dstY, etype}, each cast to a byte;
	 * control codes pass zero coordinates, so a surrender goes out as {2,0,0,0,0,4}. Without a
	 * connection nothing is sent and the turn clock is left alone.
	 */
	public void Step(int srcX, int srcY, int dstX, int dstY, int etype)
	{
		if (isConnection())
		{
			playSound(AnimationLoop.endSteps);
			byte[] aData = { 0x02, (byte) srcX, (byte) srcY, (byte) dstX, (byte) dstY, (byte) etype };
			Send(aData, (byte) '!');
			updateTurnState();
		}
	}

	/**
	 * Prefixes 0x03 so the receiver's OnNewAppData routes it to restoreFromOpponent; a 3-byte
	 * snapshot becomes 4 bytes.
	 */
	public void SendRestore(byte[] ainfo)
	{
		byte[] aData = new byte[ainfo.length + 1];
		aData[0] = 0x03;
		for (int i = 1; i < ainfo.length + 1; i++)
			aData[i] = ainfo[i - 1];
		Send(aData, (byte) '!');
	}

	/**
	 * New data received
	 */
	public final void OnNewAppData(byte[] aData, byte type)
	{
		if (type == '!')
		{
			if (aData[0] == 0x02)
			{
				handleStepPacket(aData);
				return;
			}
			else if (aData[0] == 0x03)
			{
				restoreFromOpponent(aData);
				return;
			}
		}
		else if (type == 'k')
		{
			handleRestoreRequest();
			return;
		}
		else if (type == 'm')
		{
			OnTableStarted();
			return;
		}
		else if (type == ' ')
		{
			showChatMessage(SocketClient.fromUtf8(aData));
		}
	}
	
	private void restoreFromOpponent(byte[] aData)
	{
		// Byte 1 is the colour (0 means white) and byte 2 tells whose move it is (1 means ours),
		// which maps to player index 0, otherwise 1.
		boolean isWhite = aData[1] == 0;
		boolean isOwnMove = aData[2] == 1;
		byte[][] stateData = gameField.decodeField(aData, 1);
		Restore(isWhite, isOwnMove ? 0 : 1, stateData);
				
		if (isWhite) {
			opponentTurnStart = 0;
		}
	}
	
	/**
	 * Answers a peer's restore request: with no saved position this side starts fresh as white,
	 * otherwise it restores locally and sends the saved snapshot back.
	 */
	private void handleRestoreRequest()
	{
		playSound(AnimationLoop.middleSteps);
		GameState.markMoveDone();
		GameState.setStatus(GameState.STATE_PLAYING);

		if (gameField.isEmpty())
		{
			notifyWhite();
		}
		else
		{
			Restore(gameField.isWhite(), gameField.getPlayer(),
				gameField.getField());
			SendRestore(gameField.toBytes());
		}
		
		updateTurnState();
	}
	
	private void handleStepPacket(byte[] aData)
	{
		playSound(AnimationLoop.endSteps);
		// Byte 5 is the etype; codes with a special meaning are handled below, and any other value
		// is treated as an ordinary move.
		byte cmd = aData[5];
		
		if (cmd == 0x04)
		{
			setWinResult();
		}
		else if (cmd == 0x0c)
		{
			showMessageForm();
		}
		else if (cmd == 0x0b)
		{
			handleNewGameRequest();
		}
		else if (cmd == 0x03)
		{
			onDrawOffered();
		}
		else if (cmd == 0x07)
		{
			onDrawRefused();
		}
		else if (cmd == 0x06)
		{
			setDrawResult();
		}
		else if (cmd == 0x08 || cmd == 0x09)
		{
			finishGame(cmd);
		}
		else
		{
			notifyStep(aData[1], aData[2], aData[3], aData[4], cmd);
			updateTurnState();
		}
	}
	
	/**
	 * Code 8 is what onLoseConfirmed sends on conceding mid-game, so it counts here as a win by
	 * leaving. Code 9 follows the 0x04 of NotifySurrender, which already set the win, so only the
	 * win type is changed.
	 */
	private void finishGame(int cmd)
	{
		if (cmd == 8) {
			GameState.setResult(GAME_RES_WIN);
			GameState.setWinType(WIN_TYPE_LEAVE);
		}
		else
		{
			GameState.setWinType(WIN_TYPE_SURRENDER);
		}
		ShowGameCanvas();
	}
	
	public static void setDrawResult()
	{
		GameState.setResult(GAME_RES_DRAW);
		GameState.setStatus(GameState.STATE_ENDING);
	}

	public final void onDrawRefused()
	{
		// The opponent refused our draw offer, so play resumes with a pending-request flag set.
		GameState.setPendingRequest(true);
		GameState.setStatus(GameState.STATE_PLAYING);
		ShowGameCanvas();
	}
	
	/**
	 * The opponent proposed a rematch; the game restarts at once if this side has already agreed,
	 * otherwise the wait form asks.
	 */
	private void handleNewGameRequest()
	{
		waitForm.markAccepted();
		waitForm.showOpponentProposal();
		
		if (waitForm.isAgreed()) {
			restartGame();
		}
		else
		{
			Display.getDisplay(this).setCurrent(waitForm);
		}
	}
	
	private void restartGame()
	{
		ReGame();
		updateTurnState();
		GameState.setStatus(GameState.STATE_PLAYING);
	}
	
	private void sendLeftTable()
	{
		Step(0, 0, 0, 0, 0x0c);
	}
	
	private void sendRematchOffer()
	{
		// The 0x0b rematch code is sent only when showWaitingOnce returns false.
		if (!waitForm.showWaitingOnce()) {
			Step(0, 0, 0, 0, 0x0b);
		}
	}

	/**
	 * The message is always stored and the indicator raised, but the chat screen opens by itself
	 * only while chat is enabled.
	 */
	public final void showChatMessage(String message)
	{
		playSound(AnimationLoop.middleSteps);
		if (chatListener != null)
		{
			chatListener.showMessage();
		}
		chatForm.appendMessage(message);
		if (!OptionsScreen.isChatEnabled())
		{
			return;
		}
		ShowChatForm();
	}

	public void NotifyMesageIsRead()
	{
		if (chatListener != null)
		{
			chatListener.hideMessage();
		}
	}

	public void ShowChatForm()
	{
		if (chatListener != null)
		{
			chatListener.hideMessage();
		}
		Display.getDisplay(this).setCurrent(chatForm);
	}

	/**
	 * Receive commands
	 */
	public void commandAction(Command command, Displayable display)
	{
		super.commandAction(command, display);
		if (command == Commands.startCommand)
		{
			StartGame();
		}
		if (command == Commands.chatCommand)
		{
			ShowChatForm();
			return;
		}
		if (display == chatForm)
		{
			chatForm.handleCommand(command);
			return;
		}
		if (command == Commands.ratingCommand)
		{
			showRatingForm();
			return;
		}
		if (display == ratingForm && command == Commands.backCommand)
		{
			ShowGameCanvas();
			return;
		}
		if (command == Commands.optionsCommand)
		{
			Display.getDisplay(this).setCurrent(m_Options);
			return;
		}
		if (display == m_Options && command == Commands.backCommand)
		{
			ShowGameCanvas();
			return;
		}
		if (display == m_Options)
		{
			onOptionsChanged();
			return;
		}
		if (command == Commands.partyMenuCommand)
		{
			showGameMenu();
			return;
		}
		if (display == gameMenu && command == List.SELECT_COMMAND)
		{
			onGameMenuSelected();
			return;
		}
		if (display == gameMenu && command == Commands.backCommand)
		{
			ShowGameCanvas();
			return;
		} 
		if (command == Commands.restartCommand)
		{
			onNewGameCommand();
			return;
		} 
		if (command == Commands.menuCommand)
		{
			onNewGameRequest();
			return;
		}
		if (display == waitForm)
		{
			handleWaitCommand(command);
			return;
		}
		// While a draw offer is waiting, yes/no answer the draw whichever screen they came from,
		// ahead of the confirm list and timeout form.
		if (command == Commands.yesCommand
			&& GameState.getStatus() == GameState.STATE_DRAW_OFFER_RECEIVED)
		{
			answerDrawOffer(true);
			return;
		}
		if (command == Commands.noCommand
			&& GameState.getStatus() == GameState.STATE_DRAW_OFFER_RECEIVED)
		{
			answerDrawOffer(false);
			return;
		}
		if (display == confirmList && command == Commands.yesCommand)
		{
			onLoseConfirmed();
			return;
		}
		if (display == confirmList && command == Commands.noCommand)
		{
			showGameDisplay();
			return;
		}
		if (display == timeoutForm && command == Commands.yesCommand)
		{
			onWinConfirmed();
			return;
		}
		if (display == timeoutForm && command == Commands.noCommand)
		{
			onTimeoutExtend();
			return;
		}
		if (command == Commands.helpCommand)
		{
			helpScreen.open(display);
			return;
		}
		if (display == messageForm && command == m_cmdNextOpExit)
		{
			startNewGame();
		}
	}
	
	/**
	 * Claims the timeout win: records it, reports it, tells the opponent with 0x0c and reconnects.
	 */
	private void onWinConfirmed()
	{
		GameState.setResult(GAME_RES_WIN);
		sendResult(GAME_RES_WIN);
		sendLeftTable();
		startNewGame();
	}
	
	private void onTimeoutExtend()
	{
		// Backdates the clock by 5 minutes, so the 15-minute check in NotifyTestMsg fires again
		// after 10 more minutes.
		opponentTurnStart = System.currentTimeMillis() - 5*60*1000;
		ShowGameCanvas();
	}
			
	/**
	 * Mid-game this is a concession: a loss is recorded and 0x08 is sent, which the opponent's
	 * finishGame takes as a win by leaving; otherwise 0x0c only announces leaving. From idle
	 * status the MIDlet exits through the superclass's exit command.
	 */
	private void onLoseConfirmed()
	{
		if (GameState.isInGame())
		{
			GameState.setResult(GAME_RES_LOSE);
			Step(0, 0, 0, 0, 0x08);
		} else {
			sendLeftTable();
		}
		if (GameState.getStatus() != GameState.STATE_IDLE)
		{
			CloseConnection();
			ShowGameCanvas();
		}
		else
		{
			super.commandAction(NetMIDlet.m_cmdExit, GetGameDisp());
		}
	}
	
	private void showGameDisplay()
	{
		Display.getDisplay(this).setCurrent(GetGameDisp());
	}
	
	/**
	 * Confirmation is asked only during a game; otherwise leaving goes ahead directly.
	 */
	private void onNewGameRequest()
	{
		if (GameState.isInGame())
		{
			Display.getDisplay(this).setCurrent(confirmList);
		}
		else
		{
			onLoseConfirmed();
		}
	}
		
	public final void answerDrawOffer(boolean accept)
	{
		// 0x06 accepts and 0x07 refuses, matching the codes the opponent's handleStepPacket
		// expects.
		int result = accept ? 0x06 : 0x07;
		Step(0, 0, 0, 0, result);
		if (accept)
		{
			GameState.setResult(GAME_RES_DRAW);
			GameState.setStatus(GameState.STATE_ENDING);
		} 
		else
		{
			GameState.setStatus(GameState.STATE_PLAYING);
		} 
	}

	/**
	 * Only yes is acted on: a wait form that is not a rematch means leaving the table, while a
	 * rematch sends the offer and restarts if both sides have agreed.
	 */
	private void handleWaitCommand(Command command)
	{
		if (command == Commands.yesCommand) {
			if (!waitForm.isRematch()) {
				sendLeftTable();
				startNewGame();
				return;
			}

			sendRematchOffer();
			waitForm.markSent();
			
			if (waitForm.isAgreed()) {
				restartGame();
				return;
			}
		}
	}
				
	public final void showMessageForm()
	{
		// The rematch state in waitForm is reset because the opponent has left.
		if (waitForm != null) {
			waitForm.reset();
		}
		Display.getDisplay(this).setCurrent(messageForm);
	}
	
	private void startNewGame()
	{
		// Status is ENDING while NewGame reconnects, then WAIT_OPPONENT until a table starts.
		GameState.setStatus(GameState.STATE_ENDING);
		NewGame();
		GameState.setStatus(GameState.STATE_WAIT_OPPONENT);
	}
	
	private void onNewGameCommand()
	{
		// After a win by leaving there is no one to ask, so the board reconnects; otherwise a
		// fresh wait form starts the rematch talk.
		if (GameState.getWinType() == WIN_TYPE_LEAVE)
		{
			startNewGame();
		}
		else
		{
			waitForm = new NewGameForm(this);
			Display.getDisplay(this).setCurrent(waitForm);
		}
	}

	private void onGameMenuSelected()
	{
		if (gameMenu.handleSelection())
		{
			ShowGameCanvas();
		}
	}

	private void showGameMenu()
	{
		Display.getDisplay(this).setCurrent(gameMenu);
	}

	private void onOptionsChanged()
	{
		if (m_Options.handleSelect())
		{
			OnChangeOptions();
			ShowGameCanvas();
		}
	}

	public void OnChangeOptions()
	{
	}

	/**
	 * Does nothing while sound is off; a running loop is waited out with waitUntilDone before the
	 * new one starts.
	 */
	public static void playSound(int[][] frames)
	{
		if (!OptionsScreen.isSoundEnabled())
		{
			return;
		}
		if (soundPlayer != null && soundPlayer.isRunning())
		{
			soundPlayer.waitUntilDone();
		}
		soundPlayer = new AnimationLoop(frames);
		soundPlayer.start();
	}

	public void SetAutoChat()
	{
		autoChat = !autoChat;
	}

	/**
	 * A new RatingForm is filled on each call, but it opens by itself only once until ratingShown
	 * is cleared.
	 */
	public final void showOpponentRating()
	{
		ratingForm = new RatingForm(this);
		ShowOpRating(ratingForm);
		if (!ratingShown)
		{
			showRatingForm();
		}
	}

	public final void showRatingForm()
	{
		ratingShown = true;
		Display.getDisplay(this).setCurrent(ratingForm);
	}
	
	/**
	 * Sends 0x04 and then 0x09, so the opponent first records a win and then marks its type as
	 * surrender.
	 */
	public void NotifySurrender()
	{
		sendSurrenderStep();
		GameState.setResult(GAME_RES_LOSE);
		Step(0, 0, 0, 0, 0x09);
		GameState.setStatus(GameState.STATE_ENDING);
	}

	private void sendSurrenderStep()
	{
		Step(0, 0, 0, 0, 0x04);
	}

	public final void Restore(byte[] aData)
	{
	}

	public static void setWinResult()
	{
		GameState.setResult(GAME_RES_WIN);
		GameState.setStatus(GameState.STATE_ENDING);
	}

	/**
	 * Idle status shows the ScreenManager screens; any other status clears them and shows the game
	 * display.
	 */
	public final void ShowGameCanvas()
	{
		if (GameState.getStatus() == GameState.STATE_IDLE)
		{
			screenManager.show();
		}
		else
		{
			screenManager.clear();
			Display.getDisplay(this).setCurrent(GetGameDisp());
		}
	}

	public void NotifyStatusChange()
	{
		Command[] commands = Commands.getCommandsFor(GameState.getStatus());
		commandMenu.showScreen(commands, GetGameDisp(), this);
		// A fresh wait form while playing or offering a draw drops rematch state from an earlier
		// game.
		if (GameState.getStatus() == GameState.STATE_PLAYING
			|| GameState.getStatus() == GameState.STATE_DRAW_OFFER_SENT)
		{
			waitForm = new NewGameForm(this);
		}
		ShowGameCanvas();
	}

	/**
	 * Inserts cmd at index in the command list for status. With [A,B,C] and index 1 the loop
	 * yields [A,cmd,B,C]; an index of 3 or more, or a negative one, never matches, so cmd is
	 * appended as [A,B,C,cmd]. With no list for the status nothing is added, but the screen is
	 * still refreshed.
	 */
	public void AddCommand(int status, int index, Command cmd)
	{
		Command[] cmds = Commands.getCommandsFor(status);
		if (cmds != null)
		{
			Command newCmds[] = new Command[cmds.length + 1];
			boolean inserted = false;
			for (int i = 0; i < cmds.length; i++)
			{
				if (i == index)
				{
					inserted = true;
					newCmds[i] = cmd;
					newCmds[i + 1] = cmds[i];
					continue;
				}
				if (inserted)
				{
					newCmds[i + 1] = cmds[i];
				}
				else
				{
					newCmds[i] = cmds[i];
				}
			}
			// index past the end: append the command
			if (!inserted)
			{
				newCmds[cmds.length] = cmd;
			}
			Commands.setCommandsFor(status, newCmds);
		}
		NotifyStatusChange();
	}

	/**
	 * Connects only when not already connected, unlike NewGame, which always drops and reopens the
	 * connection.
	 */
	public void StartGame()
	{
		opponentTurnStart = 0;
		ratingShown = false;
		if (!isConnection())
			Connect();
	}

	public abstract Displayable GetGameDisp();

	public void NewGame()
	{
		opponentTurnStart = 0;
		CloseConnection();
		Connect();
	}

	public void NotifyDraw()
	{
		Step(0, 0, 0, 0, 0x03);
		GameState.setStatus(GameState.STATE_DRAW_OFFER_SENT);
	}

	public static void onDrawOffered()
	{
		GameState.setStatus(GameState.STATE_DRAW_OFFER_RECEIVED);
	}

	public abstract void notifyConnection();
	
	/**
	 * Runs on an 'm' packet: the board is reset and the turn clock set from whose move comes
	 * first.
	 */
	public void OnTableStarted()
	{
		resetGame();
		GameState.setStatus(GameState.STATE_PLAYING);
		updateTurnState();
	}

	public final void onSessionStart()
	{
		opponentTurnStart = 0;
		gameField.clear();
	}

	public void ReGame()
	{
		opponentTurnStart = 0;
		resetGame();
	}

	public abstract void notifyStep(int srcX, int srcY, int dstX, int dstY, int etype);

	public abstract void Restore(boolean white, int player, byte[][] field);

	public abstract void notifyWhite();

	public abstract void resetGame();
	
	public abstract boolean IsMyTurn();
	public abstract Image GetImageBackground();
	public abstract MainMenu GetGraphMenu();
	public abstract boolean OnGameCommand(String command);
	public abstract int GetPlayerNumber();
	public abstract byte[][] GetField();

	/**
	 * A draw is reported only if a move was made and a loss is always reported; a win is not sent
	 * here, since onWinConfirmed sends it itself. The saved position is cleared so a later restore
	 * request starts fresh.
	 */
	public void NotifyGameResSet()
	{
		ratingShown = false;
		if (GameState.getResult() == GAME_RES_DRAW)
		{
			if (GameState.isMoveDone())
			{
				sendResult(GAME_RES_DRAW);
			}
		}
		else if (GameState.getResult() == GAME_RES_LOSE)
		{
			sendResult(GAME_RES_LOSE);
		}
		gameField.clear();
		opponentTurnStart = 0;
		GameState.setStatus(GameState.STATE_ENDING);
	}
	
	private void sendResult(int result)
	{
		// The result is sent as result + 1 in a single byte of an 'n' packet.
		Send(new byte[] { (byte) (result + 1) }, (byte) 'n');
	}
	
	/**
	 * Starts the opponent clock when it is not our turn and stops it otherwise, then saves the
	 * position for restore requests.
	 */
	private void updateTurnState()
	{
		if (!IsMyTurn())
		{
			opponentTurnStart = System.currentTimeMillis();
		}
		else
			opponentTurnStart = 0;
		gameField.save(IsMyTurn(), GetPlayerNumber(), GetField());
	}
		
	/**
	 * Opens the timeout form once the opponent has spent over 15 minutes (900000 ms) on a turn;
	 * clearing the clock keeps it from opening again until a new turn or onTimeoutExtend.
	 */
	public void NotifyTestMsg()
	{
		if (GameState.isInGame()
			&& !IsMyTurn()
			&& opponentTurnStart > 0
			&& System.currentTimeMillis() - opponentTurnStart > 15 * 60 * 1000)
		{
			opponentTurnStart = 0;
			Display.getDisplay(this).setCurrent(timeoutForm);
		}
	}
}
