package unnamed;

import JalbeRia.MGameBoardBase;
import JalbeRia.NetMIDlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public final class Commands {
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
    public static Command[] mainCommands = {startCommand, optionsCommand, NetMIDlet.m_cmdAbout, NetMIDlet.m_cmdExit};
    public static Command[] startHelpCommands = {helpCommand, menuCommand};
    public static Command[] resultHelpCommands = {helpCommand, menuCommand};
    public static Command[] waitHelpCommands = {helpCommand, menuCommand};
    public static Command[] chatCommands = {
            chatCommand,
            partyMenuCommand,
            optionsCommand,
            ratingCommand,
            helpCommand,
            menuCommand};
    public static Command[] restartCommands = {restartCommand, menuCommand};
    public static Command[] confirmCommands = {yesCommand, noCommand};

    public static Command[] gameCommands;
    private Command[] activeCommands = null;
    public Displayable activeDisplayable = null;

    static {
        gameCommands = new Command[]{helpCommand, menuCommand};
    }

    public final void showScreen(Command[] arrCommands, Displayable disp, MGameBoardBase listener) {
        clearCommands();
        activeCommands = arrCommands;
        addCommands(arrCommands, disp);
        disp.setCommandListener(listener);
        Display.getDisplay(listener).setCurrent(disp);
        activeDisplayable = disp;
    }

    public static void addCommands(Command[] arrCommands, Displayable disp) {
        for (Command command : arrCommands) {
            disp.addCommand(command);
        }
    }

    private void clearCommands() {
        if (activeCommands != null && activeDisplayable != null) {
            for (int i = 0; i < activeCommands.length; i++) {
                activeDisplayable.removeCommand(activeCommands[i]);
            }
        }
    }

    public static Command[] getCommandsFor(int screenState) {
        Command[] arrCommands = null;
        if (screenState == GameState.STATE_IDLE) {
            arrCommands = mainCommands;
        } else if (screenState == GameState.STATE_MOVE) {
            arrCommands = startHelpCommands;
        } else if (screenState == GameState.STATE_WAIT) {
            arrCommands = resultHelpCommands;
        } else if (screenState == GameState.STATE_CHECK) {
            arrCommands = waitHelpCommands;
        } else if (screenState == GameState.STATE_PLAYING) {
            arrCommands = chatCommands;
        } else if (screenState == GameState.STATE_RESIGN) {
            arrCommands = gameCommands;
        } else if (screenState == GameState.STATE_ENDING) {
            arrCommands = restartCommands;
        } else if (screenState == GameState.STATE_DRAW) {
            arrCommands = confirmCommands;
        }
        return arrCommands;
    }

    public static void setCommandsFor(int screenState, Command[] arrCommands) {
        if (screenState == GameState.STATE_IDLE) {
            mainCommands = arrCommands;
        } else if (screenState == GameState.STATE_MOVE) {
            startHelpCommands = arrCommands;
        } else if (screenState == GameState.STATE_WAIT) {
            resultHelpCommands = arrCommands;
        } else if (screenState == GameState.STATE_CHECK) {
            waitHelpCommands = arrCommands;
        } else if (screenState == GameState.STATE_PLAYING) {
            chatCommands = arrCommands;
        } else if (screenState == GameState.STATE_RESIGN) {
            gameCommands = arrCommands;
        } else if (screenState == GameState.STATE_ENDING) {
            restartCommands = arrCommands;
        } else if (screenState == GameState.STATE_DRAW) {
            confirmCommands = arrCommands;
        }
    }
}
