/*
 * Abstract canvas base that loads seven result images once, at construction, and draws them
 * centred on screen. drawDialog picks the main picture from GameState.getResult() and adds a
 * caption for surrender or leaving, based on GameState.getWinType(). drawPopup and drawPanel each
 * draw one fixed picture.
 */
package unnamed;

import JalbeRia.MGameBoardBase;
import JalbeRia.NetMIDlet;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Экран с изображениями результата игры
 */

public abstract class GameResultScreen
	extends BaseCanvas
{
	private Image winImage, loseImage, drawImage, 
		surrenderImage, leaveImage,
		noImage, noWinImage;
	
	public GameResultScreen(MGameBoardBase midlet)
	{
		super(midlet);
		// A failed load is only printed. That image and every one loaded after it stay null, so
		// the draw methods need all the resources to be present.
		try
		{
			loadImages();
		} catch(IOException e)
		{
			e.printStackTrace();
		}
	}
	
	private void loadImages()
		throws IOException
	{
		winImage = Image.createImage("/res/GameRes/youwin.png");
		loseImage = Image.createImage("/res/GameRes/youloose.png");
		drawImage = Image.createImage("/res/GameRes/draw.png");
		
		surrenderImage = Image.createImage("/res/GameRes/passGame.png");
		leaveImage = Image.createImage("/res/GameRes/outGame.png");
		
		noImage = Image.createImage("/res/GameRes/no.png");
		noWinImage = Image.createImage("/res/GameRes/NoWin.png");
	}
	
	/**
	 * Нарисовать сообщение о результатах игры
	 * @param g
	 */
	public final void drawDialog(Graphics g)
	{
		// Нарисовать картинку в зависимости от результата игры
		Image image = loseImage;
		// Any result other than win or draw shows the lose image.
		if (GameState.getResult() == NetMIDlet.GAME_RES_WIN)
			image = winImage;
		else if (GameState.getResult() == NetMIDlet.GAME_RES_DRAW)
			image = drawImage;
			
		// Нарисовать пояснение о сдаче или уходе из игры
		Image additionalImage = null;
		if(GameState.getWinType() == NetMIDlet.WIN_TYPE_SURRENDER)
			additionalImage = surrenderImage;
		else if(GameState.getWinType() == NetMIDlet.WIN_TYPE_LEAVE)
			additionalImage = leaveImage;
		
		g.drawImage(image, getWidth()/2, getHeight()/2, Graphics.HCENTER | Graphics.VCENTER);
		// The caption goes 15 pixels below the centre, on top of the main picture.
		if (additionalImage != null)
			g.drawImage(additionalImage, getWidth()/2, getHeight()/2+15, Graphics.HCENTER | Graphics.VCENTER);

	}

	public final void drawPopup(Graphics g)
	{	
		g.drawImage(noImage, getWidth()/2, getHeight()/2, Graphics.HCENTER | Graphics.VCENTER);
	}
	
	public final void drawPanel(Graphics g)
	{
		g.drawImage(noWinImage, getWidth()/2, getHeight()/2, Graphics.HCENTER | Graphics.VCENTER);
	}
}
