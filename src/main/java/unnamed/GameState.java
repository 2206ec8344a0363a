/*
 * Holds game-wide state in static fields that every caller shares: a status code, the result and
 * win type, and flags for a finished move and a pending request. Status changes and the first
 * result notify a registered board listener, if one is set.
 */
package unnamed;

import JalbeRia.MGameBoardBase;
import JalbeRia.NetMIDlet;

public final class GameState {
    public static int STATE_IDLE = 0;
    public static int STATE_CONNECTING = 1;
    public static int STATE_LOGIN = 2;
    public static int STATE_WAIT_OPPONENT = 3;
    public static int STATE_PLAYING = 4;
    public static int STATE_ENDING = 5;
    public static int STATE_DRAW_OFFER_RECEIVED = 6;
    public static int STATE_DRAW_OFFER_SENT = 7;

    private static int status = STATE_IDLE;
    /**
     * The result reads as a win until setResult is first called.
     */
    private static int result = NetMIDlet.GAME_RES_WIN;
    private static int winType = NetMIDlet.WIN_TYPE_NONE;

    private static boolean resultNotified = false;
    private static MGameBoardBase boardListener;
    private static boolean moveDone = false;
    private static boolean pendingRequest = false;

    /**
     * Resets the win type, so setWinType must come after this call. The listener hears only the
     * first result until the status changes to something other than playing. For example, a draw
     * and then a win during one game both store their value, but only the draw notifies.
     */
    public static void setResult(int n) {
        winType = NetMIDlet.WIN_TYPE_NONE;
        result = n;
        if (!resultNotified) {
            resultNotified = true;
            if (boardListener != null) {
                boardListener.NotifyGameResSet();
            }
        }
    }

    public static void setWinType(int n) {
        winType = n;
    }

    public static int getWinType() {
        return winType;
    }

    public static int getResult() {
        return result;
    }

    public static void markMoveDone() {
        moveDone = true;
    }

    public static boolean isMoveDone() {
        return moveDone;
    }

    /**
     * Setting the same status again does nothing and sends no notification. moveDone is cleared
     * only on a change to idle.
     */
    public static void setStatus(int n) {
        if (status != n) {
            status = n;
            if (status != STATE_PLAYING) {
                resultNotified = false;
            }
            if (status == STATE_IDLE) {
                moveDone = false;
            }
            if (boardListener != null) {
                boardListener.NotifyStatusChange();
            }
        }
    }

    public static int getStatus() {
        return status;
    }

    /**
     * True for playing and for both draw-offer states, since those happen inside a running game.
     */
    public static boolean isInGame() {
        int[] states = new int[] {STATE_PLAYING, STATE_DRAW_OFFER_RECEIVED, STATE_DRAW_OFFER_SENT};
        int index = 0;
        while (index < states.length) {
            if (getStatus() == states[index]) {
                return true;
            }
            ++index;
        }
        return false;
    }

    public static void setBoardListener(MGameBoardBase listener) {
        boardListener = listener;
    }

    public static void setPendingRequest(boolean flag) {
        pendingRequest = flag;
    }

    public static boolean hasPendingRequest() {
        return pendingRequest;
    }
}
