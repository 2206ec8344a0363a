/*
 * Draws the chessboard layer for a board grid. It slices a piece sheet into two sets of six
 * frames, picks a set for each piece by comparing the piece's white flag with
 * Piece.getPlayerColor(), and draws live pieces at their cells through the inherited drawAligned.
 * Cursor art is built from a strip rotated four ways and drawn around a cell held by the canvas's
 * controller; the controller's myTurn, choosingPiece and pawnPromotion flags decide which cell is
 * marked, or whether the promotion panel is drawn instead. loadSprites must run before drawPanel,
 * which reads sprite sizes; until then drawBoard finds only null frames and draws nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class BoardSprite extends BoardGrid {
    /**
     * Frames cut from the sheet's left column; index i holds sheet row rowOrder[i].
     */
    private Image[] frontImages = new Image[6];
    /**
     * The same rows, cut from the right column.
     */
    private Image[] backImages = new Image[6];
    /**
     * Maps frame index to sheet row, so frame 0 is cut from row 3 and frame 5 from row 0.
     */
    private static final int[] rowOrder = {3, 2, 4, 5, 1, 0};
    /**
     * Frame indexes offered in the promotion panel, drawn left to right.
     */
    public static final int[] iconIndexes = {1, 2, 3, 5};
    private GameCanvas2 gameCanvas;
    /**
     * Four rotated copies of the selection strip, filled by setSelectedImage in the slot order
     * that sliceFrames uses.
     */
    private Image[] selectedImages = new Image[]{null, null, null, null};
    private Image[] highlightImages = new Image[]{null, null, null, null};
    /**
     * Source and destination cell of the last move as x1, y1, x2, y2, copied in by setLastMove.
     */
    private int[] lastMove = new int[]{0, 0, 0, 0};
    public boolean showLastMove = false;

    public BoardSprite(GameCanvas2 canvas, int columns, int rows, boolean enabled) {
        super(canvas, columns, rows, enabled);
        this.gameCanvas = canvas;
    }

    public final void loadSprites(Image[] images) {
        Image sheet;
        // Cells narrower than 14 pixels take the smaller sheet and wider cells take the larger
        // one.
        if (super.cellWidth() < 14) {
            sheet = pickSmallestImage(images);
        } else {
            sheet = pickLargestImage(images);
        }
        for (int i = 0; i < frontImages.length; i++) {
            frontImages[i] = sliceImage(sheet, rowOrder[i], 1);
            backImages[i] = sliceImage(sheet, rowOrder[i], 2);
        }
    }

    public final void loadFrame(Image[] images) {
        super.setImages(images);
    }

    /**
     * The sheet is a grid two frames wide and six frames tall; col counts from 1 and row from 0.
     * Example: a 40x120 sheet gives 20x20 frames, and row 3, col 2 starts at (20, 60).
     */
    private static Image sliceImage(Image sheet, int row, int col) {
        int size = sheet.getWidth() / 2;
        int step = sheet.getHeight() / 6;
        return Image.createImage(sheet, (col - 1) * size, row * step, size, step, 0);
    }

    /**
     * Compares only the first two images by pixel area. A tie returns images[1], and an empty
     * array throws ArrayIndexOutOfBoundsException.
     */
    private Image pickSmallestImage(Image[] images) {
        if (images.length == 1) {
            return images[0];
        } else if (area(images[0]) < area(images[1])) {
            return images[0];
        } else {
            return images[1];
        }
    }

    /**
     * Mirror of pickSmallestImage; a tie also returns images[1].
     */
    private Image pickLargestImage(Image[] images) {
        if (images.length == 1) {
            return images[0];
        } else if (area(images[0]) > area(images[1])) {
            return images[0];
        } else {
            return images[1];
        }
    }

    private static int area(Image image) {
        return image.getWidth() * image.getHeight();
    }

    /**
     * Front frames go to white pieces when the player color is 0 and to black pieces when it is 1;
     * the back frames go to the other side. Any other color yields null, which drawBoard skips.
     */
    private Image getSprite(boolean isWhite, int image) {
        if (isWhite && Piece.getPlayerColor() == 0) {
            return frontImages[image];
        } else if (isWhite && Piece.getPlayerColor() == 1) {
            return backImages[image];
        } else if (!isWhite && Piece.getPlayerColor() == 0) {
            return backImages[image];
        } else if (!isWhite && Piece.getPlayerColor() == 1) {
            return frontImages[image];
        } else {
            return null;
        }
    }

    public final void drawBoard(Graphics graphics, BoardModel board) {
        // Dead pieces are skipped, and each live piece's frame is centred on its cell.
        for (int i = 0; i < board.pieceCount(); i++) {
            if (board.getPiece(i).isAlive()) {
                Image image = getSprite(board.getPiece(i).white, board.getPiece(i).type);
                if (image != null) {
                    super.drawAligned(image, board.getPiece(i).x, board.getPiece(i).y, graphics, Graphics.HCENTER | Graphics.VCENTER);
                }
            }
        }
    }

    public final void setSelectedImage(Image sheet) {
        // Crops the leftmost cell-wide, full-height strip before building the rotations, so a
        // wider sheet still yields cell-sized frames.
        setSelectedFrames(Image.createImage(sheet, 0, 0, super.cellWidth(), sheet.getHeight(), 0));
    }

    public final void setHighlightImage(Image sheet) {
        sliceFrames(Image.createImage(sheet, 0, 0, super.cellWidth(), sheet.getHeight(), 0), highlightImages);
    }

    private void setSelectedFrames(Image sheet) {
        sliceFrames(sheet, selectedImages);
    }

    /**
     * output needs at least four slots: 0 rotated 270°, 1 rotated 90°, 2 unrotated, 3 rotated
     * 180°. drawFrames gives each slot its own anchor.
     */
    private static void sliceFrames(Image sheet, Image[] output) {
        output[0] = Image.createImage(sheet, 0, 0, sheet.getWidth(), sheet.getHeight(), Sprite.TRANS_ROT270);
        output[1] = Image.createImage(sheet, 0, 0, sheet.getWidth(), sheet.getHeight(), Sprite.TRANS_ROT90);
        output[2] = Image.createImage(sheet, 0, 0, sheet.getWidth(), sheet.getHeight(), Sprite.TRANS_NONE);
        output[3] = Image.createImage(sheet, 0, 0, sheet.getWidth(), sheet.getHeight(), Sprite.TRANS_ROT180);
    }

    public final void drawCursor(Graphics graphics) {
        // Nothing is drawn on the opponent's turn. While a target is chosen, the selection frames
        // mark toPosition; while a piece is chosen, the highlight frames mark fromPosition; during
        // promotion the panel replaces both.
        if (gameCanvas.gameController.myTurn) {
            if (!gameCanvas.gameController.choosingPiece && !gameCanvas.gameController.pawnPromotion) {
                int[] coordinates = gameCanvas.gameController.toPosition;
                drawFrames(graphics, selectedImages, coordinates);
            } else if (gameCanvas.gameController.choosingPiece && !gameCanvas.gameController.pawnPromotion) {
                int[] coordinates = gameCanvas.gameController.fromPosition;
                drawFrames(graphics, highlightImages, coordinates);
            } else if (gameCanvas.gameController.pawnPromotion) {
                drawPanel(graphics);
            }
        }
    }

    private void drawFrames(Graphics graphics, Image[] images, int[] coordinates) {
        // All four frames anchor on the same cell, each with its own anchor; the last frame is
        // pushed one pixel down.
        super.drawAligned(images[0], coordinates[0], coordinates[1], graphics, Graphics.TOP | Graphics.RIGHT);
        super.drawAligned(images[1], coordinates[0], coordinates[1], graphics, Graphics.TOP | Graphics.LEFT);
        super.drawAligned(images[2], coordinates[0], coordinates[1], graphics, Graphics.TOP | Graphics.LEFT);
        super.drawAligned(images[3], coordinates[0], coordinates[1] + 1, graphics, Graphics.TOP | Graphics.LEFT);
    }

    private static void drawImageAt(Graphics graphics, Image image, int x, int y) {
        graphics.drawImage(image, x, y, Graphics.HCENTER | Graphics.VCENTER);
    }

    // Promotion choice panel centred on the canvas, with a hand cursor under the selected piece
    private void drawPanel(Graphics graphics) {
        // The width fits four icons (rowOrder.length - 2) plus five 3-pixel gaps; with 20-pixel
        // sprites that is 4*20 + 5*3 = 95. The size of frame 2 stands in for every icon.
        int panelWidth = (rowOrder.length - 2) * getSprite(true, 2).getWidth()
                + ((rowOrder.length - 1) * 3);
        graphics.setColor(0x888888);
        graphics.fillRect(gameCanvas.getWidth() / 2 - panelWidth / 2 - 2,
                gameCanvas.getHeight() / 2 - getSprite(true, 2).getHeight() / 2 - 2,
                panelWidth + 2, getSprite(true, 2).getHeight() + 2);

        // Uses the same x formula as icon i, fed with moveSelector.selectedIndex, so the hand
        // lines up with the chosen icon. On a 240-wide canvas with 20-pixel sprites, index 1 gives
        // 120 - 47 + 2 + 10 + 23 = 108.
        int cursorX = gameCanvas.getWidth() / 2 - panelWidth / 2 + 2
                + getSprite(true, 2).getWidth() / 2
                + (getSprite(true, 2).getWidth() + 3) * gameCanvas.moveSelector.selectedIndex;
        int cursorY = gameCanvas.getHeight() / 2 - getSprite(true, 2).getHeight() / 2;

        for (int i = 0; i < iconIndexes.length; i++) {
            int x = gameCanvas.getWidth() / 2 - panelWidth / 2 + 2
                    + getSprite(true, 2).getWidth() / 2
                    + (getSprite(true, 2).getWidth() + 3) * i;
            int y = gameCanvas.getHeight() / 2;
            drawImageAt(graphics, getSprite(true, iconIndexes[i]), x, y);
        }

        Image arrow = gameCanvas.midlet.getImagesStore().getImage("Рука");
        // The hand's top edge sits one hand-height below the icons' top edge.
        graphics.drawImage(arrow, cursorX, cursorY + arrow.getHeight(), Graphics.HCENTER | Graphics.TOP);
    }

    /**
     * Copies the four values so that later changes to the caller's array don't move the marker;
     * move needs at least four entries.
     */
    public final void setLastMove(int[] move) {
        lastMove[0] = move[0];
        lastMove[1] = move[1];
        lastMove[2] = move[2];
        lastMove[3] = move[3];
    }

    public final void drawLastMove(Graphics graphics) {
        // The grid turns cell indexes into pixel centres. When showLastMove is set, a red 3x3 dot
        // marks the start cell and a line runs to the end cell.
        int startX = cellCenterX(lastMove[0]);
        int startY = cellCenterY(lastMove[1]);
        int endX = cellCenterX(lastMove[2]);
        int endY = cellCenterY(lastMove[3]);

        if (showLastMove) {
            graphics.setColor(255, 0, 0);
            graphics.fillRect(startX - 1, startY - 1, 3, 3);
            graphics.drawLine(startX, startY, endX, endY);
        }
    }
}
