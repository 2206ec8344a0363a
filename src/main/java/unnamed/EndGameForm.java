/*
 * Asks whether to end the game because the opponent went over the time limit for a move, and sends
 * the yes and no commands to the supplied listener.
 */
package unnamed;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Form;

public final class EndGameForm extends Form
{
	public EndGameForm(final CommandListener l)
	{
		super("Завершить партию?");
		append("Соперник привысил лимит времени на ход. Завершить партию?");
		addCommand(Commands.yesCommand);
		addCommand(Commands.noCommand);
		setCommandListener(l);
	}

}
