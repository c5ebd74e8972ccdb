/*
 * Reads the stored high score once and paints it in black under a label; leaving goes through
 * acceptKey, which builds the main menu.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class HighScoreScene extends BaseScene {
	private int highScore = 0;
	
	private int pressCount = 0;

	public HighScoreScene(GameCanvas canvas) {
		super(canvas);
		
		loadHighScore();
	}
	
	
	public void paint(Graphics g) {

		g.setColor(0);
		g.drawString("最高分", 40, 20, Graphics.TOP | Graphics.LEFT);
		g.drawString(String.valueOf(highScore), 42, 50, Graphics.TOP | Graphics.LEFT);
	}
	
	
	public boolean dispatchKey(int keyCode) {
		
		// Consumes every game key, ending the stage's dispatch loop here.
		return true;
	}
	
	
	public boolean acceptKey(int keyCode) {
		// 键码 -6 立即返回，其他键需按第二次才返回
		if (keyCode != -6 && pressCount < 1) {
			pressCount++;
			return false;
		} else {
			release();
			new MainMenuScreen(canvas);
			// Returning true also stops Stage.dispatchKey, whose children list release has just
			// emptied.
			return true;
		}
	}
	
	
	public void release() {
		canvas.setScene(null);
		stage.clear(); // 会移除所有的 children
	}
	
	
	private void loadHighScore() {
		highScore = Utils.readIntRecord(highScoreKey);
	}
}
