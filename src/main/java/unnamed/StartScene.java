/*
 * Start screen: draws its background and plays the three-frame start-button sprite through a
 * one-shot TimedTask with a 150 ms delay. When that task reports back, it clears the stage and
 * hands the canvas and game data to a new CardAtlas.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * 游戏开始界面
 *
 */
public class StartScene extends BaseScene implements ActionListener {

	public GameTable gameData;
	
	
	public StartScene(GameCanvas canvas, GameTable gameData) {
		super(canvas);
		this.gameData = gameData;
		initButton();
	}
	
	
	public void onAction(Widget actionSource) { 
		release();
		new CardAtlas(canvas, gameData);
	}
	
	
	public boolean dispatchKey(int keyCode) {
		
		return false;
	}
	
	
	public Image getBackgroundImage() {
		return Utils.loadImage(imagePath + "ditu");
	}
	
	
	public void release() {
		stage.clear();
		stage.backgroundImage = null;
	}
	
	private void initButton() {
		Image startButton = Utils.loadImage(imagePath + "sai");
		// Integer division: a 100-pixel-wide sheet gives 33-pixel frames.
		int frameWidth = startButton.getWidth() / 3;
		SpriteAnimation animation = new SpriteAnimation(startButton, frameWidth, startButton.getHeight());
		
		TimedTask task = new TimedTask(0, 0, stage, null, animation);
		task.setKeepOrder(true);
		task.setDelayMs(150);
		task.setRepeat(false);
		task.setListener(this);
	}
}
