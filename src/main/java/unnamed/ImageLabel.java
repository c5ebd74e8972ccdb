/*
 * Static image widget: it paints its image, or altImage when disabled, at the absolute position
 * from getPosition, and refuses all keys.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageLabel extends Widget {
	private Image altImage;
	private Image labelImage;

	public ImageLabel(int x, int y, int w, int h, Stage stage,
			Widget parent, Image labelImage) {
		super(x, y, w, h, stage, parent);

		this.labelImage = labelImage;
		setRepaintOnChange(false);
	}

	public void paint(Graphics g) {

		Point position = getPosition();

		// Shows altImage when disabled, if one is set.
		if ((!this.isEnabled()) && (this.altImage != null))
			g.drawImage(this.altImage, position.x, position.y,
					Graphics.TOP | Graphics.LEFT);
		else if (labelImage != null) {
			g.drawImage(labelImage, position.x, position.y, Graphics.TOP | Graphics.LEFT);
		} else {
			// With no image nothing is drawn; only the color is set to black.
			g.setColor(0);
		}
	}

	public boolean acceptKey(int key) {
		return false;
	}
}
