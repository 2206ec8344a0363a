/*
 * A bottom bar for the board screen. Before each normal paint it refreshes the game canvas's turn,
 * check and log labels, but only once a game controller exists. drawDialog paints the bar without
 * that refresh.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class BoardScreen extends BottomBar {
    private GameCanvas2 gameCanvas;

    public BoardScreen(Canvas canvas, GameCanvas2 gameCanvas) {
        super(canvas);
        this.gameCanvas = gameCanvas;
    }

    public final void paint(Graphics graphics) {
        if (this.gameCanvas.gameController != null) {
            this.gameCanvas.updateTurnLabel();
            this.gameCanvas.updateCheckLabel();
            this.gameCanvas.updateLogLabel();
        }

        super.paint(graphics);
    }

    public final void drawDialog(Graphics graphics) {
        super.paint(graphics);
    }
}
