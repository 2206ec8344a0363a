/*
 * Empty titled form whose back command is handled by the midlet passed in.
 */
package unnamed;

import JalbeRia.MGameBoardBase;

import javax.microedition.lcdui.Form;

/**
 * Рейтинг соперника
 */
public final class RatingForm extends Form
{
	public RatingForm(MGameBoardBase midlet)
	{
		super("Рейтинг");
		addCommand(Commands.backCommand);
		setCommandListener(midlet);
	}
}
