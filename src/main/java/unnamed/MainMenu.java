/*
 * Chooses one of three main-menu images, and a matching layout row, according to the screen size
 * class picked by loadImage. Arguments that are null fall back to the built-in image paths and
 * layouts.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public final class MainMenu extends ScaledImageLoader {
    private String[] imagePaths;
    private int[][] layouts;

    public MainMenu(Canvas owner, String[] imagePaths, int[][] layouts) {
        this.imagePaths = new String[] { "/res/MainMenu/MainMenu_small.png",
                "/res/MainMenu/MainMenu_medium.png", "/res/MainMenu/MainMenu_large.png" };

        this.layouts = new int[][] { { -1, 8, 53 }, { 7, 10, 65 }, { 8, 12, 75 } };

        if (imagePaths != null) {
            this.imagePaths = imagePaths;
        }

        if (layouts != null) {
            this.layouts = layouts;
        }

        this.loadImage(this.imagePaths, SIZE_BREAKPOINTS, owner);
    }

    /**
     * Returns the layouts row at the index of the size variant that loadImage selected. Custom
     * layouts therefore need at least as many rows as there are image paths.
     */
    public final int[] getLayout() {
        return this.layouts[this.getSelectedSize()];
    }
}
