package unnamed;

import javax.microedition.lcdui.Image;

public class MainMenuScreen extends BaseScene implements ActionListener
{
	public MainMenuScreen(GameCanvas canvas)
	{
		super(canvas);

		/* Create the main tile-bar menu. The navigation image holds the
		tiles in a 4x2 grid; the menu has 4 tiles arranged in a vertical
		column. */

		Image navigation = Utils.loadImage(imagePath + "navigation");
		int w = navigation.getWidth() / 4, h = navigation.getHeight() / 2;
		SpriteAnimation tile = new SpriteAnimation(navigation, w, h);
		// Bar height fits four stacked tiles plus 12 pixels; for example, a 160x60 image gives
		// 40x30 tiles and a 40x132 bar.
		menu = new TileBar(8, 38, w, 4 * h + 12, stage, null, tile, null);
		menu.setListener(this);

		/* The menu is attached to the background scene. */
	}

	public void onAction(Widget widget)
	{
		if (widget == menu)
		{
			switch (menu.getSelected())
			{
				case 0: // Start
					// The menu is dropped and the stage emptied before the next scene is built.
					clearMenu();
					new StartScene(canvas, null);
					break;
				case 1: // Help
					clearMenu();
					new HelpScreen(canvas);
					break;
				case 2: // High scores
					clearMenu();
					new HighScoreScene(canvas);
					break;
				case 3:
					new GameOverScene(canvas, 0);
					break;
			}
		}
	}

	public boolean acceptKey(int keyCode)
	{
		switch (keyCode)
		{
			case -6:  // Left soft key: select
				// Selecting by soft key takes the same path as a tile action.
				onAction(menu);
				return true;

			case -7:  // Right soft key
				new GameOverScene(canvas, 0);
				return true;
		}

		return false;
	}

	public Image getBackgroundImage()
	{
		return Utils.loadImage(imagePath + "title");
	}
	
	public void clearMenu()
	{
		menu = null;
		canvas.setScene(null);
		stage.clear();
	}

	/** Main menu. */

	public TileBar menu;

}
