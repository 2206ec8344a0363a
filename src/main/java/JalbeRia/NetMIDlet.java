/*
 * Base class for networked MIDlets that connects to a server through a SocketClient and answers
 * its system messages. OnNewData dispatches each incoming packet by its type byte. It replies to
 * server requests for the session id, player id, login data and user info, and places server text
 * on message screens. Any unrecognised type goes to the subclass through OnNewAppData.
 * connectStage and the GameState status change at each step of the connection, and ShowStatus
 * draws the matching image from connectStage. The opponents vector is filled in two passes: first
 * names, then ratings. The ready flag stalls incoming processing while the reconnect prompt waits
 * for an answer, and every screen's commands come back through commandAction.
 */
package JalbeRia;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

import unnamed.GameState;
import unnamed.StringIntPair;
import unnamed.NewGameForm2;
import unnamed.SocketClient;
import unnamed.ServerReply;
import unnamed.SmsProbe;
import unnamed.SettingsForm;
import unnamed.SmsSender;
import unnamed.Commands;
import unnamed.SessionStarter;
import unnamed.LoginForm;
import unnamed.ScaledImageLoader;

/**
 * Base class for networked midlets.
 * Handles the server connection and the protocol messages,
 * and draws the connection status images.
 */
public abstract class NetMIDlet extends MIDlet implements CommandListener {

    /**
     * Every outgoing packet goes through this socket, and connect and disconnect act on it
     * directly.
     */
    private SocketClient link = new SocketClient(this);
    // reconnection prompt
    private Form restoreForm = new Form("");
    private Displayable returnScreen;

    /**
     * settings selection screen
     */
    public SettingsForm settingsForm = new SettingsForm();
    // login Screen
    public LoginForm loginForm = new LoginForm(this);
    private NewGameForm2 gameTypeForm = new NewGameForm2();
    private Form loginMessageScreen = new Form("Сервер");
    private Form gameTypeMessageScreen = new Form("Сервер");

    /**
     * commandAction matches the selected menu entry against these exact strings, so changing a
     * label here means changing the comparison there too.
     */
    private String[] menuItems =
            new String[]{"Регистрация", "Вход", "Гл.меню"};
    private List mainMenu = new List("Вход", List.IMPLICIT, menuItems, null);

    // commands
    public static int COMMAND_TYPE = Command.CANCEL;
    /**
     * All of these commands share one type and priority, so commandAction tells them apart by
     * object reference and never by label.
     */
    public static Command enterCommand = new Command("вход", COMMAND_TYPE, 0);
    public static Command registerCommand = new Command("регистрация", COMMAND_TYPE, 0);
    public static Command m_cmdExit = new Command("Выход", COMMAND_TYPE, 0);
    public static Command okCommand = new Command("Далее", COMMAND_TYPE, 0);
    public static Command agreeCommand = new Command("Согласен (I agree)", COMMAND_TYPE, 0);
    public static Command disagreeCommand = new Command("Не согласен", COMMAND_TYPE, 0);
    public static Command yesCommand = new Command("Да", COMMAND_TYPE, 0);
    public static Command noCommand = new Command("Нет", COMMAND_TYPE, 0);

    /**
     * The login name identifies the local player: GetMyRating and ShowOpRating use it to find or
     * skip that player's own entry in the opponents list.
     */
    public String GetLogin() {
        return loginForm.getLoginName();
    }

    public static final String STR_COPYRIGHTS = "Copyright(c) Example Games Ltd 2005-2006. All Rights Reserved. "
            + "(c) ООО Пример Геймс 2005-2006. Все права защищены.";
    // versus results
    public static int GAME_RES_LOSE = 0;
    public static int GAME_RES_WIN = 1;
    public static int GAME_RES_DRAW = 2;
    // win type
    public static int WIN_TYPE_NONE = 0;
    // left game
    public static int WIN_TYPE_LEAVE = 1;
    // surrender
    public static int WIN_TYPE_SURRENDER = 2;
    // msg types

    /**
     * connection established
     */
    private static byte connectedMsgType = 1;
    /**
     * disconnect message
     */
    private static byte disconnectMsgType = 2;
    /**
     * Messages of this type are handled the same way as type 4 server text in OnNewData.
     */
    public static byte chatMsgType = 5;
    public static final byte MMF_TEXT_TO_ALL = 0x20;
    public static final byte MMF_CLOSE_SOCKET = (byte) 0xFD;
    public static final byte MMF_TEST_MSG = (byte) 0xFE;

    // MIDP ver
    public static final int MIDP_1_0 = 1;
    public static final int MIDP_2_0 = 2;

    /**
     * Sent as a single char in reply to a type 3 request, and placed as the first byte of every
     * rating request.
     */
    private byte playerId;
    // SMS confirmation target
    private String phoneNumber = "+70000000000";
    /**
     * Set when the server sends the connected message and cleared in CloseConnection. isConnection
     * needs this flag and a live link at the same time.
     */
    private boolean connected = false;

    public static Command m_cmdAbout = new Command("О программе...", Command.HELP, 1);
    /**
     * server connection stage, index of the status image:
     * 0 - идет соединение с сервером
     * 1 - соединен с сервером
     * 2 - ожидание соперника
     * < 0 - сообщать не нужно
     */
    private int connectStage = -1;
    // connection progress images
    private Image[] statusImages = new Image[4];
    // opponents of local player
    private Vector opponents = new Vector();
    // number of expected opponents
    private int expectedOpponents = 0;
    // true if canvas is ready for input
    private boolean ready = true;

    // debug information
    private String debugInfo = "";

    /**
     * Listeners are attached and the status images are loaded here, before any screen can fire a
     * command or ShowStatus can draw.
     */
    public NetMIDlet(byte playerId) {
        this.playerId = playerId;
        settingsForm.setCommandListener(this);
        gameTypeForm.setCommandListener(this);
        new SessionStarter(this);

        loadStatusImages();
        restoreForm.addCommand(yesCommand);
        restoreForm.addCommand(noCommand);
        restoreForm.setCommandListener(this);
        mainMenu.setCommandListener(this);

        loginMessageScreen.addCommand(okCommand);
        loginMessageScreen.setCommandListener(this);
        gameTypeMessageScreen.addCommand(okCommand);
        gameTypeMessageScreen.setCommandListener(this);
    }

    /**
     * Slots 0 to 2 follow connectStage, and slot 3 is the other waiting image that ShowStatus
     * swaps in. If one load throws, that slot and every later slot stay null.
     */
    private void loadStatusImages() {
        try {
            statusImages[0] = Image.createImage("/res/ConnectStatus/search_server.png");
            statusImages[1] = Image.createImage("/res/ConnectStatus/login.png");
            statusImages[2] = Image.createImage("/res/ConnectStatus/wait_player1.png");
            statusImages[3] = Image.createImage("/res/ConnectStatus/wait_player.png");
        } catch (IOException ioe) {
        }
    }

    public boolean isConnection() {
        if (link.isConnected() && connected) {
            return true;
        }
        return false;
    }

    public void Send(String aString, byte msgType) {
        link.sendText(aString, msgType);
    }

    public void Send(byte[] msg, byte msgType) {
        link.sendPacket(msg, msgType);
    }

    /**
     * method called when connection is established
     */
    public abstract void notifyConnection();

//-----------------------------------------------------------------------------
//          <PROTOCOL SECTION>
//-----------------------------------------------------------------------------
    /**
     * Callback for connection messages back from server
     * @param aServerReply
     */
    public void OnConnection(ServerReply aServerReply) {
        if (aServerReply.message != "on line!") {
            showConnectionError(aServerReply);
        } else {
            // Stage 1 selects the login image, and the shared game status moves to the login
            // state.
            connectStage = 1;
            GameState.setStatus(GameState.STATE_LOGIN);
        }
    }

    private void sendLoginData() {
        // Reply with type 31 to the server's type 21 request.
        Send(loginForm.getLoginName(), (byte) 31);
    }

    private void sendUserInfo() {
        // Reply with type 30 to the server's type 20 request.
        Send(settingsForm.getUserInfo(), (byte) 30);
    }

    private void sendSessionId() {
        // Reply with type 11 to the server's type 10 request. This is the same type the server
        // uses when it hands out a session id.
        Send(settingsForm.sessionId, (byte) 11);
    }

    private void showConnectionError(ServerReply aResponse) {
        showAlert("Connection", "Error:" + aResponse.message);
    }

    /**
     * show error text
     * @param e
     */
    public void ShowError(Throwable e) {
        String s = e.getMessage();
        showAlert("Error", "Error" + s);
    }

    /**
     * show error massage
     **/
    private void showAlert(String title, String message) {
        Alert alert = new Alert(title, message, null, null);
        // With an endless timeout the user must dismiss the alert, and then the screen that was
        // showing before it returns.
        alert.setTimeout(Alert.FOREVER);
        Display display = Display.getDisplay(this);
        display.setCurrent(alert);
    }

    /**
     * Connects client to the server
     */
    public void Connect() {
        // Stage 0 shows the server-search image. Any open link is dropped first, so only one
        // connection exists at a time.
        connectStage = 0;
        GameState.setStatus(GameState.STATE_CONNECTING);
        if (link.isConnected()) {
            link.disconnect();
        }
        link.connect(settingsForm.getServer());
    }

    /**
     * Обработчик команд.
     */
    public void commandAction(Command c, Displayable s) {
        // The specific command and screen pairs are checked first, then the global exit and about
        // commands, and then the remaining screens. A command from a screen not named in any
        // branch is ignored.
        if (c == okCommand && s == settingsForm) {
            restoreScreen();
        } else if (c == okCommand && s == gameTypeForm) {
            restoreScreen();
            sendGameChoice();
        } else if ((c == enterCommand || c == registerCommand) && s == loginForm) {
            // If the login input is invalid, the form stays on screen and nothing is sent.
            if (!loginForm.isValid()) {
                return;
            }
            loginForm.submit();
            restoreScreen();
            // The enter command sends the credentials as type 14, and the register command sends
            // them as type 15.
            sendLoginInfo(c == enterCommand);

        } else if (c == m_cmdExit) {
            exitGame();
        } else if (c == m_cmdAbout) { // global commands
            Alert aboutAlert = new Alert("О программе", "Copyright(c) I.I. Ivanov, P.P. Petrov, S.S. Sidorov, N.N. Nikolaev 2005. All Rights Reserved. \n (c) Иванов И.И. Петров П.П. Сидоров С.С. Николаев Н.Н. 2005. Все права защищены.",
                    null, null);
            aboutAlert.setTimeout(Alert.FOREVER);
            Display display = Display.getDisplay(this);
            display.setCurrent(aboutAlert);
        } else {
            // showReconnectPrompt cleared ready, so it has to be set back here to release the wait
            // loop in OnNewData. Yes keeps the current link. Any other answer closes it, starts a
            // new session and connects again from stage 0.
            if (s == restoreForm) {
                ready = true;
                if (c != yesCommand) {
                    CloseConnection();
                    onSessionStart();
                    Connect();
                }
            } else {
                if (s == mainMenu && c == List.SELECT_COMMAND) {
                    String item = mainMenu.getString(mainMenu.getSelectedIndex());
                    if (item.equals("Вход")) {
                        loginForm.setRegister(false);
                    } else if (item.equals("Регистрация")) {
                        loginForm.setRegister(true);
                    } else {
                        // The third menu entry does not open the login form. Instead,
                        // Commands.menuCommand is passed back into this method with the list as
                        // its source.
                        commandAction(Commands.menuCommand, s);
                        return;
                    }
                    Display.getDisplay(this).setCurrent(loginForm);
                } else if (s == loginMessageScreen && c == okCommand) {
                    Display.getDisplay(this).setCurrent(mainMenu);
                } else if (s == gameTypeMessageScreen && c == okCommand) {
                    Display.getDisplay(this).setCurrent(gameTypeForm);
                }
            }
        }
    }

    private void sendLoginInfo(boolean isLogin) {
        String loginInfo = "" + (char) loginForm.getLoginName().length() +
                loginForm.getLoginName() + "" + (char) loginForm.getPassword().length() + loginForm.getPassword();
        Send(loginInfo, isLogin ? (byte) 14 : (byte) 15);
    }

    /**
     * ends game session
     */
    public final void exitGame() {
        // The close message is sent only over a live connection. Settings are saved before the
        // display is cleared and the MIDlet is destroyed, and destroyApp follows the same order.
        if (isConnection()) {
            CloseConnection();
        }
        settingsForm.saveSettings();
        Display.getDisplay(this).setCurrent(null);
        notifyDestroyed();
    }

    /**
     * called when game session starts
     */
    public abstract void onSessionStart();

    private void restoreScreen() {
        Display.getDisplay(this).setCurrent(returnScreen);
    }

    public void destroyApp(boolean unconditional) {
        if (isConnection()) {
            CloseConnection();
        }
        settingsForm.saveSettings();
        Display.getDisplay(this).setCurrent(null);
        notifyDestroyed();
    }

    public static final void ReportError(Throwable e) {
        Alert alertError = new Alert("Error:", "Error:" + e.getMessage(), null, AlertType.ERROR);
        alertError.setTimeout(2000);
    }

    /**
     * app-specific message receipt procedure
     * @param msg
     * @param msgType
     */
    public abstract void OnNewAppData(byte[] msg, byte msgType);

    // shows the main menu unless a server message is on screen
    private void showMainMenu() {
        // A server message that is on screen is not replaced here. The user reaches the menu from
        // it with the OK command.
        Displayable curScreen = Display.getDisplay(this).getCurrent();
        if (curScreen != loginMessageScreen) {
            Display.getDisplay(this).setCurrent(mainMenu);
        }
    }

    // starts a session and shows the game form unless a server message is on screen
    private void showGameTypeForm() {
        // A new session starts every time, but the game form is not shown over a server message
        // the user is still reading.
        onSessionStart();
        Displayable curScreen = Display.getDisplay(this).getCurrent();
        if (curScreen != gameTypeMessageScreen) {
            Display.getDisplay(this).setCurrent(gameTypeForm);
        }
    }

    private void sendGameChoice() {
        String text = gameTypeForm.getGameName();
        // A single-space name is sent as type 60. Any other name is sent with the form's game type
        // byte as the message type.
        if (text.equals(" ")) {
            Send(text, (byte) 60);
        } else {
            Send(gameTypeForm.getGameName(), gameTypeForm.getGameType());
        }
    }

    /**
     * Callback for messages from system level from net
     * @param msg
     * @param msgType
     */
    public void OnNewData(byte[] msg, byte msgType) {
        // wait for canvas to be ready for input
        while (!ready) {
            // This loop blocks the calling thread while the reconnect prompt is up, checking every
            // 100 ms. An interrupt is swallowed and the wait goes on.
            try {
                Thread.sleep(100);
            } catch (InterruptedException ie) {
            }
        }
        // The type bytes below are checked in order. Any type not listed here goes to
        // OnNewAppData.
        if (msgType == 11) { // session id from the server
            keepSessionId(SocketClient.fromUtf8(msg));
        } else if (msgType == 10) { // server asks the session id
            sendSessionId();
        } else if (msgType == 12) { // phone number for SMS confirmation
            phoneNumber = SocketClient.fromUtf8(msg);
            confirmSession();
        } else if (msgType == connectedMsgType) { // server confirms connection
            // Stage 2 shows a waiting image, and the subclass is told through notifyConnection
            // that the link is up.
            connectStage = 2;
            GameState.setStatus(GameState.STATE_WAIT_OPPONENT);
            connected = true;
            notifyConnection();
        } else if (msgType == 3) {	// server asks player ID
            sendPlayerId();
        } else if (msgType == disconnectMsgType) { // terminate session
            handleDisconnect();
        } else if (msgType == 14) {
            // global main menu
            showMainMenu();
        } else if (msgType == 60) {
            showGameTypeForm();
        } else if (msgType == 21) {
            // login process request
            sendLoginData();
        } else if (msgType == 20) {
            // user info request
            sendUserInfo();
        } else if (msgType == 105) {
            // reconnect prompt
            showReconnectPrompt(SocketClient.fromUtf8(msg));
        } else if (msgType == 70 || msgType == 71 || msgType == 72) {
            // Of types 70, 71 and 72, only 70 stores a name. An empty name from any of them ends
            // the list and starts the rating requests.
            addOpponent(SocketClient.fromUtf8(msg), msgType);
        } else if (msgType == 80) { // opponent rating
            addOpponentRating(msg);
        } else if (msgType == 4 ||
                msgType == chatMsgType) {
            // server text message
            Displayable curScreen = Display.getDisplay(this).getCurrent();
            // Server text is shown only while the login or game-type screens are on display, and
            // on any other screen it is dropped. deleteAll keeps only the latest message.
            if (curScreen == loginForm || curScreen == loginMessageScreen) {
                loginMessageScreen.deleteAll();
                loginMessageScreen.append(SocketClient.fromUtf8(msg) + "\n");
                if (curScreen != loginMessageScreen) {
                    Display.getDisplay(this).setCurrent(loginMessageScreen);
                }
            } else if (curScreen == gameTypeForm) {
                gameTypeMessageScreen.deleteAll();
                gameTypeMessageScreen.append(SocketClient.fromUtf8(msg) + "\n");
                if (curScreen != gameTypeMessageScreen) {
                    Display.getDisplay(this).setCurrent(gameTypeMessageScreen);
                }
            }
        } else if (msgType == 50) {
            handleEnd();
        } else {
            OnNewAppData(msg, msgType);
        }
    }

    private void showReconnectPrompt(String name) {
        // While ready is false, every later OnNewData call waits until the user answers
        // restoreForm.
        ready = false;
        restoreForm.deleteAll();
        restoreForm.append("Попытаться восстановить партию с игроком " + name + " ?");
        Display.getDisplay(this).setCurrent(restoreForm);
    }

    private void addOpponent(String name, byte msgType) {
        if (name.length() > 0) {
            if (msgType == 70) {
                // The rating starts as -1, a placeholder until the rating reply for this name
                // arrives.
                opponents.addElement(new StringIntPair(name, -1));
            }
        } else {
            requestRatings();
        }
    }

    public final void requestOpponents() {
        // The list is cleared before the request, so the names that come back through addOpponent
        // replace any earlier ones.
        opponents.removeAllElements();
        Send(" ", (byte) 70);
    }

    private void requestRatings() {
        // One rating request is sent per stored name. The count is kept and the list is emptied,
        // so that addOpponentRating rebuilds it with real ratings. For example, three names give
        // expectedOpponents 3, and the third rating reply calls onOpponentsLoaded. With no names,
        // no request is sent and the callback never runs.
        Enumeration en = opponents.elements();
        while (en.hasMoreElements()) {
            StringIntPair op = (StringIntPair) en.nextElement();
            requestRating(SocketClient.toUtf8(op.name));
        }
        expectedOpponents = opponents.size();
        opponents.removeAllElements();
    }

    private void requestRating(byte[] msg) {
        // The packet is the player id byte followed by the UTF-8 name. For example, id 2 with name
        // "ab" gives {2,'a','b'}.
        byte[] arr = new byte[msg.length + 1];
        arr[0] = playerId;
        for (int i = 0; i < msg.length; i++) {
            arr[i + 1] = msg[i];
        }
        Send(arr, (byte) 80);
    }

    /**
     * Returns 0 when the local login is not in the list.
     */
    public int GetMyRating() {
        String mylogin = GetLogin();
        Enumeration en = opponents.elements();
        while (en.hasMoreElements()) {
            StringIntPair op = (StringIntPair) en.nextElement();
            if (op.name.equals(mylogin)) {
                return op.value;
            }
        }
        return 0;
    }

    public void ShowOpRating(Form aForm) {
        String mylogin = GetLogin();
        Enumeration en = opponents.elements();
        while (en.hasMoreElements()) {
            StringIntPair op = (StringIntPair) en.nextElement();
            // The local player's own entry is left out, so only the other players are shown.
            if (!op.name.equals(mylogin)) {
                aForm.append("Имя соперника: " + op.name + "\n");
                aForm.append("Рейтинг: " + op.value + "\n");
            }
        }
    }

    /**
     * Callback invoked when the ratings of all expected opponents are received
     */
    public void onOpponentsLoaded() {
    }

    /**
     * adds an opponent's name and rating
     * @param msg - The received data packet
     */
    public final void addOpponentRating(byte[] msg) {
        // The packet is one leading byte, which is skipped, then the UTF-8 name up to a zero byte,
        // then the rating as ASCII digits. For example, {1,'a','b',0,'1','5','0','0'}: the scan
        // stops at index 3, so the name is "ab", reading resumes at index 4, and the rating is
        // 1500. If no digits follow the name, parseInt throws.
        String op = "";
        String rating = "";
        int pos = 1;

        while (pos < msg.length && msg[pos] != 0) {
            pos++;
        }
        byte[] name = new byte[pos - 1];
        System.arraycopy(msg, 1, name, 0, name.length);
        op = SocketClient.fromUtf8(name);
        pos++;
        while (pos < msg.length) {
            rating += (char) msg[pos];
            ++pos;
        }
        int r = Integer.parseInt(rating);
        opponents.addElement(new StringIntPair(op, r));
        // The callback runs only when the count equals expectedOpponents exactly, so it fires once
        // per batch.
        if (expectedOpponents == opponents.size()) {
            onOpponentsLoaded();
        }
    }

    public final void handleDisconnect() {
        // Stage -1 hides the status image. The status moves to ending only if it is not already
        // idle, so an idle client stays idle.
        link.disconnect();
        connectStage = -1;
        if (GameState.getStatus() != GameState.STATE_IDLE) {
            GameState.setStatus(GameState.STATE_ENDING);
        }
    }

    public void SendExit() {
        // An empty text packet is sent with the close-socket type.
        Send("", MMF_CLOSE_SOCKET);
    }

    public final void handleEnd() {
        // Stage -1 hides the status image, and play starts.
        connectStage = -1;
        GameState.setStatus(GameState.STATE_PLAYING);
    }

    private void sendPlayerId() {
        Send("" + (char) playerId, (byte) 3);
    }

    private void confirmSession() {
        sendConfirmation();
    }

    private void keepSessionId(String sessionId) {
        settingsForm.setSessionId(sessionId);
    }

    /**
     * Only an exact "MIDP-1.0" or "MIDP-2.0" profile string is recognised. A missing property, or
     * any other value including a list of several profiles, gives 0.
     */
    public static int GetMIDPVer() {
        int midpVer = 0;
        String ver = System.getProperty("microedition.profiles");
        if ("MIDP-1.0".equals(ver)) {
            midpVer = MIDP_1_0;
        } else if ("MIDP-2.0".equals(ver)) {
            midpVer = MIDP_2_0;
        }
        return midpVer;
    }

    public void CloseConnection() {
        // The disconnect message goes out while the link is still open. After that the flag, link,
        // stage and status are all reset to idle.
        Send(" ", disconnectMsgType);
        connected = false;
        disconnectLink();
        connectStage = -1;
        GameState.setStatus(GameState.STATE_IDLE);
    }

    private void disconnectLink() {
        link.disconnect();
    }

    private void sendConfirmation() {
        // SMS is used only when the SMSC property exists and the phone number is longer than one
        // character. In every other case the session id is sent over the socket as type 111.
        if (System.getProperty("wireless.messaging.sms.smsc") != null) { // есть SMS
            String target = "sms://" + phoneNumber + ":60000";
            if (phoneNumber.length() > 1) { // есть телефон
                final SmsProbe probe = new SmsProbe(this); // проба
                // Any probe result other than 2 ends the MIDlet, and no confirmation is sent.
                if (probe.probeResult != 2) {
                    notifyDestroyed();
                    return; // когда не удалось - выходим
                }
                new SmsSender(this, target, settingsForm.sessionId); // отправляем подтверждение
            } else {
                Send(settingsForm.sessionId, (byte) 111);
            }
        } else { // нет SMS - TCP/IP
            Send(settingsForm.sessionId, (byte) 111);
        }

    }

    /**
     * Sends the same type 111 confirmation over the socket directly, with no SMS check.
     */
    public void Confirm() {
        Send(settingsForm.sessionId, (byte) 111);
    }

    public void ShowStatus(Canvas aTarget, Graphics g) {
        // These offsets are indexed by the selected image size, 0 to 2. The image is centred
        // horizontally, and its top sits that far above the canvas centre. For example, size 1 on
        // a 176x208 canvas draws at x 88, y 104 - 35 = 69. At stage 2 image 3 is used instead,
        // unless the game type is 60.
        int[] h = new int[]{
            29, 35, 42};
        if (connectStage >= 0) {
            Image image = statusImages[connectStage];
            if (connectStage == 2 && gameTypeForm.getGameType() != 60) {
                image = statusImages[3];
            }
            g.drawImage(image, aTarget.getWidth() / 2,
                    aTarget.getHeight() / 2 - h[ScaledImageLoader.getSelectedSize()], Graphics.HCENTER | Graphics.TOP);
        }
    }

    public String DebugInfo() {
        return debugInfo;
    }

    public void ShowDebug(String aMsg) {
        debugInfo = aMsg;
        Canvas c = null;
        try {
            // The debug text is always stored, but a repaint happens only when the current screen
            // is a Canvas. A form on screen causes a ClassCastException, which is ignored.
            c = (Canvas) Display.getDisplay(this).getCurrent();
            if (c != null) {
                c.repaint();
            }
        } catch (ClassCastException ex) {
        }
    }

    public abstract void NotifyTestMsg();

}// class end
