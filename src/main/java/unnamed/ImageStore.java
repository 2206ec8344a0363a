/*
 * Keeps images by name; loadImages pairs each path with the name at the same index, so names needs
 * at least as many entries as paths.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Хранилище изображений по именам
 */
public final class ImageStore
{
	private Hashtable images = new Hashtable();

	public final void loadImages(String[] paths, String[] names)
	{
		for (int i = 0; i < paths.length; i++)
		{
			loadImage(paths[i], names[i]);
		}
	}

	public final void loadImage(String path, String name)
	{
		// A failed load is ignored, leaving the name absent, so getImage returns null for it.
		try
		{
			storeImage(Image.createImage(path), name);
		}
		catch (IOException e)
		{
		}
	}

	public final void storeImage(Image image, String name)
	{
		if (image != null)
		{
			images.put(name, image);
		}
	}

	public final Image getImage(String name)
	{
		return (Image) images.get(name);
	}
}
