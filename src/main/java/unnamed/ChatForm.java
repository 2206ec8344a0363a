/*
 * Chat screen with a text field for outgoing messages and a log of incoming ones. Commands go to
 * the game board, which is set as the listener. handleCommand either sends the typed text prefixed
 * with the login or returns to the game canvas.
 */
package unnamed;

import JalbeRia.MGameBoardBase;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public final class ChatForm extends Form
{
    private TextField inputField;
    private StringItem chatLog;
    public MGameBoardBase gameBoard;

    public static Command[] commands = new Command[] { Commands.sendCommand, Commands.backCommand };

    public ChatForm(MGameBoardBase gameBoard)
    {
        super("Чат");

        // Input is limited to 0x40, that is 64, characters.
        inputField = new TextField("Отправить:", "Hello", 0x40, TextField.ANY);
        this.chatLog = new StringItem("чат:", "");

        this.gameBoard = gameBoard;
        layoutItems();
        addCommands();
        this.setCommandListener(gameBoard);
    }

    private void layoutItems()
    {
        // UCB_CYRILLIC is a MIDP Unicode character block name used as an input mode hint.
        inputField.setInitialInputMode("UCB_CYRILLIC");
        this.append(inputField);
        this.append(chatLog);
    }

    private void addCommands()
    {
        for (int i = 0, n = commands.length; i < n; i++)
        {
            this.addCommand(commands[i]);
        }
    }

    private void sendMessage()
    {
        String message = gameBoard.GetLogin() + " : " + inputField.getString();
        gameBoard.Send(message, (byte) 32);
        inputField.setString("");
    }

    public final void appendMessage(String newText)
    {
        // The newest text goes on top, and only the first 1024 characters of the old log are kept.
        // A 1500-character log therefore loses its oldest 476 characters.
        chatLog.setText(newText + "\n"
                + chatLog.getText().substring(0, Math.min(chatLog.getText().length(), 1024)));
    }

    public final void handleCommand(Command c)
    {
        if (c == Commands.backCommand)
        {
            gameBoard.NotifyMesageIsRead();
            gameBoard.ShowGameCanvas();
        }
        else
        {
            if (c == Commands.sendCommand)
            {
                sendMessage();
            }
        }
    }
}
