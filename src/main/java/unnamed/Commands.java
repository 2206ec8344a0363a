/*
 * Holds the shared Command objects and, for each GameState screen state, the array of commands
 * shown on that screen. showScreen moves the command set from the previously shown displayable to
 * a new one and makes the new one current. getCommandsFor reads the per-state arrays and
 * setCommandsFor replaces them. Handlers compare commands by reference, as GameMenu does with
 * yesCommand and noCommand, so each command is a single static instance.
 */
package unnamed;

import JalbeRia.MGameBoardBase;
import JalbeRia.NetMIDlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public final class Commands {
    /**
     * Every command shares NetMIDlet's type and priority 0, so the device decides their order on
     * screen.
     */
    public static final Command menuCommand = new Command("Гл.меню", NetMIDlet.COMMAND_TYPE, 0);
    public static final Command chatCommand = new Command("Чат", NetMIDlet.COMMAND_TYPE, 0);
    public static final Command sendCommand = new Command("Отправить", NetMIDlet.COMMAND_TYPE, 0);
    public static final Command optionsCommand = new Command("Опции", NetMIDlet.COMMAND_TYPE, 0);
    public static final Command partyMenuCommand = new Command("Меню партии", NetMIDlet.COMMAND_TYPE, 0);
    public static final Command startCommand = new Command("Старт", NetMIDlet.COMMAND_TYPE, 0);
    public static final Command restartCommand = new Command("Заново", NetMIDlet.COMMAND_TYPE, 0);
    public static final Command ratingCommand = new Command("Рейтинг", NetMIDlet.COMMAND_TYPE, 0);
    public static final Command backCommand = new Command("Назад", NetMIDlet.COMMAND_TYPE, 0);
    public static final Command noCommand = new Command("Нет", NetMIDlet.COMMAND_TYPE, 0);
    public static final Command yesCommand = new Command("Да", NetMIDlet.COMMAND_TYPE, 0);

    public static final Command helpCommand = new Command("Справка", NetMIDlet.COMMAND_TYPE, 0);
    /**
     * These arrays are not final. setCommandsFor can swap any of them, and later getCommandsFor
     * calls return the replacement.
     */
    public static Command[] mainCommands = {startCommand, optionsCommand, NetMIDlet.m_cmdAbout, NetMIDlet.m_cmdExit};
    public static Command[] connectingCommands = {helpCommand, menuCommand};
    public static Command[] loginCommands = {helpCommand, menuCommand};
    public static Command[] waitOpponentCommands = {helpCommand, menuCommand};
    public static Command[] playingCommands = {
            chatCommand,
            partyMenuCommand,
            optionsCommand,
            ratingCommand,
            helpCommand,
            menuCommand};
    public static Command[] restartCommands = {restartCommand, menuCommand};
    public static Command[] confirmCommands = {yesCommand, noCommand};

    public static Command[] drawOfferSentCommands;
    /**
     * Set by showScreen so that the next call can strip these commands from activeDisplayable.
     */
    private Command[] activeCommands = null;
    public Displayable activeDisplayable = null;

    static {
        // Static initialisers run in textual order, so helpCommand and menuCommand are already set
        // here.
        drawOfferSentCommands = new Command[]{helpCommand, menuCommand};
    }

    public final void showScreen(Command[] arrCommands, Displayable disp, MGameBoardBase listener) {
        // Clearing must happen before activeCommands is overwritten, or the previous screen would
        // keep its old commands.
        clearCommands();
        activeCommands = arrCommands;
        addCommands(arrCommands, disp);
        disp.setCommandListener(listener);
        // Display.getDisplay takes a MIDlet, so the listener passed here is the application's
        // MIDlet as well as its command listener.
        Display.getDisplay(listener).setCurrent(disp);
        activeDisplayable = disp;
    }

    public static void addCommands(Command[] arrCommands, Displayable disp) {
        for (Command command : arrCommands) {
            disp.addCommand(command);
        }
    }

    private void clearCommands() {
        // Does nothing before the first showScreen, while both fields are still null.
        if (activeCommands != null && activeDisplayable != null) {
            for (int i = 0; i < activeCommands.length; i++) {
                activeDisplayable.removeCommand(activeCommands[i]);
            }
        }
    }

    /**
     * Returns null for any state not listed here; passing that null on to addCommands would throw
     * a NullPointerException in its loop.
     */
    public static Command[] getCommandsFor(int screenState) {
        Command[] arrCommands = null;
        if (screenState == GameState.STATE_IDLE) {
            arrCommands = mainCommands;
        } else if (screenState == GameState.STATE_CONNECTING) {
            arrCommands = connectingCommands;
        } else if (screenState == GameState.STATE_LOGIN) {
            arrCommands = loginCommands;
        } else if (screenState == GameState.STATE_WAIT_OPPONENT) {
            arrCommands = waitOpponentCommands;
        } else if (screenState == GameState.STATE_PLAYING) {
            arrCommands = playingCommands;
        } else if (screenState == GameState.STATE_DRAW_OFFER_SENT) {
            arrCommands = drawOfferSentCommands;
        } else if (screenState == GameState.STATE_ENDING) {
            arrCommands = restartCommands;
        } else if (screenState == GameState.STATE_DRAW_OFFER_RECEIVED) {
            // A received draw offer reuses confirmCommands, the same yes/no pair that GameMenu
            // puts on its confirmation form.
            arrCommands = confirmCommands;
        }
        return arrCommands;
    }

    /**
     * Unknown states are ignored. Replacing an array does not change a displayable that already
     * shows the old commands.
     */
    public static void setCommandsFor(int screenState, Command[] arrCommands) {
        if (screenState == GameState.STATE_IDLE) {
            mainCommands = arrCommands;
        } else if (screenState == GameState.STATE_CONNECTING) {
            connectingCommands = arrCommands;
        } else if (screenState == GameState.STATE_LOGIN) {
            loginCommands = arrCommands;
        } else if (screenState == GameState.STATE_WAIT_OPPONENT) {
            waitOpponentCommands = arrCommands;
        } else if (screenState == GameState.STATE_PLAYING) {
            playingCommands = arrCommands;
        } else if (screenState == GameState.STATE_DRAW_OFFER_SENT) {
            drawOfferSentCommands = arrCommands;
        } else if (screenState == GameState.STATE_ENDING) {
            restartCommands = arrCommands;
        } else if (screenState == GameState.STATE_DRAW_OFFER_RECEIVED) {
            confirmCommands = arrCommands;
        }
    }
}
