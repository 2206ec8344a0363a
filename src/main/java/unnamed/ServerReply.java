package unnamed;

/**
 * Ответ сервера на соединение
 */
public final class ServerReply
{
	public String message;

	public ServerReply(String message)
	{
		this.message = message;
	}
}
