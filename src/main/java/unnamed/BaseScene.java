package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class BaseScene extends Widget  {
	
	public static String imagePath = "/images3300/";
	public static String highScoreKey = "maijianghighscore";
	
	public Stage scene2;
	public GameCanvas canvas;
	
	
	public BaseScene(GameCanvas canvas) {
		super(0, 0, canvas.getWidth(), canvas.getHeight());
		this.canvas = canvas;
		
		scene2 = new Stage(1);
		// Mode 1 means this stage never repaints the canvas itself.
		this.setScene(scene2);
		// Runs during the super constructor, before subclass fields are set. Subclass overrides
		// load the image on each of the two calls.
		if (getBackgroundImage() != null) {
			scene2.backgroundImage = getBackgroundImage();
		} else {
			scene2.backgroundColor = 0x4545d0;
		}
		canvas.setScene(scene2);
	}
	
	
	public void paint(Graphics g) {
	}
	
	
	public Image getBackgroundImage() {
		return null;
	}
}
