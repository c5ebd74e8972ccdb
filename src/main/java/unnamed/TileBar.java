/*
 * Vertical tile picker: the first half of its sprite sheet's frames are highlighted looks and the
 * second half plain looks, one TileView per pair. select enables only the chosen view, which makes
 * it draw its highlighted frame. Arrow keys cycle the choice past hidden tiles, and fire or the
 * bar's own key code fires the action.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 选牌控件。
 *
 */
public class TileBar extends Widget {
	private SpriteAnimation sheet;
	private int selected = 0;
	
	private TileView[] tiles;
	private int tileCount = 0;
	private int tileHeight = 0;
	private int tileWidth = 0;
	
	private int gap = 0;
	
	public boolean autoSelect = false;
	
	public TileBar(int x, int y, int w, int h, Stage scene, Widget parent, SpriteAnimation sheet, Image image) {
		super(x, y, w, h, scene, parent);
		this.sheet = sheet;
		// A non-game key fires only when it equals this code.
		keyCode = 8;
		
		setImage(image);
	}
	

	/**
	 * 按个设置图片的显隐状态
	 * @param tileIndex
	 * @param visible
	 */
	public void setTileState(int tileIndex, boolean visible) {
		
		if (tileIndex >= 0 && tileIndex < tileCount) {
			boolean originalVisible = tiles[tileIndex].isVisible();
			
			// 设置显隐
			if (visible) {
				tiles[tileIndex].show();
			} else {
				tiles[tileIndex].hide();
			}
			
			// 前后状态不同的话，移动牌位置
			if (originalVisible != visible) {
				// Shifting only on a real change keeps repeated hide or show calls from moving
				// tiles twice.
				shiftTiles(tileIndex, visible);
			}
		}
	}

	
	public boolean dispatchKey(int keyCode) {
		if (!enabled || !visible) {
			return false;
		}
		
		int action = scene.mapKey(keyCode);
		
		switch (action) {
		case Canvas.UP:
		case Canvas.LEFT:
			moveSelection(false);
			break;
		case Canvas.DOWN:
		case Canvas.RIGHT:
			moveSelection(true);
			break;
		case Canvas.FIRE:
			fireAction();
			break;
		default:
			if (keyCode == this.keyCode) {
				fireAction();
			}
			break;
		}
		
		// While enabled and visible, the bar consumes every key, matched or not.
		return true;
	}
	
	
	public void fireAction() {
		// With autoSelect the bar hides itself before the base action fires.
		if (autoSelect) {
			hide();
		}
		super.fireAction();
	}
	
	
	public boolean acceptKey(int keyCode) {
		return false;
	}
	
	
	public int getSelected() {
		return selected;
	}
	
	
	public void select(int which) {
		selected = which;
		
		for (int i = 0; i < tiles.length; i++) {
			tiles[i].setEnabled(i == selected);
		}
		
		repaint();
	}

	
	public void paint(Graphics g) {
		Point pt = getPosition();
		if (image != null) {
			g.drawImage(image, pt.x, pt.y, Graphics.TOP | Graphics.LEFT);
		}
		
		for (int i = 0; i < tiles.length; i++) {
			if (tiles[i].isVisible()) {
				tiles[i].paint(g);
			}
		}
	}
	
	
	
	private void setImage(Image img) {
		this.image = img;
		
		// 前一半帧为选中状态，后一半帧为未选中状态
		this.tileCount = sheet.getFrameCount() / 2;
		this.tiles = new TileView[tileCount];
		this.tileHeight = sheet.getFrameHeight();
		this.tileWidth = sheet.getFrameWidth();
		// Needs at least two frames, or the gap division is by zero. Example: height 100, tile
		// height 20 and 3 tiles give gap 13 and tile y offsets 13, 46, 79.
		final int tilePosX = (width - tileWidth) / 2;
		this.gap = (height - tileHeight * tileCount) / tileCount;
		
		for (int i = 0; i < tileCount; i++) {
			tiles[i] = new TileView(tilePosX, gap * (i + 1) + i * tileHeight, scene, this, sheet);
			
			tiles[i].setSelectedFrame(i);
			tiles[i].setNormalFrame(i + tileCount); 
		}
		
		select(selected);
	}
	

	/**
	 * 某张牌显隐变化后，把它后面的牌前移或后移一格。
	 * @param fix 显隐变化的牌
	 * @param down true 表示后移，false 表示前移
	 */
	private void shiftTiles(int fix, boolean down) {
		
		final int itemHeight = gap + tileHeight;
		final int moveAmount = down ? itemHeight : -itemHeight; // 前进或后退一个 item 大小
		// Every later tile moves by one pitch (gap + tileHeight); earlier tiles stay put.
		for (int i = fix + 1; i < tileCount; i++) {
			// Example with pitch 33: hiding tile 0 moves tile 1 from 46 to 13 and tile 2 from 79
			// to 46.
			tiles[i].posY += moveAmount;
		}
	}
	 
	
	/**
	 * 根据选牌的上、下键按顺序选择，跳过隐藏的牌。
	 * @param down
	 *            true表示向前(右或下)，false表示向后(左或上)。
	 */
	private void moveSelection(boolean down) {

		// 实现循环选择
		if (!down) {
			selected--;
			if (selected < 0) {
				selected = tiles.length - 1;
			}
		} else {
			selected++;
			if (selected >= tiles.length) {
				selected = 0;
			}
		}
		
		// At least one tile must be visible, or this recursion never ends.
		if (tiles[selected].isVisible()) {
			select(selected);
		} else {
			moveSelection(down);
		}
	}
}
