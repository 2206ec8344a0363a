/*
 * Form shown after a game to choose between another game and a new opponent, with yes and menu
 * commands sent to the listener passed in. Agreement needs two flags: one marks that this side has
 * sent its choice, the other that the opponent has accepted. reset clears both flags and the wait
 * notice, and leaves only the choice group on the form.
 */
package unnamed;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Form;

public final class NewGameForm
extends Form {
    private final String[] gameTypeOptions = new String[]{"еще партию", "новый соперник"};
    private boolean ready = false;
    private boolean accepted = false;
    private boolean waitShown = false;

    private ChoiceGroup gameTypeChoice = new ChoiceGroup("Тип игры", Choice.EXCLUSIVE, this.gameTypeOptions, null);

    public NewGameForm(CommandListener commandListener) {
        super("Далее...");
        this.append(gameTypeChoice);
        this.addCommand(Commands.yesCommand);
        this.addCommand(Commands.menuCommand);
        this.setCommandListener(commandListener);
    }

    /**
     * True when the first option is selected.
     */
    public final boolean isRematch() {
        return this.gameTypeChoice.isSelected(0);
    }

    public final void showOpponentProposal() {
        this.append("Предложение соперника...");
    }

    public final void markSent() {
        this.ready = true;
    }

    public final void markAccepted() {
        this.accepted = true;
    }

    public final boolean isAgreed() {
        return this.ready && this.accepted;
    }

    public final void reset() {
        this.deleteAll();
        this.append(this.gameTypeChoice);
        this.ready = false;
        this.accepted = false;
        this.waitShown = false;
    }

    /**
     * Appends the waiting text at most once until reset. It returns whether the text was already
     * shown, so the first call returns false.
     */
    public final boolean showWaitingOnce() {
        boolean shownBefore = this.waitShown;
        if (!this.waitShown) {
            this.append("Ожидание решения соперника...");
        }
        this.waitShown = true;
        return shownBefore;
    }
}
