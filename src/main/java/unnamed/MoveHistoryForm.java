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
    public Vector moveRecords;
    private static final String[] moveLabels = new String[] {"\u0431: ", "\u0447: "};
    private static final String[] fileNames = new String[] {"a", "b", "c", "d", "e", "f", "g", "h"};
    private static final int[] rankNumbers = new int[] {8, 7, 6, 5, 4, 3, 2, 1};

    private Displayable previousDisplay;
    private final Command backCommand = new Command("\u041d\u0430\u0437\u0430\u0434", NetMIDlet.COMMAND_TYPE, 0);
    private final Command viewCommand = new Command("\u041f\u0440\u043e\u0441\u043c\u043e\u0442\u0440", NetMIDlet.COMMAND_TYPE, 0);
    private BoardCanvas boardView;
    private List movesList;
    public int selectedIndex = 0;

    public MoveHistoryForm(ChessMidlet chessmidlet) {
        super("\u0417\u0430\u043f\u0438\u0441\u044c \u043f\u0430\u0440\u0442\u0438\u0438");
        this.midlet = chessmidlet;
        
        this.movesList = new List("\u041f\u0440\u043e\u0441\u043c\u043e\u0442\u0440 \u0445\u043e\u0434\u043e\u0432", Choice.IMPLICIT);
        this.movesList.addCommand(this.backCommand);
        this.boardView = new BoardCanvas(this.midlet, this);
        this.boardView.addCommand(this.backCommand);
        
        this.moves = new Vector();
        this.moveRecords = new Vector();
        
        this.addCommand(this.backCommand);
        this.addCommand(this.viewCommand);
        this.setCommandListener(this);
    }

    public final void addMove(int[] params, int n) {
        int[] fromSquare = new int[] {params[0], params[1]};
        int[] toSquare = new int[] {params[2], params[3]};
        this.storeMove(params, n);
        this.moves.addElement(this.formatMove(fromSquare, toSquare, n));
    }

    private void storeMove(int[] params, int n) {
        int[] rec = new int[] {params[0], params[1], params[2], params[3], n};
        this.moveRecords.addElement(rec);
    }

    public final String getLastMove() {
        if (this.moves.size() > 0) {
            return (String)this.moves.lastElement();
        }
        return "";
    }

    private String formatMove(int[] from, int[] to, int n) {
        String reportString = "";
        reportString = reportString + MoveHistoryForm.moveLabels[n];
        reportString = reportString + this.notation(from, to, n);
        return reportString;
    }

    private String notation(int[] from, int[] to, int n) {
        String str;
        String moveString = "";
        String fromNotation = null;
        String toNotation = null;
        if (this.midlet.GetPlayerNumber() == 0) {
            if (n == 0) {
                String fromText = "";
                fromText = fromText + MoveHistoryForm.fileNames[from[0]];
                fromText = fromText + MoveHistoryForm.rankNumbers[from[1]];
                fromNotation = fromText;
                String toText = "";
                toText = toText + MoveHistoryForm.fileNames[to[0]];
                toText = toText + MoveHistoryForm.rankNumbers[to[1]];
                toNotation = toText;
                String moveText = "";
                moveText = moveText + fromNotation;
                moveText = moveText + " - ";
                moveText = moveText + toNotation;
                moveText = moveText + ";";
                moveString = str = moveText;
                return str;
            }
            if (n == 1) {
                String fromText = "";
                fromText = fromText + MoveHistoryForm.fileNames[7 - from[0]];
                fromText = fromText + MoveHistoryForm.rankNumbers[7 - from[1]];
                fromNotation = fromText;
                String toText = "";
                toText = toText + MoveHistoryForm.fileNames[7 - to[0]];
                toText = toText + MoveHistoryForm.rankNumbers[7 - to[1]];
                toNotation = toText;
                String moveText = "";
                moveText = moveText + fromNotation;
                moveText = moveText + " - ";
                moveText = moveText + toNotation;
                moveText = moveText + ";";
                moveString = str = moveText;
                return str;
            }
        } else {
            if (n == 0) {
                String fromText = "";
                fromText = fromText + MoveHistoryForm.fileNames[from[0]];
                fromText = fromText + MoveHistoryForm.rankNumbers[from[1]];
                fromNotation = fromText;
                String toText = "";
                toText = toText + MoveHistoryForm.fileNames[to[0]];
                toText = toText + MoveHistoryForm.rankNumbers[to[1]];
                toNotation = toText;
                String moveText = "";
                moveText = moveText + fromNotation;
                moveText = moveText + " - ";
                moveText = moveText + toNotation;
                moveText = moveText + ";";
                moveString = str = moveText;
                return str;
            }
            if (n == 1) {
                String fromText = "";
                fromText = fromText + MoveHistoryForm.fileNames[7 - from[0]];
                fromText = fromText + MoveHistoryForm.rankNumbers[7 - from[1]];
                fromNotation = fromText;
                String toText = "";
                toText = toText + MoveHistoryForm.fileNames[7 - to[0]];
                toText = toText + MoveHistoryForm.rankNumbers[7 - to[1]];
                toNotation = toText;
                String moveText = "";
                moveText = moveText + fromNotation;
                moveText = moveText + " - ";
                moveText = moveText + toNotation;
                moveText = moveText + ";";
                moveString = str = moveText;
                return str;
            }
        }
        return moveString;
    }

    private void saveCurrentDisplay() {
        this.previousDisplay = this.midlet.getCurrentDisp();
    }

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
                String line = "Ход ";
                line = line + moveNo;
                line = line + ": ";
                line = line + ((String)this.moves.elementAt(moveNumber - 1));
                line = line + (String)this.moves.elementAt(moveNumber);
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
            String line = "Ход " + moveNo + ": " + (String)this.moves.lastElement();
            super.append(line);
            this.movesList.append(line, null);
        }
    }

    public final void clearMoves() {
        this.moves.removeAllElements();
        this.moveRecords.removeAllElements();
        this.deleteAll();
    }
    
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

    public final String getSelectedMoveText() {
        return this.movesList.getString(this.selectedIndex);
    }

}
