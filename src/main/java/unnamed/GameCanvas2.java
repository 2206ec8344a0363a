/*
 * Builds and drives the chess game screen. The constructor loads result, board, piece, selector
 * and turn images into the midlet's shared image store, each under a text key. It then creates the
 * board model, the game controller and the key-driven move selector. Key presses reach the move
 * selector only while the status is playing and it is this side's turn. Opponent moves and check
 * refreshes are wrapped by showing, then clearing, an analysis image in the bottom bar. The bottom
 * bar's labels change only through the separate update calls, which read controller flags and the
 * game log.
 */
package unnamed;

import ChessNew.ChessMidlet;

import JalbeRia.MGameBoardBase;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas2 
extends GameResultScreen {
    private String[] resultImagePaths = new String[]{"/res/GameRes/youwin.png", "/res/GameRes/youloose.png", "/res/GameRes/draw.png"};
    private String[] turnImagePaths = new String[]{"/res/GameTurns/Select.png", "/res/GameTurns/Move.png", "/res/GameTurns/waitTurn.png"};
    /**
     * Store keys for resultImagePaths, matched by index, so both arrays must stay the same length
     * and order.
     */
    private String[] resultTexts = new String[]{"Вы выиграли", "Вы проиграли", "Ничья"};
    private String[] fieldImagePaths = new String[]{"/res/BoardField/wtField_25x25.png", "/res/BoardField/blkField_25x25.png"};
    private String[] fieldNames = new String[]{"Черное поле", "Белое поле"};
    private String[] figureImagePaths = new String[]{"/res/BoardFigures/chess.png"};
    private String[] figureNames = new String[]{"Фигуры"};


    public BoardSprite board;
    private BoardScreen bottomBar;
    public ChessMidlet midlet;
    public GameController gameController;

    public BoardModel boardState;
    public MoveController moveSelector;

    private static final String[] brandImagePaths = new String[]{"/res/Brand/Chess/Brand_small.png", "/res/Brand/Chess/Brand_medium.png", "/res/Brand/Chess/Brand_large.png"};
    private LabelItem turnLabel;
    private LabelItem checkLabel;
    private LabelItem analyseLabel;
    private LabelItem movesLabel;

    /**
     * Order matters here. midlet must be set before createBrandImage uses its image store, and
     * board must exist before the board and selector loaders hand it images. bottomBar must exist
     * before loadTurnImages adds labels to it, and the controller needs boardState.
     */
    public GameCanvas2(MGameBoardBase mGameBoardBase, ChessMidlet chessmidlet) {
        super(mGameBoardBase);
        this.midlet = chessmidlet;
        this.backgroundImage = this.createBrandImage();
        this.bottomBar = new BoardScreen(this, this);
        this.board = new BoardSprite(this, 8, 8, false);
        this.loadResultImages();
        this.loadBoardImages();
        this.loadSelectorImages();
        this.boardState = new BoardModel(this.midlet);
        this.gameController = new GameController(this.boardState, this.midlet);
        this.moveSelector = new MoveController();
        this.loadTurnImages();
    }

    /**
     * The analysis image is set and a repaint requested before the controller processes the move;
     * the label is emptied again once handleRemoteMessage returns.
     */
    public final void applyOpponentMove(int[] move) {
        this.showAnalysing();
        this.repaint();
        this.gameController.handleRemoteMessage(move, this.boardState, this, this.midlet);
        this.hideAnalysing();
    }

    public final void refreshCheck() {
        this.showAnalysing();
        this.repaint();
        this.gameController.refreshCheck(this.boardState, this, this.midlet);
        this.hideAnalysing();
    }

    /**
     * Only the model, controller, check text and last-move marker are renewed; moveSelector and
     * the turn, analysis and moves labels keep their current state.
     */
    public final void resetGame() {
        this.boardState = new BoardModel(this.midlet);
        this.gameController = new GameController(this.boardState, this.midlet);
        this.checkLabel.setContent("", LabelItem.MODE_TEXT);
        this.board.showLastMove = false;
    }

    /**
     * A handled key also hides the opponent's last-move marker, while repaint runs for every key,
     * even ignored ones.
     */
    public final void onKey(int n) {
        if (GameState.getStatus() == GameState.STATE_PLAYING) {
            if (this.gameController.myTurn) {
                this.moveSelector.handleKey(n, this.gameController, this, this.boardState, this.midlet);
                this.board.showLastMove = false;
            }
        }
        this.repaint();
    }

    /**
     * Each call paints over the previous ones, so the last move and cursor sit above the pieces
     * and the bottom bar is drawn last.
     */
    public final void drawContent(Graphics graphics) {
        this.board.draw(graphics);
        this.board.drawBoard(graphics, this.boardState);
        this.board.drawLastMove(graphics);
        this.board.drawCursor(graphics);
        this.bottomBar.paint(graphics);
    }

    private void loadResultImages() {
        this.midlet.getImagesStore().loadImages(this.resultImagePaths, this.resultTexts);
    }

    /**
     * Both field images go to loadFrame in the order they are looked up here. The pieces come from
     * a single image stored under figureNames[0].
     */
    private void loadBoardImages() {
        this.midlet.getImagesStore().loadImages(this.fieldImagePaths, this.fieldNames);
        Image[] imageArray = new Image[]{this.midlet.getImagesStore().getImage("Черное поле"), this.midlet.getImagesStore().getImage("Белое поле")};
        this.board.loadFrame(imageArray);
        this.midlet.getImagesStore().loadImages(this.figureImagePaths, this.figureNames);
        imageArray = new Image[]{this.midlet.getImagesStore().getImage(this.figureNames[0])};
        this.board.loadSprites(imageArray);
    }

    /**
     * The three names are the keys updateTurnLabel looks up later. Labels join the bar in this
     * order: turn, check, analysis, moves. The turn label starts with the selection image, and the
     * other three start as empty text.
     */
    private void loadTurnImages() {
        String[] names = new String[]{"Ваш выбор", "Ваш ход", "Ждите"};
        this.midlet.getImagesStore().loadImages(this.turnImagePaths, names);
        this.loadMessage(this.bottomBar);
        this.turnLabel = this.bottomBar.addImageLabel(this.midlet.getImagesStore().getImage("Ваш выбор"));
        this.checkLabel = this.bottomBar.addTextLabel("", LabelItem.MODE_TEXT);
        this.loadAnalysisImage();
        this.analyseLabel = this.bottomBar.addTextLabel("", LabelItem.MODE_TEXT);
        this.movesLabel = this.bottomBar.addTextLabel("", LabelItem.MODE_TEXT);
    }

    private void loadAnalysisImage() {
        this.midlet.getImagesStore().loadImage("/res/GameTurns/TurnAnalyse.png", "Анализ хода");
    }

    private void loadSelectorImages() {
        String[] names = new String[]{"Рука", "Перемещатель"};
        String[] paths = new String[]{"/res/Selector/SelectFigure.png", "/res/Selector/SelectField.png"};
        this.midlet.getImagesStore().loadImages(paths, names);
        this.board.setHighlightImage(this.midlet.getImagesStore().getImage("Рука"));
        this.board.setSelectedImage(this.midlet.getImagesStore().getImage("Перемещатель"));
    }

    /**
     * The loader gets the three brand paths, the size breakpoints and this canvas. Its resulting
     * image is stored under a key and also returned for use as the background.
     */
    private Image createBrandImage() {
        ScaledImageLoader scaledImageLoader = new ScaledImageLoader(brandImagePaths, ScaledImageLoader.SIZE_BREAKPOINTS, this);
        this.midlet.getImagesStore().storeImage(scaledImageLoader.image, "Подложка");
        return scaledImageLoader.image;
    }

    /**
     * Shows the move image when it is this side's turn and no piece is being chosen, the selection
     * image while one is, and the wait image on the opponent's turn.
     */
    public final void updateTurnLabel() {
        if (this.gameController.myTurn) {
            if (!this.gameController.choosingPiece) {
                this.turnLabel.setImage(this.midlet.getImagesStore().getImage("Ваш ход"));
            } else {
                this.turnLabel.setImage(this.midlet.getImagesStore().getImage("Ваш выбор"));
            }
        } else {
            this.turnLabel.setImage(this.midlet.getImagesStore().getImage("Ждите"));
        }
    }

    /**
     * Result flag 0 wins over flag 1, and both win over inCheck. If none holds on this side's
     * turn, the previous text stays; on the opponent's turn it is cleared.
     */
    public final void updateCheckLabel() {
        if (this.gameController.myTurn) {
            if (this.gameController.getResultFlags()[0]) {
                this.checkLabel.setContent("Мат", LabelItem.MODE_TEXT);
            } else if (this.gameController.getResultFlags()[1]) {
                this.checkLabel.setContent("Пат", LabelItem.MODE_TEXT);
            } else if (this.gameController.inCheck) {
                this.checkLabel.setContent("Шах", LabelItem.MODE_TEXT);
            }
        } else {
            this.checkLabel.setContent("", LabelItem.MODE_TEXT);
        }
    }

    public final void updateLogLabel() {
        this.movesLabel.setContent(this.midlet.getGameLogs().getLastMove(), LabelItem.MODE_TEXT);
    }

    private void showAnalysing() {
        this.analyseLabel.setImage(this.midlet.getImagesStore().getImage("Анализ хода"));
    }

    /**
     * Replaces the analysis image with empty text, which hides it.
     */
    private void hideAnalysing() {
        this.analyseLabel.setContent("", LabelItem.MODE_TEXT);
    }

    /**
     * Conversion in both directions is left to the model, with the controller passed along.
     */
    public final byte[][] getBoardState() {
        return this.boardState.toByteMatrix(this.gameController);
    }

    public final void setBoardState(byte[][] matrix) {
        this.boardState.loadFromByteMatrix(matrix, this.gameController);
    }
}
