/*
 * Shows help text as a form with one help string per line and a back command; a null array gives
 * an empty form.
 */
package unnamed;

import JalbeRia.MGameBoardBase;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Справка по игре
 */
public final class HelpScreen extends Form implements CommandListener
{
	private MGameBoardBase midlet;
	private Displayable previous;

	public HelpScreen(MGameBoardBase midlet, String[] help)
	{
		super("Справка");
		this.midlet = midlet;
		for (int i = 0; help != null && i < help.length; i++)
		{
			append(help[i] + "\n");
		}
		addCommand(Commands.backCommand);
		setCommandListener(this);
	}

	public final void open(Displayable from)
	{
		// Stored so that the back command can return to this screen.
		previous = from;
		Display.getDisplay(midlet).setCurrent(this);
	}

	public final void commandAction(Command c, Displayable d)
	{
		// Any command leads here; while the game is idle the game canvas is shown instead of the
		// screen given to open.
		if (GameState.getStatus() == GameState.STATE_IDLE)
		{
			midlet.ShowGameCanvas();
		}
		else
		{
			Display.getDisplay(midlet).setCurrent(previous);
		}
	}
}
