/*
 * Turns key presses into actions on a GameController while the game is not over. During pawn
 * promotion, left and right cycle a choice among BoardSprite.iconIndexes and fire commits it.
 * Otherwise fire goes to handleTap, and each arrow key becomes a one-square step. The step moves
 * the piece selection when choosingPiece is set and the target cursor when it is not.
 */
package unnamed;

import ChessNew.ChessMidlet;

import javax.microedition.lcdui.Canvas;

public final class MoveController
{
    /**
     * Index into BoardSprite.iconIndexes for the promotion choice. It is not reset, so the last
     * choice is kept for the next promotion.
     */
    public int selectedIndex = 0;

    public MoveController()
    {
    }

    public final void handleKey(int key, GameController gameController, GameCanvas2 canvas, BoardModel boardModel, ChessMidlet midlet)
    {
        if (!gameController.gameOver)
        {
            int action = canvas.getGameAction(key);

            if (gameController.pawnPromotion)
            {
                if (Canvas.RIGHT == action)
                {
                    // The choice wraps around at both ends: with four icons, 3 + 1 becomes 0 and 0
                    // - 1 becomes 3.
                    selectedIndex++;

                    if (selectedIndex > BoardSprite.iconIndexes.length - 1)
                        selectedIndex = 0;
                }
                else
                {
                    if (Canvas.LEFT == action)
                    {
                        selectedIndex--;

                        if (selectedIndex < 0)
                            selectedIndex = BoardSprite.iconIndexes.length - 1;
                    }
                    else
                    {
                        if (Canvas.FIRE == action)
                        {
                            // The piece on the destination square is changed first, so the check
                            // test below already sees the promoted piece.
                            boardModel.setPieceType(boardModel.indexOf(gameController.toPosition), BoardSprite.iconIndexes[selectedIndex]);

                            // Two records go out through Step: first the move itself, then one
                            // carrying the destination and the chosen type.
                            midlet.Step(gameController.fromPosition[0], gameController.fromPosition[1], gameController.toPosition[0],
                                       gameController.toPosition[1], 51);
                            midlet.Step(gameController.toPosition[0], gameController.toPosition[1], BoardSprite.iconIndexes[selectedIndex], 0, 59);

                            // Promotion state is cleared and the turn handed over before the check
                            // and material tests run.
                            gameController.clearPromotion();
                            gameController.selectFirstPiece(boardModel);
                            gameController.myTurn = false;
                            gameController.notifyCheck(boardModel, midlet);
                            gameController.checkInsufficientMaterial(boardModel, midlet, canvas);
                        }
                    }
                }
            }
            else
            {
                // At most one of dx and dy becomes non-zero. A key other than the four arrows
                // leaves both at 0, and that zero step is still passed on.
                int dx = 0;
                int dy = 0;

                if (Canvas.FIRE == action)
                {
                    gameController.handleTap(boardModel, midlet);
                }
                else
                {
                    if (gameController.choosingPiece)
                    {
                        if (Canvas.RIGHT == action)
                        {
                            dx = 1;
                        }
                        else
                        {
                            if (Canvas.LEFT == action)
                            {
                                dx = -1;
                            }
                            else
                            {
                                if (Canvas.UP == action)
                                {
                                    dy = -1;
                                }
                                else
                                {
                                    if (Canvas.DOWN == action)
                                    {
                                        dy = 1;
                                    }
                                }
                            }
                        }

                        // While a piece is being chosen, the step goes to moveInDirection together
                        // with the board.
                        gameController.moveInDirection(dx, dy, boardModel);
                    }
                    else
                    {
                        if (Canvas.RIGHT == action)
                        {
                            dx = 1;
                        }
                        else
                        {
                            if (Canvas.LEFT == action)
                            {
                                dx = -1;
                            }
                            else
                            {
                                if (Canvas.UP == action)
                                {
                                    dy = -1;
                                }
                                else
                                {
                                    if (Canvas.DOWN == action)
                                    {
                                        dy = 1;
                                    }
                                }
                            }
                        }

                        // Otherwise the step moves the target square through moveTarget, which
                        // does not take the board.
                        gameController.moveTarget(dx, dy);
                    }
                }
            }
        }
    }
}
