/*
 * Records moves as they arrive and shows them. Each move is kept twice: as an int record with the
 * player number, used for replay, and as text such as "б: e2 - e4;". The form shows the moves two
 * to a line. Its view command opens a list of the same lines, and choosing one replays the records
 * on a board canvas. Back commands step from board to list to form, and then to the screen that
 * was current when showMoves ran.
 */
package unnamed;

import ChessNew.ChessMidlet;

import JalbeRia.NetMIDlet;

import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

public final class MoveHistoryForm
extends Form
implements CommandListener {
    public ChessMidlet midlet;
    private Vector moves;
    /**
     * Each element is an int[5] of from x, from y, to x, to y and player, kept in step with moves.
     */
    public Vector moveRecords;
    private static final String[] moveLabels = new String[] {"б: ", "ч: "};
    private static final String[] fileNames = new String[] {"a", "b", "c", "d", "e", "f", "g", "h"};
    /**
     * Maps row index 0 to rank 8, so row 6 reads as rank 2.
     */
    private static final int[] rankNumbers = new int[] {8, 7, 6, 5, 4, 3, 2, 1};

    private Displayable previousDisplay;
    private final Command backCommand = new Command("Назад", NetMIDlet.COMMAND_TYPE, 0);
    private final Command viewCommand = new Command("Просмотр", NetMIDlet.COMMAND_TYPE, 0);
    private BoardCanvas boardView;
    private List movesList;
    public int selectedIndex = 0;

    public MoveHistoryForm(ChessMidlet chessmidlet) {
        super("Запись партии");
        this.midlet = chessmidlet;
        
        this.movesList = new List("Просмотр ходов", Choice.IMPLICIT);
        this.movesList.addCommand(this.backCommand);
        this.boardView = new BoardCanvas(this.midlet, this);
        this.boardView.addCommand(this.backCommand);
        
        this.moves = new Vector();
        this.moveRecords = new Vector();
        
        this.addCommand(this.backCommand);
        this.addCommand(this.viewCommand);
        this.setCommandListener(this);
    }

    /**
     * player must be 0 or 1, since formatMove indexes moveLabels with it.
     */
    public final void addMove(int[] move, int player) {
        int[] fromSquare = new int[] {move[0], move[1]};
        int[] toSquare = new int[] {move[2], move[3]};
        this.storeMove(move, player);
        this.moves.addElement(this.formatMove(fromSquare, toSquare, player));
    }

    private void storeMove(int[] move, int player) {
        int[] rec = new int[] {move[0], move[1], move[2], move[3], player};
        this.moveRecords.addElement(rec);
    }

    public final String getLastMove() {
        if (this.moves.size() > 0) {
            return (String)this.moves.lastElement();
        }
        return "";
    }

    private String formatMove(int[] from, int[] to, int player) {
        return MoveHistoryForm.moveLabels[player] + this.notation(from, to, player);
    }

    /**
     * Player 0 squares are used as given. Player 1 squares are flipped with 7 - x first. For
     * example, player 1 moving (3,6) to (3,4) becomes file index 4 and row 1, then file index 4
     * and row 3, giving "e7 - e5;". Any other player value gives an empty string.
     */
    private String notation(int[] from, int[] to, int player) {
        if (this.midlet.GetPlayerNumber() == 0) {
            if (player == 0) {
                return MoveHistoryForm.fileNames[from[0]] + MoveHistoryForm.rankNumbers[from[1]] + " - "
                        + MoveHistoryForm.fileNames[to[0]] + MoveHistoryForm.rankNumbers[to[1]] + ";";
            }
            if (player == 1) {
                return MoveHistoryForm.fileNames[7 - from[0]] + MoveHistoryForm.rankNumbers[7 - from[1]] + " - "
                        + MoveHistoryForm.fileNames[7 - to[0]] + MoveHistoryForm.rankNumbers[7 - to[1]] + ";";
            }
        } else {
            if (player == 0) {
                return MoveHistoryForm.fileNames[from[0]] + MoveHistoryForm.rankNumbers[from[1]] + " - "
                        + MoveHistoryForm.fileNames[to[0]] + MoveHistoryForm.rankNumbers[to[1]] + ";";
            }
            if (player == 1) {
                return MoveHistoryForm.fileNames[7 - from[0]] + MoveHistoryForm.rankNumbers[7 - from[1]] + " - "
                        + MoveHistoryForm.fileNames[7 - to[0]] + MoveHistoryForm.rankNumbers[7 - to[1]] + ";";
            }
        }
        return "";
    }

    private void saveCurrentDisplay() {
        this.previousDisplay = this.midlet.getCurrentDisp();
    }

    /**
     * Both the form and the list are emptied before rebuilding, so repeated calls do not duplicate
     * lines. For three moves, index 0 starts a pair, index 1 closes it as "Ход 1: m0m1", and index
     * 2 starts a pair that the loop never closes, so the final step adds "Ход 2: m2".
     */
    public final void showMoves() {
        this.saveCurrentDisplay();
        Display.getDisplay(this.midlet).setCurrent(this);
        this.deleteAll();
        this.movesList.deleteAll();
        // moves are listed in pairs: one line per full move, the last one alone while its pair is to come
        boolean pairStarted = false;
        int moveNo = 1;
        int moveNumber = 0;
        while (moveNumber < this.moves.size()) {
            if (pairStarted) {
                String line = "Ход " + moveNo + ": " + this.moves.elementAt(moveNumber - 1) + this.moves.elementAt(moveNumber);
                super.append(line);
                this.movesList.append(line, null);
                pairStarted = false;
                ++moveNo;
            } else {
                pairStarted = true;
            }
            ++moveNumber;
        }
        if (pairStarted) {
            String line = "Ход " + moveNo + ": " + this.moves.lastElement();
            super.append(line);
            this.movesList.append(line, null);
        }
    }

    /**
     * Empties both parallel vectors together, so the records and texts stay matched.
     */
    public final void clearMoves() {
        this.moves.removeAllElements();
        this.moveRecords.removeAllElements();
        this.deleteAll();
    }
    
    /**
     * Any command other than back or view, such as the list's implicit select, replays the chosen
     * move. The list only reports to this listener after the view command has been used once.
     */
    public final void commandAction(Command command, Displayable displayable) {
        if (command == this.backCommand) {
            if (displayable == this) {
                Display.getDisplay(this.midlet).setCurrent(this.previousDisplay);
            }
            else if (displayable == this.movesList) {
                Display.getDisplay(this.midlet).setCurrent(this);
            }
            else if (displayable == this.boardView) {
                Display.getDisplay(this.midlet).setCurrent(this.movesList);
            }
        }
        else if (command == this.viewCommand) {
            if (displayable == this) {
                Display.getDisplay(this.midlet).setCurrent(this.movesList);
                this.movesList.setCommandListener(this);
            }
        }
        else {
            this.showSelectedMove();
        }
    }
    
    private void showSelectedMove() {
        this.selectedIndex = this.movesList.getSelectedIndex();
        this.boardView.replayMoves(this.moveRecords, this.selectedIndex);
        Display.getDisplay(this.midlet).setCurrent(this.boardView);
        this.boardView.setCommandListener(this);
        this.boardView.render();
    }

    /**
     * Wraps at both ends. For example, with three lines, index 2 plus 1 goes past the last line
     * and returns to 0, and index 0 minus 1 goes to 2.
     */
    public final void scrollMoves(int n) {
        this.selectedIndex += n;
        if (this.selectedIndex < 0) {
            this.selectedIndex = this.movesList.size() - 1;
        } else {
            if (this.selectedIndex <= this.movesList.size() - 1) {
                this.movesList.setSelectedIndex(this.selectedIndex, true);
                return;
            }
            this.selectedIndex = 0;
        }
        this.movesList.setSelectedIndex(this.selectedIndex, true);
    }

    /**
     * selectedIndex must point at an existing list line.
     */
    public final String getSelectedMoveText() {
        return this.movesList.getString(this.selectedIndex);
    }

}
