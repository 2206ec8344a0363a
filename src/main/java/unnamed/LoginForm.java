/*
 * Collects a login and a password of up to 15 characters each, switching between entry and
 * registration modes, with commands handled by the midlet. Values are kept only on submit, so the
 * getters return empty strings until then.
 */
package unnamed;

import JalbeRia.NetMIDlet;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Вход и регистрация на сервере
 */
public final class LoginForm extends Form
{
	private TextField loginField = new TextField("Логин:", "", 15, TextField.ANY);
	private TextField passwordField = new TextField("Пароль:", "", 15, TextField.PASSWORD);
	private String loginName = "";
	private String password = "";

	public LoginForm(NetMIDlet midlet)
	{
		super("Вход");
		append(loginField);
		append(passwordField);
		setCommandListener(midlet);
	}

	public final void setRegister(boolean register)
	{
		// Removing the other mode's command first leaves only one of the two on the form; removing
		// a command that is not there does nothing.
		removeCommand(register ? NetMIDlet.enterCommand : NetMIDlet.registerCommand);
		addCommand(register ? NetMIDlet.registerCommand : NetMIDlet.enterCommand);
		setTitle(register ? "Регистрация" : "Вход");
	}

	public final boolean isValid()
	{
		return loginField.getString().length() > 0 && passwordField.getString().length() > 0;
	}

	public final void submit()
	{
		loginName = loginField.getString();
		password = passwordField.getString();
	}

	public final String getLoginName()
	{
		return loginName;
	}

	public final String getPassword()
	{
		return password;
	}
}
