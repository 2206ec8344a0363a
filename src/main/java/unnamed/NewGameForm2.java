/*
 * Builds the form where the player picks how to start a network game and optionally enters a game
 * name. The three choices, in order, map to the type codes 60, 61 and 62.
 */
package unnamed;

import JalbeRia.NetMIDlet;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class NewGameForm2 extends Form {
    private final String[] gameTypes = { "случайный соперник",
            "создать игру", "присоединиться к игре" };
    private ChoiceGroup typeChoice = new ChoiceGroup("Тип игры", Choice.EXCLUSIVE,
            this.gameTypes, null);
    private TextField nameField = new TextField("Имя игры:", "",
            15, TextField.ANY);

    public NewGameForm2() {
        super("Выбор типа игры");
        this.append(this.typeChoice);
        this.append(this.nameField);
        this.addCommand(NetMIDlet.okCommand);
        this.addCommand(Commands.helpCommand);
        this.addCommand(Commands.menuCommand);
    }

    /**
     * An empty name is replaced by a single space, so callers never receive an empty string.
     */
    public final String getGameName() {
        String string = this.nameField.getString();
        if (string.length() > 0) {
            return string;
        } else
            return " ";
    }

    /**
     * The index of the selected choice picks the code. If nothing is selected, 60 (the first
     * choice) is the fallback.
     */
    public final byte getGameType() {
        byte[] types = new byte[] { 60, 61, 62 };

        for (int i = 0; i < types.length; i++) {
            if (this.typeChoice.isSelected(i)) {
                return types[i];
            }
        }

        return 60;
    }
}
