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

    public final int draw(Graphics g, int dim, int x2, int x)
    {
        if (displayMode == MODE_IMAGE)
            return drawImage(g, dim, x2, x);

        return drawText(g, dim, x2);
    }

    public static int getFontHeight()
    {
        return font.getHeight();
    }

    private int drawImage(Graphics g, int dim, int x, int x2)
    {
        if (visible)
        {
            g.drawImage(image, dim + 1, x + x2 / 2, Graphics.LEFT | Graphics.VCENTER);
        }

        return dim + image.getWidth();
    }

    private void loadImage()
    {
        try
        {
            image = Image.createImage(this.text);
        }
        catch (IOException ex)
        {
        }
    }

    private int drawText(Graphics g, int x, int x2)
    {
        Font ackFont = g.getFont();

        if (visible)
        {
            g.setFont(font);
            int ccStoked = g.getColor();
            g.setColor(0xFFFFFF);
            g.drawString(text, x + 1, x2, Graphics.TOP | Graphics.LEFT);
            g.setFont(ackFont);
            g.setColor(ccStoked);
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
