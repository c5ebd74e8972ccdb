/*
 * Shows the stored high score and this game's score as number images. A one-shot TimedTask then
 * calls onAction after 2 seconds, which clears the stage and exits the MIDlet.
 */
package unnamed;

import com.zalribex.mobile.game.majiang.n3300.Main;

import javax.microedition.lcdui.Image;

public class GameOverScene extends BaseScene implements ActionListener {
	
	public GameOverScene(GameCanvas canvas, int score) {
		super(canvas);
		
		showScore(score);
	}
	
	
	public void onAction(Widget actionSource) {
		// 退出
		release();
		Main.instance.notifyDestroyed();
	}
	
	
	/**
	 * Returning false does not consume the key, so a stage's dispatch loop moves on to the next
	 * child.
	 */
	public boolean dispatchKey(int keyCode) {
		
		return false;
	}
	
	
	public Image getBackgroundImage() {
		return Utils.loadImage(imagePath + "gameover");
	}
	
	
	public void release() {
		stage.clear();
		stage.backgroundImage = null;
	}
	
	
	/**
	 * 显示最高分和本局得分，2 秒后触发 onAction。
	 * @param score
	 */
	private void showScore(int score) {
		int hs = Utils.readIntRecord(highScoreKey);
		Image hsImg = Utils.buildNumberImage(hs, imagePath + "no");
		// A negative score is shown as 0.
		Image sImg = Utils.buildNumberImage(score < 0 ? 0 : score, imagePath + "no");
		new ImageLabel(50, 38, hsImg.getWidth(), hsImg.getHeight(), stage, null, hsImg);
		new ImageLabel(50, 70, sImg.getWidth(), sImg.getHeight(), stage, null, sImg);
		
		// The TimedTask constructor takes a sprite, so a blank 1x1 image is supplied.
		Image dummyImage = Image.createImage(1, 1);
		SpriteAnimation animation = new SpriteAnimation(dummyImage, 1, 1);
		TimedTask task = new TimedTask(0, 0, stage, null, animation);
		task.setKeepOrder(true);
		task.setDelayMs(2000);
		task.setRepeat(false); //不重复执行
		task.setListener(this);
	}

}
