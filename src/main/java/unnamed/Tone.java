/*
 * Holds one note, duration and volume for Manager.playTone; play ignores any error, so a bad value
 * plays nothing.
 */
package unnamed;

import javax.microedition.media.Manager;

/**
 * Одна нота мелодии
 */
public final class Tone
{
	public int note;
	public int duration;
	public int volume;

	public Tone(int note, int duration, int volume)
	{
		this.note = note;
		this.duration = duration;
		this.volume = volume;
	}

	public final void play()
	{
		try
		{
			Manager.playTone(note, duration, volume);
		}
		catch (Exception e)
		{
		}
	}
}
