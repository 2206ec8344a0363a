/*
 * Draws a strip of text and image labels along the bottom of a canvas, painting them left to right
 * in the order they were added and reading the canvas size on every paint.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Строка надписей и картинок внизу холста
 */
public class BottomBar
{
	private Canvas canvas;
	private Vector items = new Vector();

	public BottomBar(Canvas canvas)
	{
		this.canvas = canvas;
	}

	public static int getItemHeight()
	{
		return LabelItem.getFontHeight() + 2;
	}

	public final LabelItem addTextLabel(String content, int mode)
	{
		LabelItem item = new LabelItem(content, mode);
		items.addElement(item);
		return item;
	}

	public final LabelItem addImageLabel(Image image)
	{
		LabelItem item = new LabelItem(image);
		items.addElement(item);
		return item;
	}

	public void paint(Graphics g)
	{
		// With a 14-pixel font the strip is 16 pixels high, so on a 320-pixel canvas it starts at
		// y 304.
		int top = canvas.getHeight() - getItemHeight();
		g.setColor(0);
		g.fillRect(0, top, canvas.getWidth(), getItemHeight());
		int x = 0;
		for (int i = 0; i < items.size(); i++)
		{
			// Each label starts 2 pixels past the value the previous label's draw returned.
			x = ((LabelItem) items.elementAt(i)).draw(g, x, top, getItemHeight()) + 2;
		}
	}
}
