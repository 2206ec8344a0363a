/*
 * Provides a game screen base whose painting and key handling both follow the shared GameState
 * status. paint clears to white, then shows the game board's status screen outside active play, or
 * the subclass's content while playing, ending or handling a draw offer, and adds subclass
 * overlays on top. Keys reach the subclass only during play. A bottom-bar message label can be
 * shown or hidden once loadMessage has created it.
 */
package unnamed;

import JalbeRia.MGameBoardBase;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class BaseCanvas extends Canvas {
    private MGameBoardBase game;
    private int width;
    private int height;
    public Image backgroundImage;
    private LabelItem message;

    /**
     * Width and height are read once here and reused by fillBackground. The canvas also registers
     * itself with the game board through SetIChat, so the board holds it from construction on.
     */
    public BaseCanvas(MGameBoardBase game) {
        this.game = game;
        this.width = getWidth();
        this.height = getHeight();
        this.game.SetIChat(this);
        this.setFullScreenMode(false);
    }

    /**
     * Must run before showMessage or hideMessage, because those dereference the label created
     * here. The label starts hidden.
     */
    public final void loadMessage(BottomBar bottomBar) {
        message = bottomBar.addTextLabel("/res/Message/Message.png", LabelItem.MODE_IMAGE);
        message.visible = false;
    }

    /**
     * Any key first clears a pending request. It is then passed to onKey only while playing, so a
     * single press during play can do both.
     */
    public final void keyPressed(int key) {
        if (GameState.hasPendingRequest()) {
            GameState.setPendingRequest(false);
        }
        if (GameState.getStatus() == GameState.STATE_PLAYING) {
            this.onKey(key);
        }
    }

    public abstract void onKey(int key);

    public final void fillBackground(Graphics graphics) {
        graphics.setColor(0xFFFFFF);
        graphics.fillRect(0, 0, this.width, this.height);
    }

    /**
     * Layers are painted in order, each over the last: fill, then status or content, then the end
     * dialog, the request popup and the draw-offer panel.
     */
    public final void paint(Graphics graphics) {
        this.fillBackground(graphics);
        // For example, STATE_ENDING draws content and then the dialog over it, while any state
        // outside these four shows the status screen instead.
        if (GameState.getStatus() != GameState.STATE_PLAYING
                && GameState.getStatus() != GameState.STATE_ENDING
                && GameState.getStatus() != GameState.STATE_DRAW_OFFER_RECEIVED
                && GameState.getStatus() != GameState.STATE_DRAW_OFFER_SENT) {
            this.drawStatus(graphics);
        } else {
            this.drawContent(graphics);
        }
        if (GameState.getStatus() == GameState.STATE_ENDING) {
            this.drawDialog(graphics);
        }
        if (GameState.hasPendingRequest()) {
            this.drawPopup(graphics);
        }
        if (GameState.getStatus() == GameState.STATE_DRAW_OFFER_RECEIVED
                || GameState.getStatus() == GameState.STATE_DRAW_OFFER_SENT) {
            this.drawPanel(graphics);
        }
    }

    public abstract void drawContent(Graphics graphics);

    public abstract void drawDialog(Graphics graphics);

    public abstract void drawPopup(Graphics graphics);

    public abstract void drawPanel(Graphics graphics);

    private void drawStatus(Graphics graphics) {
        new CenteredImage(this.backgroundImage, this.getHeight(), this.getWidth()).draw(graphics);
        this.game.ShowStatus(this, graphics);
    }

    public final void showMessage() {
        this.message.visible = true;
        this.repaint();
    }

    public final void hideMessage() {
        this.message.visible = false;
        this.repaint();
    }
}
