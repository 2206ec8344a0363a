/*
 * Chooses one of several image resources by comparing the smaller side of a canvas against
 * ascending size thresholds, and keeps the loaded image in a public field. The chosen index goes
 * into a static field shared by all instances, so getSelectedSize reports the latest choice made
 * by any loader.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public class ScaledImageLoader
{
	// ------------------------------------------------------------
	// константы
	// ------------------------------------------------------------
	
	public static final int[] SIZE_BREAKPOINTS = new int[] { 128, 160, 192 };
	
	private static int selectedSize = 0;
	
	// ------------------------------------------------------------
	// поля
	// ------------------------------------------------------------
	
	public Image image;
	
	// ------------------------------------------------------------
	// конструкторы
	// ------------------------------------------------------------
	
	public ScaledImageLoader() {}
	
	public ScaledImageLoader(String[] resPath, int[] resSize, Canvas parent) {
		loadImage(resPath, resSize, parent);
	}
	
	// ------------------------------------------------------------
	// методы 
	// ------------------------------------------------------------
	
	/**
	 * Загружает изображение, подходящее под размер экрана
	 * @param resPath
	 * @param resSize
	 * @param parent
	 */
	public final void loadImage(String[] resPath, int[] resSize, Canvas parent)
	{
		// resPath and resSize are parallel arrays, and resSize is read as thresholds in ascending
		// order.
		int canvasMinDimension = Math.min(parent.getHeight(), parent.getWidth());
		
		// An IOException is swallowed. If the largest image fails, image and selectedSize keep
		// their earlier values; if the smaller one fails, the largest image and its index stay.
		try {
			
			// По умолчанию загрузить самое большое изображение
			image = Image.createImage(resPath[resSize.length - 1]);
			selectedSize = resSize.length - 1;
			
			// Выбрать лучшее из предложенных изображений
			for (int i = 1; i < resSize.length; i++) {
				if (canvasMinDimension < resSize[i]) {
					image = Image.createImage(resPath[i-1]);
					selectedSize = i-1;
					break;
				}
			}
		} catch (IOException ex) {
			
		}
	}


	// -----------------------------------------------------------
	// аксессоры
	// -----------------------------------------------------------
	
	public static int getSelectedSize()
	{
		return selectedSize;
	}
}
