/*
 * Runs the animated main menu: a board image and an overlay drawn centred, with an animated 12x12
 * cursor sprite beside the selected one of four commands. A key acts only when its release matches
 * the game action of the last press. Up and down then move the selection with wraparound, and fire
 * hands the selected command to the listener. refresh resumes the TickTask only once setImages has
 * supplied both images; stopAnimation pauses the loop.
 */
package unnamed;

import JalbeRia.MGameBoardBase;
import JalbeRia.NetMIDlet;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

public final class MenuCanvas extends GameCanvas
{
	private TickTask animation;
	private Image overlayImage, boardImage;
	/**
	 * Row, column and extra offsets for the cursor. They are zeros until setImages replaces them,
	 * and a replacement needs at least three entries.
	 */
	private int[] menuOffsets = new int[] { 0, 0, 0 };
	private Sprite cursorSprite;
	/**
	 * Game action of the key held down, or -1 once it has been used, so each press triggers at
	 * most one action.
	 */
	private int pressedAction = -1;
	private static final Command[] menuCommands = {
			Commands.startCommand,
			Commands.optionsCommand,
			Commands.helpCommand,
			NetMIDlet.m_cmdExit };
	private CommandListener commandListener;
	private int selectedIndex = 0;

	public MenuCanvas(CommandListener listener)
	{
		super(false);
		loadCursorSprite();
		this.commandListener = listener;
		this.animation = new TickTask(this);
	}

	public final void refresh()
	{
		if (boardImage != null && overlayImage != null)
		{
			animation.resume();
		}
		updateCursor();
	}

	/**
	 * Остановить анимацию
	 *
	 */
	public final void stopAnimation()
	{
		animation.pauseLoop();
	}

	/**
	 * 
	 * @param x - x
	 * @param y - y
	 */
	private void positionCursor(final int x, final int y)
	{
		if (cursorSprite != null)
		{
			cursorSprite.setRefPixelPosition(x,
					y - cursorSprite.getHeight() / 2);
		}
	}

	// обработчики меню

	public final void keyPressed(final int keyCode)
	{
		pressedAction = getGameAction(keyCode);
		// The sound plays on every press, even when the release later does not match.
		MGameBoardBase.playSound(AnimationLoop.finalSteps);
	}

	public final void keyReleased(final int keyCode)
	{
		final int action = getGameAction(keyCode);
		if (action == pressedAction)
		{
			final int i = pressedAction;
			pressedAction = -1;
			handleAction(i);
		}
	}

	private void handleAction(final int action)
	{
		if (action == Canvas.UP)
		{
			moveSelection(-1);
			updateCursor();
		} else if (action == Canvas.DOWN)
		{
			moveSelection(1);
			updateCursor();
		} else if (action == Canvas.FIRE)
		{
			commandListener.commandAction(menuCommands[selectedIndex], this);
            // The command may switch displays. Only when the menu is no longer shown, and the
            // command was neither start nor exit, is the loop stopped rather than left running.
            if (menuCommands[selectedIndex] != Commands.startCommand && 
            		menuCommands[selectedIndex] != NetMIDlet.m_cmdExit &&
            		!this.isShown()) {
				animation.stopLoop();				
			}
		}
	}

	private void updateCursor()
	{
		// Example: height 200, offsets {40, 20, 30} and selection 2 give y = 100 - 40 + 40 = 100
		// and x = width/2 - 30. positionCursor then raises the sprite by half its height so that
		// it is centred on that y.
		int y = getHeight() / 2 - getRowOffset() + getColumnOffset() * selectedIndex;
		int x = getWidth() / 2;
		x -= getExtraOffset();
		positionCursor(x, y);
	}

	/**
	 * Сдвигает выбранный пункт по кругу
	 * @param direction
	 */
	private void moveSelection(final int direction)
	{
		// Wraps: moving down from the last of the four items goes to 0, and moving up from 0 goes
		// to 3.
		selectedIndex += direction;
		if (selectedIndex > menuCommands.length - 1)
		{
			selectedIndex = 0;
		} else if (selectedIndex < 0)
		{
			selectedIndex = menuCommands.length - 1;
		}
	}

	public final void paintFrame()
	{
		// Draws into the GameCanvas off-screen buffer and shows it with flushGraphics; each call
		// also moves the cursor animation on by one frame.
		final Graphics g = getGraphics();
		paintScene(g);
		cursorSprite.nextFrame();
		cursorSprite.paint(g);
		flushGraphics();
	}

	private void paintScene(final Graphics g)
	{
		clearBackground(g);
		// Board first, then the overlay on top, both centred; both images must have been set.
		g.drawImage(boardImage, getWidth() / 2, getHeight() / 2,
				Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(overlayImage, getWidth() / 2, getHeight() / 2,
				Graphics.HCENTER | Graphics.VCENTER);
	}

	private void clearBackground(final Graphics g)
	{
		g.setColor(0xffffff);
		g.fillRect(0, 0, getWidth(), getHeight());
	}

	public final void setImages(final Image boardImage,
			final Image overlayImage, final int[] menuOffsets)
	{
		this.boardImage = boardImage;
		this.overlayImage = overlayImage;
		this.menuOffsets = menuOffsets;
	}

	/**
	 * 
	 * @return row offset
	 */
	private int getRowOffset()
	{
		return menuOffsets[0];
	}

	/**
	 * 
	 * @return column offset
	 */
	private int getColumnOffset()
	{
		return menuOffsets[1];
	}

	/**
	 * 
	 * @return extra offset
	 */
	private int getExtraOffset()
	{
		return menuOffsets[2];
	}

	private void loadCursorSprite()
	{
		if (cursorSprite != null)
		{
			return;
		}
		try
		{
			// The strip is cut into 12x12 frames. On IOException the sprite stays null and
			// positionCursor skips it.
			cursorSprite = new Sprite(Image.createImage("/res/Animation/Anim.png"), 12, 12);
		} catch (IOException e)
		{
			return;
		}
	}
}
