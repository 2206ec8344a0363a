/*
 * Routes an incoming int message by the code at index 4. Two codes set a draw result, one sets a
 * win, and six others are applied to the canvas as opponent moves. For two of those six, the move
 * is also logged under the other player's number and marked as the last move. Any other code is
 * ignored.
 */
package unnamed;

import ChessNew.ChessMidlet;

import JalbeRia.NetMIDlet;

public final class GameMessages {
    public static void dispatch(int[] message, ChessMidlet chessmidlet) {
        if (message[4] == 57 || message[4] == 58) {
            GameState.setResult(NetMIDlet.GAME_RES_DRAW);
            chessmidlet.getCanva().repaint();
        } else if (message[4] == 56) {
            GameState.setResult(NetMIDlet.GAME_RES_WIN);
            chessmidlet.getCanva().repaint();
        } else if (message[4] == 52 || message[4] == 51 || 
                   message[4] == 55 || message[4] == 59 || 
                   message[4] == 53 || message[4] == 54) {
            chessmidlet.getCanva().applyOpponentMove(message);
            if (message[4] == 52 || message[4] == 51) {
                chessmidlet.getGameLogs().addMove(message, 
                    chessmidlet.GetOtherNumber());
                // Mirrors each 0–7 coordinate across the board with 7 - x, e.g. square (4,6)
                // becomes (3,1), before it is shown as the last move.
                int[] mirrored = new int[4];
                mirrored[0] = 7 - message[0];
                mirrored[1] = 7 - message[1];
                mirrored[2] = 7 - message[2];
                mirrored[3] = 7 - message[3];
                chessmidlet.getCanva().board.setLastMove(mirrored);
                chessmidlet.getCanva().board.showLastMove = true;
            }
            chessmidlet.getCanva().repaint();
        }
    }
}
