/*
 * Plays a sprite sheet frame by frame. The sheet is split into a grid of equal frames numbered row
 * by row, and paint shows the current frame at a set position by clipping to one frame and
 * shifting the whole sheet.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteAnimation {
	private Image image;
	private int frameWidth;
	private int frameHeight;
	private int frameCount;
	private int rows;
	private int cols;
	private int currentFrame = 0;
	private int posX = 0;
	private int posY = 0;

	public SpriteAnimation(Image image, int frameWidth, int frameHeight) {
		this.image = image;
		this.frameHeight = frameHeight;
		this.frameWidth = frameWidth;

		// Pixels beyond the last whole frame are ignored. Example: a 100x48 sheet with 32x16
		// frames gives 3 rows, 3 columns and 9 frames.
		rows = (image.getHeight() / frameHeight);
		cols = (image.getWidth() / frameWidth);
		frameCount = (rows * cols);
	}

	public int getCurrentFrame() {
		return currentFrame;
	}

	public int getFrameCount() {
		return frameCount;
	}

	/**
	 * Wraps from the last frame back to 0.
	 */
	public void nextFrame() {
		currentFrame += 1;
		if (currentFrame >= frameCount)
			currentFrame = 0;
	}

	public void paint(Graphics g) {
		// Saves the caller's clip so it can be restored after drawing.
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();

		g.setClip(posX, posY, frameWidth, frameHeight);

		// Example: frame 4 with 3 columns sits at column 1, row 1, so the sheet is drawn one
		// frameWidth left and one frameHeight up.
		int drawX = posX - currentFrame % cols * frameWidth;
		int drawY = posY - currentFrame / cols * frameHeight;

		g.drawImage(image, drawX, drawY, Graphics.TOP | Graphics.LEFT);
		g
				.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	public void setPosition(int x, int y) {
		posX = x;
		posY = y;
	}

	public void setCurrentFrame(int frame) {
		currentFrame = frame;
	}

	public int getFrameHeight() {
		return frameHeight;
	}

	public int getFrameWidth() {
		return frameWidth;
	}
}
