/*
 * A small label that draws either a string or an image at a given x and returns the x just past
 * itself, so callers can lay items out left to right. When setContent gets MODE_IMAGE, the text is
 * treated as a resource name and loaded with Image.createImage. A single static small font is
 * shared by all labels.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LabelItem
{
    private String text;
    private Image image;
    public boolean visible;
    private int displayMode;
    private static Font font;

    public LabelItem(String content, int mode)
    {
        this.text = "";
        this.visible = true;
        setContent(content, mode);
    }

    public LabelItem(Image img)
    {
        this.text = "";
        this.visible = true;
        this.displayMode = MODE_IMAGE;
        this.image = img;
    }

    public final void setContent(String content, int mode)
    {
        this.displayMode = mode;
        this.text = content;

        if (this.displayMode == MODE_IMAGE)
        {
            loadImage();
        }
    }

    public final void setImage(Image img)
    {
        this.displayMode = MODE_IMAGE;
        this.image = img;
    }

    public final int draw(Graphics g, int x, int top, int height)
    {
        if (displayMode == MODE_IMAGE)
            return drawImage(g, x, top, height);

        return drawText(g, x, top);
    }

    public static int getFontHeight()
    {
        return font.getHeight();
    }

    private int drawImage(Graphics g, int x, int top, int height)
    {
        if (visible)
        {
            // Adding 1 to x leaves a one-pixel gap. The image is centred vertically between top
            // and top + height.
            g.drawImage(image, x + 1, top + height / 2, Graphics.LEFT | Graphics.VCENTER);
        }

        // The width is added even when the label is hidden, so an invisible label still keeps its
        // space.
        return x + image.getWidth();
    }

    private void loadImage()
    {
        // On IOException the previous image stays in place; for a label built from a string with
        // no earlier image, that is null.
        try
        {
            image = Image.createImage(this.text);
        }
        catch (IOException ex)
        {
        }
    }

    private int drawText(Graphics g, int x, int top)
    {
        Font oldFont = g.getFont();

        if (visible)
        {
            g.setFont(font);
            int oldColor = g.getColor();
            // Text is always drawn in white. The previous font and colour are restored afterwards,
            // so later drawing on g is unaffected.
            g.setColor(0xFFFFFF);
            g.drawString(text, x + 1, top, Graphics.TOP | Graphics.LEFT);
            g.setFont(oldFont);
            g.setColor(oldColor);
        }

        return x + font.stringWidth(text);
    }

    static
    {
        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    }

    public static final int MODE_IMAGE = 0;
    public static final int MODE_TEXT = 1;
}
