package unnamed;

import JalbeRia.NetMIDlet;

/**
 * Создаётся NetMIDlet при запуске; ничего не хранит
 */
public final class SessionStarter
{
	public SessionStarter(NetMIDlet midlet)
	{
	}
}
