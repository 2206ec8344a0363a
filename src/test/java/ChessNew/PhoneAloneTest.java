/*
 * Drives the MIDlet with no server: the idle menu canvas, options kept in the record store, help,
 * about and exit. Tests run in name order on one shared MIDlet and depend on where earlier tests
 * leave the menu cursor. From the start, one DOWN reaches options; in the next test one more DOWN
 * reaches help, and UP leads back to options. The exit test ends the MIDlet, so no test can follow
 * it.
 */
package ChessNew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import JalbeRia.NetMIDlet;
import unnamed.Commands;
import unnamed.HelpScreen;
import unnamed.MenuCanvas;
import unnamed.OptionStore;
import unnamed.OptionsScreen;

/** Jobs 1 to 5: the phone alone. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PhoneAloneTest
{
	private static ChessMidlet midlet;

	@BeforeClass
	public static void start()
	{
		midlet = Phone.start();
		Phone.waitFor(MenuCanvas.class);
	}

	private static MenuCanvas menu()
	{
		Phone.waitFor(MenuCanvas.class);
		return (MenuCanvas) Phone.current();
	}

	@Test
	public void a_idleMenuIsPainted()
	{
		final MenuCanvas menu = menu();
		// the animated cursor is painted into the canvas's buffer frame after frame
		final javax.microedition.lcdui.Image shot = javax.microedition.lcdui.Image.createImage(menu.getWidth(), menu.getHeight());
		Phone.waitUntil(new Phone.Check() { public boolean ok() {
			int[] px = new int[1];
			menu.paint(shot.getGraphics());
			// Samples the pixel 7 above the centre and compares only the low 24 bits, ignoring
			// alpha. The check passes once that pixel is not white, and the canvas is repainted on
			// each poll because the cursor keeps moving.
			shot.getRGB(px, 0, 1, menu.getWidth() / 2, menu.getHeight() / 2 - 7, 1, 1);
			return (px[0] & 0xffffff) != 0xffffff;
		} });
	}

	@Test
	public void b_optionsToggleAndAreKeptInTheRecordStore()
	{
		MenuCanvas menu = menu();
		Phone.key(menu, Canvas.DOWN);
		Phone.key(menu, Canvas.FIRE);
		Phone.waitFor(OptionsScreen.class);
		OptionsScreen options = (OptionsScreen) Phone.current();
		boolean sound = OptionsScreen.isSoundEnabled();
		options.setSelectedIndex(0, true);
		Phone.command(List.SELECT_COMMAND);
		assertEquals(!sound, OptionsScreen.isSoundEnabled());
		// Read back from the COMMON_OPTIONS store with the old value as the default, so the toggle
		// must really have been written.
		assertEquals(!sound, new OptionStore("COMMON_OPTIONS").getFlag("Звук", sound));
		options.setSelectedIndex(1, true);
		Phone.command(List.SELECT_COMMAND);
		// Unlike sound, chat is asserted on rather than flipped, so the test expects it to be off
		// beforehand.
		assertTrue(OptionsScreen.isChatEnabled());
		Phone.command(Commands.backCommand);
		menu();
	}

	@Test
	public void c_helpGoesBackToTheMovingMenu()
	{
		MenuCanvas menu = menu();
		Phone.key(menu, Canvas.DOWN);
		Phone.key(menu, Canvas.FIRE);
		Phone.waitFor(HelpScreen.class);
		HelpScreen help = (HelpScreen) Phone.current();
		assertTrue(help.size() > 0);
		help.commandAction(Commands.backCommand, help);
		menu = menu();
		Phone.key(menu, Canvas.UP);
		Phone.key(menu, Canvas.FIRE);
		Phone.waitFor(OptionsScreen.class);
		Phone.command(Commands.backCommand);
	}

	@Test
	public void d_aboutShowsTheCopyright()
	{
		Phone.command(NetMIDlet.m_cmdAbout);
		Phone.waitFor(Alert.class);
		assertTrue(((Alert) Phone.current()).getString().startsWith("Copyright"));
	}

	@Test
	public void e_exitEndsTheMidlet()
	{
		midlet.commandAction(NetMIDlet.m_cmdExit, Phone.current());
		// Done once MIDletBridge no longer reports this instance as the current MIDlet.
		Phone.waitUntil(new Phone.Check() { public boolean ok() { return MIDletBridge.getCurrentMIDlet() != midlet; } });
	}
}
