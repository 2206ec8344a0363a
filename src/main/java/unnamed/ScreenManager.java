/*
 * Wraps the animated menu canvas: images are passed through to it, show makes it current with the
 * idle-state commands, and clear stops its animation.
 */
package unnamed;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Экран ожидания: анимированное главное меню
 */
public final class ScreenManager
{
	private MIDlet midlet;
	private CommandListener listener;
	private MenuCanvas menu;

	public ScreenManager(MIDlet midlet, CommandListener listener)
	{
		this.midlet = midlet;
		this.listener = listener;
		this.menu = new MenuCanvas(listener);
	}

	public final void setImages(Image boardImage, Image overlayImage, int[] menuOffsets)
	{
		menu.setImages(boardImage, overlayImage, menuOffsets);
	}

	public final void show()
	{
		// Commands and listener are set again on every show, before the menu becomes current and
		// is refreshed.
		Commands.addCommands(Commands.getCommandsFor(GameState.STATE_IDLE), menu);
		menu.setCommandListener(listener);
		Display.getDisplay(midlet).setCurrent(menu);
		menu.refresh();
	}

	public final void clear()
	{
		menu.stopAnimation();
	}
}
