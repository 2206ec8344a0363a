/*
 * In-game menu list with built-in entries for surrender, an optional draw and back, plus extra
 * game items placed between them. handleSelection acts on the chosen label. Surrender first shows
 * a yes/no form, whose commands this class handles itself.
 */
package unnamed;

import JalbeRia.MGameBoardBase;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

public final class GameMenu extends List implements CommandListener {
    private MGameBoardBase gameBoard = null;
    private Form confirmForm = null;
    private MIDlet midlet = null;

    public GameMenu(MIDlet midlet, MGameBoardBase board, boolean withDraw) {
        super("меню игры", List.IMPLICIT);
        gameBoard = board;
        populateList(null, withDraw);
        this.midlet = midlet;
        buildConfirmForm();
        addCommand(Commands.backCommand);
    }

    private void buildConfirmForm() {
        confirmForm = new Form("Подтверждение");
        confirmForm.append("Вы уверены?");
        Commands.addCommands(Commands.confirmCommands, confirmForm);
        confirmForm.setCommandListener(this);
    }

    public final void populateList(String[] arrItems, boolean withDraw) {
        // Rebuilds the list with surrender always first and back always last.
        deleteAll();
        append("Сдаться", null);
        if (withDraw) {
            append("Ничья", null);
        }

        if (arrItems != null) {
            for (int i = 0; i < arrItems.length; i++) {
                append(arrItems[i], null);
            }
        }

        append("назад", null);
    }

    public final boolean handleSelection() {
        // Matches by label, so an extra item with the same text as a built-in entry triggers the
        // built-in action. Returns true for back and draw, false while the confirmation form is
        // shown, and the board's answer for any other item.
        String selected = getString(getSelectedIndex());
        if (selected.equals("назад")) {
            return true;
        } else if (selected.equals("Ничья")) {
            gameBoard.NotifyDraw();
            return true;
        } else if (selected.equals("Сдаться")) {
            showConfirmForm();
            return false;
        } else {
            return gameBoard.OnGameCommand(selected);
        }
    }

    private void showConfirmForm() {
        Display.getDisplay(midlet).setCurrent(confirmForm);
    }

    public final void commandAction(Command cmd, Displayable displayable) {
        // Only commands from the confirmation form are acted on; yes surrenders and no returns to
        // this list.
        if (displayable == confirmForm) {
            if (cmd == Commands.yesCommand) {
                gameBoard.NotifySurrender();
            } else if (cmd == Commands.noCommand) {
                Display.getDisplay(midlet).setCurrent(this);
            }
        }
    }
}
