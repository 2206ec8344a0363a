/*
 * Runs the local side of a networked chess game on a BoardModel. It fills 64 squares with pieces
 * and tracks the cursor as a source square (fromPosition) and a target square (toPosition); a
 * confirmed pair becomes a local move that is sent to the peer through ChessMidlet.Step. Incoming
 * integer messages are mirrored with 7 - n, applied to the same board, and used to hand the turn
 * back and feed the check, loss and draw tests in MoveRules. The canvas reads the public flags
 * myTurn, choosingPiece, pawnPromotion, inCheck and gameOver to decide what to draw.
 */
package unnamed;

import ChessNew.ChessMidlet;

import JalbeRia.NetMIDlet;

import java.util.Vector;

public final class GameController {
    /**
     * Mirrored cell of the opponent's last completed move; it holds -1, -1 before any move.
     */
    public int[] opponentTarget = new int[]{-1, -1};
    public int[] fromPosition = new int[2];
    /**
     * A separate array that starts with fromPosition's values, so moving one cursor never moves
     * the other.
     */
    public int[] toPosition = new int[]{fromPosition[0], fromPosition[1]};
    /**
     * True while the player picks the piece to move, false while the player picks its destination.
     */
    public boolean choosingPiece = true;
    public boolean myTurn = false;
    public boolean inCheck = false;
    public boolean gameOver = false;
    private boolean playerLost = false;
    private boolean drawn = false;
    public boolean pawnPromotion = false;
    private MoveRules moveRules;
    /**
     * Each entry is {fromX, fromY, toX, toY, player, pieceType}, appended by recordMove.
     */
    private Vector moveHistory = new Vector();
    private ChessMidlet chessMidlet;
    /**
     * previousSelection keeps the cursor cell from before the last selection change, and
     * lastSelection keeps the cell after it.
     */
    private int[] previousSelection = new int[]{0, 0};
    private int[] lastSelection = new int[]{0, 0};
    /**
     * Passed through to MoveRules.hasNoLegalMove.
     */
    private boolean collectMoves = false;

    public GameController(BoardModel board, ChessMidlet chessMidlet) {
        this.chessMidlet = chessMidlet;
        setupBoard(board);
        selectFirstPiece(board);
        moveRules = new MoveRules(chessMidlet);
    }

    private void setupBoard(BoardModel board) {
        // Every square gets a Piece with side false and type -1; the placement passes then assign
        // real sides and types.
        board.clear();

        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                board.addPiece(new Piece(col, row, false, -1));
            }
        }

        placeAllPieces(board);
    }

    /**
     * Row 1 becomes side false and row 6 side true, both with type 0. The other passes use rows 0
     * and 7 with the same side rule.
     */
    private static void placePawns(BoardModel board) {
        for (int i = 0; i < board.pieceCount(); i++) {
            if (board.getPiece(i).y == 1) {
                board.setPieceSide(i, false);
                board.setPieceType(i, 0);
            } else if (board.getPiece(i).y == 6) {
                board.setPieceSide(i, true);
                board.setPieceType(i, 0);
            }
        }
    }

    private static void placeRooks(BoardModel board) {
        for (int i = 0; i < board.pieceCount(); i++) {
            if (board.getPiece(i).y == 0) {
                if (board.getPiece(i).x == 0 || board.getPiece(i).x == 7) {
                    board.setPieceSide(i, false);
                    board.setPieceType(i, 1);
                }
            } else if (board.getPiece(i).y == 7) {
                if (board.getPiece(i).x == 0 || board.getPiece(i).x == 7) {
                    board.setPieceSide(i, true);
                    board.setPieceType(i, 1);
                }
            }
        }
    }

    private static void placeKnights(BoardModel board) {
        for (int i = 0; i < board.pieceCount(); i++) {
            if (board.getPiece(i).y == 0) {
                if (board.getPiece(i).x == 1 || board.getPiece(i).x == 6) {
                    board.setPieceSide(i, false);
                    board.setPieceType(i, 3);
                }
            } else if (board.getPiece(i).y == 7) {
                if (board.getPiece(i).x == 1 || board.getPiece(i).x == 6) {
                    board.setPieceSide(i, true);
                    board.setPieceType(i, 3);
                }
            }
        }
    }

    private static void placeBishops(BoardModel board) {
        for (int i = 0; i < board.pieceCount(); i++) {
            if (board.getPiece(i).y == 0) {
                if (board.getPiece(i).x == 2 || board.getPiece(i).x == 5) {
                    board.setPieceSide(i, false);
                    board.setPieceType(i, 2);
                }
            } else if (board.getPiece(i).y == 7 && (board.getPiece(i).x == 2 || board.getPiece(i).x == 5)) {
                board.setPieceSide(i, true);
                board.setPieceType(i, 2);
            }
        }
    }

    /**
     * Player number 0 puts type 5 in column 3, and placeKings puts type 4 in column 4; any other
     * player number swaps the two columns. After the 7 - n mirroring, both players therefore see
     * the same layout.
     */
    private void placeQueens(BoardModel board) {
        for (int i = 0; i < board.pieceCount(); i++) {
            if (chessMidlet.GetPlayerNumber() == 0) {
                if (board.getPiece(i).x == 3 && board.getPiece(i).y == 7) {
                    board.setPieceSide(i, true);
                    board.setPieceType(i, 5);
                } else if (board.getPiece(i).x == 3 && board.getPiece(i).y == 0) {
                    board.setPieceSide(i, false);
                    board.setPieceType(i, 5);
                }
            } else if (board.getPiece(i).x == 4 && board.getPiece(i).y == 7) {
                board.setPieceSide(i, true);
                board.setPieceType(i, 5);
            } else if (board.getPiece(i).x == 4 && board.getPiece(i).y == 0) {
                board.setPieceSide(i, false);
                board.setPieceType(i, 5);
            }
        }
    }

    private void placeKings(BoardModel board) {
        for (int i = 0; i < board.pieceCount(); i++) {
            if (chessMidlet.GetPlayerNumber() == 0) {
                if (board.getPiece(i).x == 4 && board.getPiece(i).y == 7) {
                    board.setPieceSide(i, true);
                    board.setPieceType(i, 4);
                } else if (board.getPiece(i).x == 4 && board.getPiece(i).y == 0) {
                    board.setPieceSide(i, false);
                    board.setPieceType(i, 4);
                }
            } else if (board.getPiece(i).x == 3 && board.getPiece(i).y == 7) {
                board.setPieceSide(i, true);
                board.setPieceType(i, 4);
            } else if (board.getPiece(i).x == 3 && board.getPiece(i).y == 0) {
                board.setPieceSide(i, false);
                board.setPieceType(i, 4);
            }
        }
    }

    private void placeAllPieces(BoardModel board) {
        // The order of the passes doesn't matter, because each pass writes only its own squares.
        placePawns(board);
        placeRooks(board);
        placeBishops(board);
        placeKnights(board);
        placeQueens(board);
        placeKings(board);
    }

    private void setSelected(int[] position) {
        fromPosition[0] = position[0];
        fromPosition[1] = position[1];
    }

    private void selectSquare(int x, int y) {
        // Records the old and the new source cell around the change.
        previousSelection[0] = fromPosition[0];
        previousSelection[1] = fromPosition[1];
        setSelected(new int[]{x, y});
        lastSelection[0] = fromPosition[0];
        lastSelection[1] = fromPosition[1];
    }

    private void setTarget(int[] position) {
        previousSelection[0] = toPosition[0];
        previousSelection[1] = toPosition[1];
        toPosition[0] = position[0];
        toPosition[1] = position[1];
        lastSelection[0] = toPosition[0];
        lastSelection[1] = toPosition[1];
    }

    public final void selectFirstPiece(BoardModel board) {
        // Puts the cursor on the first entry of getWhitePieces(); an empty vector would throw.
        Piece piece = (Piece) board.getWhitePieces().elementAt(0);
        selectSquare(piece.x, piece.y);
    }

    public final void handleTap(BoardModel board, ChessMidlet midlet) {
        if (!choosingPiece) {
            Piece piece = board.getPieceAt(fromPosition);
            // When the target square is occupied, that square becomes the new source and the mode
            // returns to choosing a piece, instead of moving there.
            if (board.hasLivePieceAt(toPosition)) {
                choosingPiece = !choosingPiece;
                setSelected(toPosition);
            } else if (moveRules.isLegal(piece, fromPosition, toPosition, board, false)) {
                // A legal move that would leave the mover in check is dropped without notice.
                // choosingPiece stays false, so the player can pick another target.
                if (moveRules.wouldBeInCheck(board, fromPosition, toPosition)) {
                    return;
                }
                choosingPiece = !choosingPiece;
                applyMove(fromPosition, toPosition, board);
                // A type 0 piece landing on row 0 raises pawnPromotion and returns before anything
                // is sent or myTurn is cleared; the canvas then shows the promotion panel.
                if (toPosition[1] == 0 && board.getPieceAt(toPosition).type == 0) {
                    pawnPromotion = true;
                    return;
                } else if (moveRules.isOpponentInCheck(board)) {
                    inCheck = false;
                    myTurn = false;
                    // Code 51 carries the move and code 53 follows it; the receiving
                    // handleRemoteMessage hands the turn over only on 53.
                    midlet.Step(fromPosition[0], fromPosition[1], toPosition[0], toPosition[1], 51);
                    midlet.Step(0, 0, 0, 0, 53);
                } else {
                    inCheck = false;
                    myTurn = false;
                    // Code 52 both applies the move and hands the turn to the peer.
                    midlet.Step(fromPosition[0], fromPosition[1], toPosition[0], toPosition[1], 52);
                }
                setSelected(toPosition);
            }
        } else {
            // Switches to choosing a target, with the target cursor starting on the source cell.
            choosingPiece = !choosingPiece;
            setTarget(fromPosition);
        }
    }

    public final void notifyCheck(BoardModel board, ChessMidlet midlet) {
        if (moveRules.isOpponentInCheck(board)) {
            midlet.Step(0, 0, 0, 0, 53);
        }
    }

    public final void clearPromotion() {
        pawnPromotion = false;
    }

    public final void moveInDirection(int direction, int distance, BoardModel board) {
        // A nonzero direction steps through board.getNextPosition. Direction 0 uses distance with
        // findNearestInDirection. Both zero changes nothing.
        if (direction == 0 && distance == 0) {
            return;
        }
        int[] from = fromPosition;
        if (direction != 0) {
            setSelected(board.getNextPosition(from, direction));
        } else {
            setSelected(board.findNearestInDirection(from, distance));
        }
    }

    public final void moveTarget(int dx, int dy) {
        // Moves that would leave 0..7 are ignored. Example: a target at (7, 3) with dx 1 stays
        // put.
        if (isOnBoard(toPosition[0] + dx, toPosition[1] + dy)) {
            setTarget(new int[]{toPosition[0] + dx, toPosition[1] + dy});
        }
    }

    private static void applyMove(int[] from, int[] to, BoardModel board) {
        board.movePiece(from, to);
    }

    private static boolean isOnBoard(int x, int y) {
        if (x >= 0 && x < 8 && y >= 0 && y < 8) {
            return true;
        }
        return false;
    }

    public final void setOpponentTarget(int x, int y) {
        opponentTarget[0] = x;
        opponentTarget[1] = y;
    }

    // The opponent sees the board mirrored, so incoming coordinates are flipped with 7 - n
    public final void handleRemoteMessage(int[] message, BoardModel board, GameCanvas2 canvas, ChessMidlet midlet) {
        Piece piece;
        // A message holds at least five ints: from x and y, then to x and y (slot 2 holds a piece
        // type for code 59), then a code in slot 4. Null or shorter messages are dropped.
        if (message == null || message.length < 5) {
            return;
        }
        if (message[4] == 59) {
            if (!isOnBoard(message[0], message[1]) || message[2] < 0 || message[2] > 5) {
                return;
            }
            // Sets the piece on the mirrored square to type message[2], which must be 0..5, and
            // gives this side the turn.
            int[] pos = {7 - message[0], 7 - message[1]};
            int targetType = message[2];
            board.setPieceType(board.indexOf(pos), targetType);
            myTurn = true;
            return;
        } else if (message[4] == 53) {
            // If no legal move remains, the game ends as a loss and code 56 is sent; the turn
            // passes here either way.
            inCheck = true;
            playerLost = moveRules.hasNoLegalMove(board, collectMoves);
            if (playerLost) {
                endGame(NetMIDlet.GAME_RES_LOSE, canvas);
                midlet.Step(0, 0, 0, 0, 56);
                gameOver = true;
            }
            myTurn = true;
            canvas.repaint();
            return;
        } else if (message[4] == 55) {
            if (!isOnBoard(message[0], message[1])) {
                return;
            }
            // Removes the piece on the mirrored square without changing the turn.
            board.removePieceAt(new int[]{7 - message[0], 7 - message[1]});
            return;
        } else {
            if (!isOnBoard(message[0], message[1])) {
                return;
            }
            if ((message[4] == 52 || message[4] == 51) && !isOnBoard(message[2], message[3])) {
                return;
            }
            // Read before the board changes, so piece.type is the type of the moving piece.
            // Example: the message (1, 6, 1, 4, 52) moves the piece from (6, 1) to (6, 3).
            piece = board.getPieceAt(new int[]{7 - message[0], 7 - message[1]});
            int[] original;
            if (message[4] == 52) {
                inCheck = false;
                myTurn = true;
                // Applied before the draw tests, which must see the position after the move.
                applyRemoteMove(message, board);
                original = new int[]{7 - message[0], 7 - message[1], 7 - message[2], 7 - message[3]};
                recordMove(original, getOpponentNumber(), piece.type);
                setOpponentTarget(original[2], original[3]);
                checkDraw(board, midlet, canvas);
                checkInsufficientMaterial(board, midlet, canvas);
            } else if (message[4] == 51) {
                // The turn stays with the opponent until the code 53 message that follows grants
                // it.
                applyRemoteMove(message, board);
                inCheck = false;
                myTurn = false;
                original = new int[]{7 - message[0], 7 - message[1], 7 - message[2], 7 - message[3]};
                recordMove(original, getOpponentNumber(), piece.type);
                return;
            }
        }

        if (isGameEnded()) {
            gameOver = true;
            midlet.Step(0, 0, 0, 0, 58);
            return;
        }
        // Reached after code 52 and after any code other than 51, 53, 55 and 59; the cursor goes
        // back to the first white piece.
        selectFirstPiece(board);
    }

    private static void applyRemoteMove(int[] message, BoardModel board) {
        board.movePiece(new int[]{7 - message[0], 7 - message[1]}, new int[]{7 - message[2], 7 - message[3]});
    }

    private void checkDraw(BoardModel board, ChessMidlet midlet, GameCanvas2 canvas) {
        // Stalemate is tested only when this side is not in check.
        if (!inCheck && moveRules.isStalemate(board)) {
            endGame(NetMIDlet.GAME_RES_DRAW, canvas);
            drawn = true;
            midlet.Step(0, 0, 0, 0, 57);
            gameOver = true;
        }
    }

    public final void checkInsufficientMaterial(BoardModel board, ChessMidlet midlet, GameCanvas2 canvas) {
        // Declares a draw only when neither side has a piece of type 0, 1 or 5 and each side has
        // at most one piece of types 2 and 3 combined. Example: types 4 and 3 against types 4 and
        // 2 count one per side and draw; two type 3 pieces on one side do not.
        Vector pieces = board.getLivePieces();
        if (BoardModel.countPieces(pieces, 0, true) > 0) {
            return;
        } else if (BoardModel.countPieces(pieces, 3, true) + BoardModel.countPieces(pieces, 2, true) > 1) {
            return;
        } else if (BoardModel.countPieces(pieces, 5, true) > 0) {
            return;
        } else if (BoardModel.countPieces(pieces, 1, true) > 0) {
            return;
        } else if (BoardModel.countPieces(pieces, 0, false) > 0) {
            return;
        } else if (BoardModel.countPieces(pieces, 3, false) + BoardModel.countPieces(pieces, 2, false) > 1) {
            return;
        } else if (BoardModel.countPieces(pieces, 5, false) > 0) {
            return;
        } else if (BoardModel.countPieces(pieces, 1, false) > 0) {
            return;
        } else {
            endGame(NetMIDlet.GAME_RES_DRAW, canvas);
            midlet.Step(0, 0, 0, 0, 58);
            gameOver = true;
            return;
        }
    }

    public final boolean[] getResultFlags() {
        // Builds a new array on each call: {playerLost, drawn}.
        return new boolean[]{playerLost, drawn};
    }

    private void recordMove(int[] move, int player, int type) {
        int[] entry = new int[]{move[0], move[1], move[2], move[3], player, type};
        moveHistory.addElement(entry);
    }

    private static boolean isGameEnded() {
        return false;
    }

    public final void refreshCheck(BoardModel board, GameCanvas2 canvas, ChessMidlet midlet) {
        // Acts only on this side's turn. It recomputes inCheck for the own king; with no legal
        // move left, the game ends as a loss and code 56 is sent.
        if (!myTurn) {
            return;
        }
        inCheck = moveRules.isOwnKingInCheck(board);
        if (inCheck) {
            playerLost = moveRules.hasNoLegalMove(board, collectMoves);
            if (playerLost) {
                endGame(NetMIDlet.GAME_RES_LOSE, canvas);
                midlet.Step(0, 0, 0, 0, 56);
            }
        }
    }

    private int getOpponentNumber() {
        return chessMidlet.GetOtherNumber();
    }

    private void endGame(int result, GameCanvas2 canvas) {
        // Stores the result in GameState, marks the game over and asks the canvas to redraw.
        GameState.setResult(result);
        gameOver = true;
        canvas.repaint();
    }
}
