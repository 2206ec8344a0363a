/*
 * Lays out a columns-by-rows board of square cell images, centred on the canvas above a reserved
 * bottom strip. It also maps cell coordinates to pixel positions for drawing pieces. setImages
 * must be called first, because every size and position is derived from the first stored image.
 * The origin is recomputed on each draw, so it follows the current canvas size.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BoardGrid {
    public int columns;
    public int rows;
    private Image[] cellImages;
    private int originX;
    private int originY;
    /**
     * Height kept free at the bottom of the canvas for the bottom bar. It is excluded from both
     * the cell size limit and the vertical centring.
     */
    public static final int bottomReserve = BottomBar.getItemHeight();
    private Canvas canvas;
    private boolean showGrid = false;
    private int cellSize;

    public BoardGrid(Canvas canvas, int columns, int rows, boolean showGrid) {
        this.columns = columns;
        this.rows = rows;
        this.canvas = canvas;
        this.showGrid = showGrid;
    }

    public final int cellWidth() {
        return this.cellImages[0].getWidth();
    }

    public final int cellHeight() {
        return this.cellImages[0].getHeight();
    }

    /**
     * Each source is cropped to a square and the origin is then recomputed. cellSize ends up set
     * from the last image processed.
     */
    public final void setImages(Image[] sourceImages) {
        this.cellImages = new Image[sourceImages.length];

        for (int i = 0; i < this.cellImages.length; ++i) {
            this.cellImages[i] = this.scaleImage(sourceImages[i]);
        }

        this.layout();
    }

    /**
     * The limit is the smaller of width and usable height, divided by the larger board side, but
     * never below 10. For example, a 176×208 canvas with a reserve of 20 and an 8×8 board gives
     * min(22, 23) = 22. A 30×30 source then yields a centred 22×22 crop. Images are cropped, not
     * resized.
     */
    private Image scaleImage(Image source) {
        int maxSize = Math
                .max(Math.min(
                        this.canvas.getWidth()
                                / Math.max(this.columns, this.rows),
                        (this.canvas.getHeight() - bottomReserve)
                                / Math.max(this.columns, this.rows)), 10);
        this.cellSize = Math.min(Math.min(source.getWidth(),
                source.getHeight()), maxSize);
        return Image.createImage(source, (source.getWidth() - this.cellSize) / 2,
                (source.getHeight() - this.cellSize) / 2, this.cellSize, this.cellSize, 0);
    }

    /**
     * The image alternates by (column + row), so two images give a checkerboard.
     */
    private void drawCell(Graphics graphics, int column, int row) {
        graphics.drawImage(this.cellImages[(column + row)
                % this.cellImages.length], this.cellX(column),
                this.cellY(row), Graphics.TOP | Graphics.LEFT);
    }

    public final int cellX(int column) {
        return this.originX + column * this.cellWidth();
    }

    public final int cellY(int row) {
        return this.originY + row * this.cellHeight();
    }

    /**
     * The end and centre helpers add cellSize, while the start helpers step by the width of the
     * first image.
     */
    public final int cellEndX(int column) {
        return this.originX + column * this.cellWidth() + this.cellSize;
    }

    public final int cellEndY(int row) {
        return this.originY + row * this.cellHeight() + this.cellSize;
    }

    public final int cellCenterX(int column) {
        return this.originX + column * this.cellWidth() + this.cellSize / 2;
    }

    public final int cellCenterY(int row) {
        return this.originY + row * this.cellHeight() + this.cellSize / 2;
    }

    public final void draw(Graphics graphics) {
        this.layout();

        for (int column = 0; column < this.columns; ++column) {
            for (int row = 0; row < this.rows; ++row) {
                this.drawCell(graphics, column, row);
            }
        }

        if (this.showGrid) {
            this.drawGrid(graphics);
        }

    }

    private void drawGrid(Graphics graphics) {
        graphics.setColor(0);

        // The loop runs to columns inclusive so that cellX(columns) draws the right-hand border.
        // The rows loop below does the same for the bottom border.
        for (int i = 0; i < this.columns + 1; ++i) {
            graphics.drawLine(this.cellX(i), this.cellY(0),
                    this.cellX(i), this.cellY(this.rows));
        }

        for (int i = 0; i < this.rows + 1; ++i) {
            graphics.drawLine(this.cellX(0), this.cellY(i),
                    this.cellX(this.columns), this.cellY(i));
        }

    }

    /**
     * Centres the board horizontally and within the height left above bottomReserve.
     */
    private void layout() {
        this.originX = (this.canvas.getWidth() - this.columns
                * this.cellWidth()) / 2;
        this.originY = (this.canvas.getHeight() - bottomReserve - this.rows
                * this.cellHeight()) / 2;
    }

    /**
     * Picks the point in the cell that matches the anchor, so an image anchored RIGHT|BOTTOM lands
     * in the cell's bottom-right corner. RIGHT takes precedence over HCENTER, and BOTTOM over
     * VCENTER.
     */
    public final void drawAligned(Image image, int column, int row,
            Graphics graphics, int anchor) {
        int x = this.cellX(column);
        if ((anchor & Graphics.RIGHT) > 0) {
            x = this.cellEndX(column);
        } else if ((anchor & Graphics.HCENTER) > 0) {
            x = this.cellCenterX(column);
        }

        int y = this.cellY(row);
        if ((anchor & Graphics.BOTTOM) > 0) {
            y = this.cellEndY(row);
        } else if ((anchor & Graphics.VCENTER) > 0) {
            y = this.cellCenterY(row);
        }

        graphics.drawImage(image, x, y, anchor);
    }
}
