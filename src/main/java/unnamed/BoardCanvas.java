/*
 * Shows an earlier position of the game. It replays the recorded moves onto a fresh BoardModel and
 * draws that board with an info line for the selected move. The up and down keys move the
 * selection in the MoveHistoryForm; the moves up to the new selection are then replayed and the
 * canvas is redrawn. Moves by the other player are mirrored onto this player's side of the board.
 */
package unnamed;

import ChessNew.ChessMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.game.GameCanvas;

public final class BoardCanvas extends GameCanvas
{
    private ChessMidlet midlet;
    private BoardModel board;
    private MoveHistoryForm history;
    private BoardScreen renderer;
    private LabelItem infoLabel;

    public BoardCanvas(ChessMidlet midlet, MoveHistoryForm history)
    {
        // Passing false leaves key events unsuppressed, so keyPressed is still called.
        super(false);

        this.midlet = midlet;
        this.history = history;

        init();
    }

    private void init()
    {
        renderer = new BoardScreen(midlet.getCanva(), midlet.getCanva());
        infoLabel = renderer.addTextLabel("", LabelItem.MODE_TEXT);
    }

    private void applyMove(int[] from, int[] to, int player, BoardModel boardModel)
    {
        if (midlet.GetPlayerNumber() == player)
        {
            boardModel.movePiece(from, to);
        }
        else
        {
            // Opponent moves are mirrored through the board centre: with maxIndex 7, square (1,6)
            // becomes (6,1).
            int maxIndex = 7;
            boardModel.movePiece(new int[] { maxIndex - from[0], maxIndex - from[1] }, new int[] { maxIndex - to[0], maxIndex - to[1] });
        }
    }

    public final void replayMoves(Vector moves, int toIndex)
    {
        board = null;
        BoardModel newState = new BoardModel(midlet);
        new GameController(newState, midlet);

        // Each history index covers two records, one for each side. So toIndex 2 replays records 0
        // to 5, or fewer if the list is shorter. A record is fromX, fromY, toX, toY, player.
        for (int step = 0; step < (toIndex + 1) * 2 && step < moves.size(); step++)
        {
            int[] move = (int[]) moves.elementAt(step);
            int[] from = new int[] { move[0], move[1] };
            int[] to = new int[] { move[2], move[3] };
            int player = move[4];

            applyMove(from, to, player, newState);
        }

        board = newState;
        render();
    }

    public final void keyPressed(int key)
    {
        int dir = super.getGameAction(key);

        if (dir == Canvas.DOWN)
        {
            navigate(1);
        }
        else
        {
            if (dir == Canvas.UP)
            {
                navigate(-1);
            }
        }

        replayMoves(history.moveRecords, history.selectedIndex);
        render();
    }

    private void navigate(int delta)
    {
        history.scrollMoves(delta);
    }

    private void updateInfo()
    {
        String moveText = history.getSelectedMoveText();
        infoLabel.setContent(moveText, LabelItem.MODE_TEXT);
    }

    /**
     * Drawing order matters: the background first, then the pieces, then the info label and dialog
     * on top. flushGraphics then shows the off-screen buffer.
     */
    public final void render()
    {
        midlet.getCanva().board.draw(super.getGraphics());
        midlet.getCanva().board.drawBoard(super.getGraphics(), board);
        updateInfo();
        renderer.drawDialog(super.getGraphics());
        super.flushGraphics();
    }
}
