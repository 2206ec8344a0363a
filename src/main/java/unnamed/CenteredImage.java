package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CenteredImage {
    private Image image = null;
    private int y = 0;
    private int x = 0;

    public CenteredImage(Image image, int y, int x) {
        this.image = image;
        this.y = y;
        this.x = x;
    }

    public final void draw(Graphics graphics) {
        graphics.drawImage(this.image, this.x / 2, this.y / 2, Graphics.HCENTER | Graphics.VCENTER);
    }
}
