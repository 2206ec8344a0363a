package unnamed;

import ChessNew.ChessMidlet;

import java.util.Vector;

public final class MoveRules
{
    private ChessMidlet midlet;
    private Vector pendingMoves;

    public MoveRules(ChessMidlet midlet)
    {
        this.pendingMoves = new Vector();
        this.midlet = midlet;
    }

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

    private boolean isKingMove(Piece piece, int[] from, int[] to, BoardModel board, boolean checkCheck)
    {
        if (isPathBlocked(from, to, board))
            return false;

        if (isQueenMove(piece, from, to, board))
        {
            int vertical = 2;

            if (piece.white && Math.abs(to[0] - from[0]) == vertical
                     && Math.abs(to[1] - from[1]) == 0)
            {
                int dir = Math.abs(to[0] - from[0]) / (to[0] - from[0]);
                if (tryCastle(board, dir, checkCheck))
                    return true;
            }

            if (Math.abs(to[0] - from[0]) < vertical
                     && Math.abs(to[1] - from[1]) < vertical)
            {
                return true;
            }
        }

        return false;
    }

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

    public final boolean isInCheck(BoardModel board)
    {
        Vector highlighted = board.getLivePieces();
        int[] toPlace2 = board.findBlackKing();

        for (int i = 0; i < highlighted.size(); i++)
        {
            Piece p = (Piece) highlighted.elementAt(i);
            int[] fromPlace = new int[] { p.x, p.y };

            if (isLegal(p, fromPlace, toPlace2, board, true))
            {
                return true;
            }
        }

        return false;
    }

    public final boolean wouldBeInCheck(BoardModel board, int[] from, int[] to)
    {
        BoardModel hypothetical = new BoardModel(midlet);
        hypothetical.setPieces(board.copyPieces());
        hypothetical.movePiece(from, to);

        Vector toCheck = hypothetical.getBlackPieces();
        int[] toPlace2 = hypothetical.findWhiteKing();

        for (int i = 0; i < toCheck.size(); i++)
        {
            Piece p = (Piece) toCheck.elementAt(i);
            int[] fromPlace = new int[] { p.x, p.y };

            if (isLegal(p, fromPlace, toPlace2, hypothetical, true))
            {
                return true;
            }
        }

        return false;
    }

    public final boolean hasLegalMove(BoardModel board)
    {
        Vector players = board.getBlackPieces();

        if (players.size() == 0)
            return false;

        int[] sameColumn = board.findWhiteKing();

        for (int i = 0; i < players.size(); i++)
        {
            Piece p = (Piece) players.elementAt(i);
            int[] fawn2 = p.getPosition();

            if (isLegal(p, fawn2, sameColumn, board, true))
            {
                return true;
            }
        }

        return false;
    }

    private boolean tryCastle(BoardModel board, int direction, boolean realise)
    {
        // positions of the rooks
        Vector findWhiteKing = board.getPositionsOfType(1);
        int[] coords = board.findWhiteKing();
        Piece lastMoved = board.getPieceAt(coords);

        if (!lastMoved.firstMove)
            return false;

        for (int i = 0; i < findWhiteKing.size(); i++)
        {
            Piece foundPiece = board.getPieceAt((int[]) findWhiteKing.elementAt(i));
            int dx = (foundPiece.x - coords[0]) / Math.max(1, Math.abs(foundPiece.x - coords[0]));

            if (dx != direction)
                continue;

            if (foundPiece.firstMove
                     && isPathClear(coords, new int[] { coords[0] + direction * 2, coords[1] }, board)
                     && !isPathBlocked(coords, foundPiece.getPosition(), board))
            {
                int[] to = new int[] { coords[0] + direction, coords[1] };
                int[] from = foundPiece.getPosition();
                if (!realise)
                {
                    board.movePiece(from, to);
                    midlet.Step(from[0], from[1], to[0], to[1], 51);
                }

                return true;
            }
        }

        return false;
    }

    private boolean isPathClear(int[] from, int[] to, BoardModel board)
    {
        Vector escaping = board.getBlackPieces();
        int direction = (to[0] - from[0]);
        
        int step = Math.abs(direction) / direction;

        for (int i = 0; i < escaping.size(); i++)
        {
            int cx = from[0];
            int cy = from[1];
            Piece foundPiece = (Piece) escaping.elementAt(i);
            int[] last = new int[] { foundPiece.x, foundPiece.y };

            for (int j = 0; j < Math.abs(direction) + 1; j++)
            {
                if (isLegal(foundPiece, last, new int[] { cx, cy }, board, true))
                {
                    return false;
                }

                cx += step;
            }
        }

        return true;
    }

    private boolean tryEnPassant(int[] from, int[] to, BoardModel board, boolean realise)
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
                             && midlet.getCanva().gameController.touchPosition[0] == neighborPiece.x
                             && midlet.getCanva().gameController.touchPosition[1] == neighborPiece.y)
                    {
                        if (!realise)
                        {
                            midlet.Step(neighX, neighY, 0, 0, 55);
                            board.updatePieceAt(neighbor);
                        }

                        return true;
                    }
                }
            }
        }

        return false;
    }

    public final boolean findAttacks(BoardModel board, boolean append)
    {
        pendingMoves.removeAllElements();
        boolean none = true;

        Vector pieces = board.getLivePieces();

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
                    if (!append)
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

    public final boolean isStalemate(BoardModel board)
    {
        Vector pieces = board.getLivePieces();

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
