/*
 * Base for full-screen scenes: sizes itself to the canvas, builds a mode-1 Stage with a background
 * and installs it on the canvas.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class BaseScene extends Widget  {
	
	public static String imagePath = "/images3300/";
	public static String highScoreKey = "maijianghighscore";
	
	public Stage stage;
	public GameCanvas canvas;
	
	
	public BaseScene(GameCanvas canvas) {
		super(0, 0, canvas.getWidth(), canvas.getHeight());
		this.canvas = canvas;
		
		stage = new Stage(1);
		this.setScene(stage);
		if (getBackgroundImage() != null) {
			stage.backgroundImage = getBackgroundImage();
		} else {
			stage.backgroundColor = 0x4545d0;
		}
		canvas.setScene(stage);
	}
	
	
	public void paint(Graphics g) {
	}
	
	
	/**
	 * Called from the base constructor, before subclass fields are assigned, so overrides must not
	 * read them; returning null selects the solid colour.
	 */
	public Image getBackgroundImage() {
		return null;
	}
}
