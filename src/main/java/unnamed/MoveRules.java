/*
 * Decides whether a move is legal for piece types 0 to 5 and answers check, castling, en passant
 * and no-move questions from white's side. White pieces are the ones whose moves are tried, and
 * black pieces are the attackers of the white king. Positions are {x, y} arrays, and white
 * advances toward smaller y. isLegal is the hub: the check, castling-path and no-move tests all
 * call it with true as the last argument, so castling and en passant only probe. With false,
 * isLegal can change the board and send Step records.
 */
package unnamed;

import ChessNew.ChessMidlet;

import java.util.Vector;

public final class MoveRules
{
    private ChessMidlet midlet;
    /**
     * Rebuilt by every hasNoLegalMove call. Each entry is {fromX, fromY, toX, toY}.
     */
    private Vector pendingMoves;

    public MoveRules(ChessMidlet midlet)
    {
        this.pendingMoves = new Vector();
        this.midlet = midlet;
    }

    /**
     * Both squares must be on the board, and the destination must not hold a live piece of the
     * same colour as the piece on from. When a live piece stands on from, this test also rejects
     * from equal to to. checkCheck is passed on to the pawn and king tests, where false lets en
     * passant and castling change the board. Any type outside 0 to 5 is never legal.
     */
    public final boolean isLegal(Piece piece, int[] from, int[] to, BoardModel board, boolean checkCheck)
    {
        if (BoardModel.isOnBoard(from) && BoardModel.isOnBoard(to))
        {
            if (board.getPieceAt(to).isAlive()
                 && board.getPieceAt(to).white == board.getPieceAt(from).white)
            {
                return false;
            }
            else
            {
                // The type codes map to tests: 0 pawn, 1 rook, 2 bishop, 3 knight, 5 queen, 4
                // king.
                if (piece.type == 0)
                {
                    if (isPawnMove(piece, from, to, board, checkCheck))
                        return true;

                    return false;
                }

                if (piece.type == 1)
                {
                    if (isRookMove(from, to, board))
                        return true;

                    return false;
                }

                if (piece.type == 2)
                {
                    if (isBishopMove(from, to, board))
                        return true;

                    return false;
                }

                if (piece.type == 3)
                {
                    if (isKnightMove(from, to))
                        return true;

                    return false;
                }

                if (piece.type == 5)
                {
                    if (isQueenMove(piece, from, to, board))
                        return true;

                    return false;
                }
                else
                {
                    if (piece.type == 4)
                    {
                        if (isKingMove(piece, from, to, board, checkCheck))
                            return true;

                        return false;
                    }

                    return false;
                }
            }
        }
        else
        {
            return false;
        }
    }

    /**
     * A move of more than two squares on either axis is rejected first. The path test then rejects
     * moves that are not straight or diagonal, and moves with pieces in between, so a double step
     * over an occupied square fails. En passant is tried before the normal rules.
     */
    private boolean isPawnMove(Piece piece, int[] from, int[] to, BoardModel board, boolean checkCheck)
    {
        if (Math.abs(to[1] - from[1]) <= 2
                 && Math.abs(to[0] - from[0]) <= 2)
        {
            if (isPathBlocked(from, to, board))
                return false;

            if (tryEnPassant(from, to, board, checkCheck))
                return true;

            Piece target = board.getPieceAt(to);
            int dx = Math.abs(to[0] - from[0]);
            int dy = Math.abs(to[1] - from[1]);

            // A capture must go one square diagonally and never backwards: white needs a negative
            // change in y, black a positive one. A sideways move of one square fails the dx and dy
            // test.
            if (target.isAlive())
            {
                if (board.getPieceAt(from).white)
                {
                    if (to[1] - from[1] > 0)
                        return false;
                }
                else
                {
                    if (to[1] - from[1] < 0)
                        return false;
                }

                if (dx == 1 && dy == 1)
                {
                    return true;
                }
                else
                {
                    return false;
                }
            }
            else
            {
                // Onto an empty square a pawn moves straight ahead: up to two squares on its first
                // move, one otherwise. For example, a white pawn at (4,6) may go to (4,5) or (4,4)
                // while firstMove is set.
                if (piece.firstMove)
                {
                    if (board.getPieceAt(from).white)
                    {
                        if ((to[1] - from[1]) < 0 && Math.abs(to[1] - from[1]) < 3 && from[0] == to[0])
                        {
                            return true;
                        }
                    }
                    else
                    {
                        if ((to[1] - from[1]) > 0 && Math.abs(to[1] - from[1]) < 3 && from[0] == to[0])
                        {
                            return true;
                        }
                    }
                }
                else
                {
                    if (board.getPieceAt(from).white)
                    {
                        if ((to[1] - from[1]) < 0 && Math.abs(to[1] - from[1]) < 2 && from[0] == to[0])
                        {
                            return true;
                        }
                    }
                    else
                    {
                        if ((to[1] - from[1]) > 0 && Math.abs(to[1] - from[1]) < 2 && from[0] == to[0])
                        {
                            return true;
                        }
                    }
                }

                return false;
            }
        }
        else
        {
            return false;
        }
    }

    /**
     * This test skips the path check, so knights jump over pieces.
     */
    private static boolean isKnightMove(int[] from, int[] to)
    {
        if ((Math.abs(to[0] - from[0]) == 2
                 && Math.abs(to[1] - from[1]) == 1)
                 || (Math.abs(to[0] - from[0]) == 1
                 && Math.abs(to[1] - from[1]) == 2))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    private boolean isBishopMove(int[] from, int[] to, BoardModel board)
    {
        if (isPathBlocked(from, to, board))
            return false;

        if (Math.abs(to[0] - from[0]) == Math.abs(to[1] - from[1]))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    private boolean isRookMove(int[] from, int[] to, BoardModel board)
    {
        if (isPathBlocked(from, to, board))
            return false;

        if (Math.abs(to[0] - from[0]) == 0
                 || Math.abs(to[1] - from[1]) == 0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * A move passes if it is diagonal or runs along a row or column. The path test runs here and
     * again inside each branch.
     */
    private boolean isQueenMove(Piece piece, int[] from, int[] to, BoardModel board)
    {
        if (isPathBlocked(from, to, board))
            return false;

        if (isBishopMove(from, to, board)
                 || isRookMove(from, to, board))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * A king move must first pass the queen test. Only a white king may castle: a move of exactly
     * two squares along its row gives dir +1 or -1 and calls tryCastle. Otherwise both deltas must
     * be below 2, which allows one square in any direction.
     */
    private boolean isKingMove(Piece piece, int[] from, int[] to, BoardModel board, boolean checkCheck)
    {
        if (isPathBlocked(from, to, board))
            return false;

        if (isQueenMove(piece, from, to, board))
        {
            int castleDistance = 2;

            if (piece.white && Math.abs(to[0] - from[0]) == castleDistance
                     && Math.abs(to[1] - from[1]) == 0)
            {
                int dir = Math.abs(to[0] - from[0]) / (to[0] - from[0]);
                if (tryCastle(board, dir, checkCheck))
                    return true;
            }

            if (Math.abs(to[0] - from[0]) < castleDistance
                     && Math.abs(to[1] - from[1]) < castleDistance)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns true for any move that does not run along a row, column or diagonal. Otherwise it
     * steps one square at a time and checks only the squares strictly between the ends. For
     * example, (0,0) to (3,3) checks (1,1) and (2,2), and a one-square move checks none.
     */
    private boolean isPathBlocked(int[] from, int[] to, BoardModel board)
    {
        if (isIrregular(from, to))
            return true;

        int dx = to[0] - from[0];
        int dy = to[1] - from[1];
        int stepX = 0;
        int stepY = 0;

        if (dx != 0)
        {
            stepX = Math.abs(dx) / dx;
        }

        if (dy != 0)
        {
            stepY = Math.abs(dy) / dy;
        }

        int x = from[0];
        int y = from[1];

        x += stepX;
        y += stepY;

        int steps = Math.max(Math.abs(dx), Math.abs(dy));

        for (int i = 0; i < steps - 1; i++)
        {
            Piece at = board.getPieceAt(new int[] { x, y });

            if (at.isAlive())
            {
                return true;
            }

            x += stepX;
            y += stepY;
        }

        return false;
    }

    private static boolean isSameColumn(int[] from, int[] to)
    {
        if (to[0] - from[0] == 0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    private static boolean isSameRow(int[] from, int[] to)
    {
        if (to[1] - from[1] == 0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    private static boolean isDiagonal(int[] from, int[] to)
    {
        if (Math.abs(to[0] - from[0]) == Math.abs(to[1] - from[1]))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    private boolean isIrregular(int[] from, int[] to)
    {
        if (!isSameColumn(from, to)
                 && !isSameRow(from, to)
                 && !isDiagonal(from, to))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public final boolean isOpponentInCheck(BoardModel board)
    {
        Vector pieces = board.getWhitePieces();
        int[] king = board.findBlackKing();

        for (int i = 0; i < pieces.size(); i++)
        {
            Piece p = (Piece) pieces.elementAt(i);
            int[] from = new int[] { p.x, p.y };

            if (isLegal(p, from, king, board, true))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * The move is applied on a second BoardModel built from board.copyPieces(). Each black piece
     * is then tested against the white king's square on that board.
     */
    public final boolean wouldBeInCheck(BoardModel board, int[] from, int[] to)
    {
        BoardModel hypothetical = new BoardModel(midlet);
        hypothetical.setPieces(board.copyPieces());
        hypothetical.movePiece(from, to);

        Vector pieces = hypothetical.getBlackPieces();
        int[] king = hypothetical.findWhiteKing();

        for (int i = 0; i < pieces.size(); i++)
        {
            Piece p = (Piece) pieces.elementAt(i);
            int[] position = new int[] { p.x, p.y };

            if (isLegal(p, position, king, hypothetical, true))
            {
                return true;
            }
        }

        return false;
    }

    public final boolean isOwnKingInCheck(BoardModel board)
    {
        Vector pieces = board.getBlackPieces();

        // With no black pieces listed, the king is reported safe before findWhiteKing is called.
        if (pieces.size() == 0)
            return false;

        int[] king = board.findWhiteKing();

        for (int i = 0; i < pieces.size(); i++)
        {
            Piece p = (Piece) pieces.elementAt(i);
            int[] from = p.getPosition();

            if (isLegal(p, from, king, board, true))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Castling for the white king, which must not have moved. Only rooks on the side given by
     * direction count. The side is found by dividing by at least 1: with the king at x 4, a rook
     * at x 7 gives 1, a rook at x 0 gives -1, and a rook in the king's column gives 0 and is
     * skipped. The rook must be unmoved, no black piece may reach the squares from the king to two
     * steps along, and nothing may stand between king and rook.
     */
    private boolean tryCastle(BoardModel board, int direction, boolean probe)
    {
        // positions of the rooks
        Vector rooks = board.getPositionsOfType(1);
        int[] king = board.findWhiteKing();
        Piece kingPiece = board.getPieceAt(king);

        if (!kingPiece.firstMove)
            return false;

        for (int i = 0; i < rooks.size(); i++)
        {
            Piece rook = board.getPieceAt((int[]) rooks.elementAt(i));
            int dx = (rook.x - king[0]) / Math.max(1, Math.abs(rook.x - king[0]));

            if (dx != direction)
                continue;

            if (rook.firstMove
                     && isPathClear(king, new int[] { king[0] + direction * 2, king[1] }, board)
                     && !isPathBlocked(king, rook.getPosition(), board))
            {
                // Only the rook is moved here, and only when probe is false. It goes to the square
                // next to the king on the castling side, reported with Step code 51 as for other
                // moves.
                int[] to = new int[] { king[0] + direction, king[1] };
                int[] from = rook.getPosition();
                if (!probe)
                {
                    board.movePiece(from, to);
                    midlet.Step(from[0], from[1], to[0], to[1], 51);
                }

                return true;
            }
        }

        return false;
    }

    /**
     * Checks the row squares from from to to, both ends included, which is three squares for a
     * two-square castle. Fails when any black piece could legally move onto one of them. y never
     * changes, and to must differ from from in x, because the step is found by dividing by the x
     * distance.
     */
    private boolean isPathClear(int[] from, int[] to, BoardModel board)
    {
        Vector opponents = board.getBlackPieces();
        int direction = (to[0] - from[0]);
        
        int step = Math.abs(direction) / direction;

        for (int i = 0; i < opponents.size(); i++)
        {
            int cx = from[0];
            int cy = from[1];
            Piece piece = (Piece) opponents.elementAt(i);
            int[] position = new int[] { piece.x, piece.y };

            for (int j = 0; j < Math.abs(direction) + 1; j++)
            {
                if (isLegal(piece, position, new int[] { cx, cy }, board, true))
                {
                    return false;
                }

                cx += step;
            }
        }

        return true;
    }

    /**
     * Only a capture one square diagonally toward smaller y is considered. The captured pawn
     * stands beside from, in to's column: a white pawn at (4,3) moving to (3,2) takes a black pawn
     * at (3,3). That pawn must have moved once, stand on y 3 and match
     * gameController.opponentTarget. When probe is false, it is reported with Step code 55 and
     * removed.
     */
    private boolean tryEnPassant(int[] from, int[] to, BoardModel board, boolean probe)
    {
        if (Math.abs(to[0] - from[0]) == 1
                 && to[1] - from[1] == -1)
        {
            int neighX = to[0];
            int neighY = from[1];
            int[] neighbor = new int[] { neighX, neighY };
            Piece neighborPiece = board.getPieceAt(neighbor);

            if (neighborPiece.isAlive() && neighborPiece.type == 0)
            {
                if (!neighborPiece.white)
                {
                    if (neighborPiece.moveCount == 1
                             && neighborPiece.y == 3
                             && midlet.getCanva().gameController.opponentTarget[0] == neighborPiece.x
                             && midlet.getCanva().gameController.opponentTarget[1] == neighborPiece.y)
                    {
                        if (!probe)
                        {
                            midlet.Step(neighX, neighY, 0, 0, 55);
                            board.removePieceAt(neighbor);
                        }

                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Tries each white piece against the positions of the board's piece entries as destinations,
     * counting only moves that leave the white king unattacked. With collect false it returns
     * false at the first such move. With collect true it gathers every such move in pendingMoves
     * and returns true only if none was found.
     */
    public final boolean hasNoLegalMove(BoardModel board, boolean collect)
    {
        pendingMoves.removeAllElements();
        boolean none = true;

        Vector pieces = board.getWhitePieces();

        for (int i = 0; i < pieces.size(); i++)
        {
            Piece piece = (Piece) pieces.elementAt(i);
            int[] from = new int[] { piece.x, piece.y };

            for (int j = 0; j < board.pieceCount(); j++)
            {
                Piece target = board.getPiece(j);
                int[] to = new int[] { target.x, target.y };

                if (isLegal(piece, from, to, board, true)
                         && !wouldBeInCheck(board, from, to))
                {
                    if (!collect)
                    {
                        return false;
                    }

                    int[] move = new int[] { from[0], from[1], to[0], to[1] };
                    pendingMoves.addElement(move);
                    none = false;
                }
            }
        }

        return none;
    }

    /**
     * Scans all 64 squares for each white piece. Returns false as soon as one legal move leaves
     * the white king unattacked.
     */
    public final boolean isStalemate(BoardModel board)
    {
        Vector pieces = board.getWhitePieces();

        for (int i = 0; i < pieces.size(); i++)
        {
            Piece piece = (Piece) pieces.elementAt(i);
            int[] from = piece.getPosition();

            for (int row = 0; row < 8; row++)
            {
                for (int col = 0; col < 8; col++)
                {
                    int[] to = new int[] { col, row };

                    if (isLegal(piece, from, to, board, true)
                             && !wouldBeInCheck(board, from, to))
                    {
                        return false;
                    }
                }
            }
        }

        return true;
    }
}
