/*
 * Draws one image centered on the point at half the given width and height; the constructor takes
 * height before width.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CenteredImage {
    private Image image = null;
    private int height = 0;
    private int width = 0;

    public CenteredImage(Image image, int height, int width) {
        this.image = image;
        this.height = height;
        this.width = width;
    }

    public final void draw(Graphics graphics) {
        graphics.drawImage(this.image, this.width / 2, this.height / 2, Graphics.HCENTER | Graphics.VCENTER);
    }
}
