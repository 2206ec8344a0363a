package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class BoardScreen extends BottomBar {
    private GameCanvas2 session;

    public BoardScreen(Canvas canvas, GameCanvas2 session) {
        super(canvas);
        this.session = session;
    }

    public final void paint(Graphics graphics) {
        if (this.session.gameController != null) {
            this.session.updateTurnLabel();
            this.session.updateCheckLabel();
            this.session.updateLogLabel();
        }

        super.paint(graphics);
    }

    public final void drawDialog(Graphics graphics) {
        super.paint(graphics);
    }
}
