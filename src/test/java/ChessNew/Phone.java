/*
 * Starts the chess MIDlet once per JVM in headless MicroEmulator and caches the instance. The
 * helpers poll conditions, read the current screen and send commands to it.
 */
package ChessNew;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import unnamed.MenuCanvas;

/**
 * Starts the suite in headless MicroEmulator (one MIDlet a JVM) and drives it as a player would.
 */
public final class Phone
{
	private static ChessMidlet midlet;

	public static synchronized ChessMidlet start()
	{
		// Synchronized, with a null check, so every caller shares the one MIDlet and the emulator
		// starts only once.
		if (midlet == null)
		{
			Headless.main(new String[] { "--usesystemclassloader", "ChessNew.ChessMidlet" });
			waitUntil(new Check() { public boolean ok() { return MIDletBridge.getCurrentMIDlet() instanceof ChessMidlet; } });
			midlet = (ChessMidlet) MIDletBridge.getCurrentMIDlet();
		}
		return midlet;
	}

	public interface Check
	{
		boolean ok();
	}

	public static void waitUntil(Check check)
	{
		// Ten seconds from the first check, with a recheck every 50 ms; on timeout it throws
		// AssertionError so JUnit reports a failure.
		long end = System.currentTimeMillis() + 10000;
		while (!check.ok())
		{
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			try { Thread.sleep(50); } catch (InterruptedException e) { }
		}
	}

	public static Displayable current()
	{
		return Display.getDisplay(midlet).getCurrent();
	}

	public static void waitFor(final Class screen)
	{
		waitUntil(new Check() { public boolean ok() { return screen.isInstance(current()); } });
	}

	public static void command(Command c)
	{
		// The command goes to whatever screen is current at that moment, so callers wait for the
		// right screen first.
		midlet.commandAction(c, current());
	}

	/** a joystick key pressed and released on the idle menu */
	public static void key(MenuCanvas menu, int gameAction)
	{
		int code = menu.getKeyCode(gameAction);
		menu.keyPressed(code);
		menu.keyReleased(code);
	}
}
