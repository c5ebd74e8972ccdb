/*
 * Draws one tile from a sprite sheet that may be shared with other tiles, so each paint sets the
 * sheet's frame from enabled and its position from this widget before drawing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class TileView extends Widget {
	
	public SpriteAnimation sprite;
	public int selectedFrame = 0;
	public int normalFrame = 0;
	
	public TileView(int x, int y, Stage scene, Widget parent, SpriteAnimation sprite) {
		super(x, y, sprite.getFrameWidth(), sprite.getFrameHeight(), scene, parent);
		this.sprite = sprite;
	}
	
	
	public void paint(Graphics g) {
		// Off-clip tiles return early and leave the shared sprite untouched.
		if (!isInClip(g)) {
			return; 
		} else {
			updateFrame();
			drawSprite(g);
		}
	}
	
	
	/**
	 * TileView keeps no static state, so there is nothing to reset.
	 */
	public static void reset() {
	}
	
	
	public void setSelectedFrame(int frame) {
		selectedFrame = frame;
	}
	
	
	public void setNormalFrame(int frame) {
		normalFrame = frame;
	}
	
	
	public boolean acceptKey(int keyCode) {
		// Never consumes keys; TileBar handles selection.
		return false;
	}
	
	
	public void drawSprite(Graphics g) {
		Point pt = getPosition();
		sprite.setPosition(pt.x, pt.y);
		sprite.paint(g);
	}
	

	/**
	 * 根据是否选中来设置显示图象块
	 */
	public void updateFrame() {
		if (enabled) {
			sprite.setCurrentFrame(selectedFrame);
		} else {
			sprite.setCurrentFrame(normalFrame);
		}
	}
}
