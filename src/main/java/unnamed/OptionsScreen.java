/*
 * Shows the option list, backed by one static OptionStore shared by every instance. The store
 * holds two built-in flags, for sound and pop-up chat, plus any flags the caller passes. The
 * constructor registers each key's default with the store before attaching the store to the list.
 * The static getters read the built-in flags straight from the store, so they work without an
 * instance.
 */
package unnamed;

public final class OptionsScreen extends OptionsList
{
	private static final OptionStore optionStore = new OptionStore("COMMON_OPTIONS");
	
	private static StringFlag[] optionItems = {
		new StringFlag("Звук", true),
		new StringFlag("Всплывающий чат", false)
	};

	public OptionsScreen(final StringFlag[] options)
	{
		super("Опции");
		applyOptions(optionItems);
		applyOptions(options);
		setStore(optionStore);
	}

	/**
	 * Передаёт в хранилище ключи опций с их значениями по умолчанию
	 * @param options
	 */
	private static void applyOptions(final StringFlag[] options)
	{
		if (options != null)
		{
			for (int i = 0; i < options.length; i++)
			{
				optionStore.getFlag(options[i].key, options[i].isEnabled());
			}
		}
	}

	public static boolean isSoundEnabled()
	{
		// Index 0 is the sound flag and index 1 the chat flag, so reordering optionItems changes
		// what these getters read.
		return readOption(optionItems[0].key);
	}
	
	public static boolean isChatEnabled()
	{
		return readOption(optionItems[1].key);
	}
	
	/**
	 * Прочитать значение по заданному ключу
	 * @param key
	 */
	private static boolean readOption(final String key)
	{
		// Reads through getFlag with false as the fallback value.
		return optionStore.getFlag(key, false);
	}
}
