/*
 * Builds and caches the tile images that all instances share. Each of the 27 tile faces is cut
 * from one sheet and drawn onto a horizontal or vertical frame, and the results are stored in the
 * static arrays of CardAtlas. getImages builds the set for the requested orientation on first use,
 * then maps tile codes to those images.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class CardImages {

	public final CardAtlas owner;
	public boolean flipped;

	public CardImages(CardAtlas atlas) {
		owner = atlas;
	}

	public CardImages(CardAtlas atlas, boolean flipped) {
		owner = atlas;
		this.flipped = flipped;
	}

	/**
	 * Each tile byte indexes the 27-entry cache directly, so values must be 0..26. An empty tiles
	 * array gives an empty result but still builds the cache.
	 */
	public Image[] getImages(byte[] tiles, boolean vertical) {
		Image[] images = new Image[tiles.length];
		loadImages(vertical);

		Image[] source = vertical ? CardAtlas.verticalImages : CardAtlas.horizontalImages;
		for (byte i = 0; i < tiles.length; i++) {
			images[i] = source[tiles[i]];
		}

		return images;
	}

	private void loadImages(boolean vertical) {
		byte faceOffsetY = 0;
		if (!vertical) {
			if (CardAtlas.horizontalImages != null) {
				return;
			}

			CardAtlas.horizontalImages = new Image[27];
		} else {
			if (CardAtlas.verticalImages != null) {
				return;
			}

			// Vertical tiles place the face 3 pixels lower inside the frame.
			faceOffsetY = 3;
			CardAtlas.verticalImages = new Image[27];
		}

		Image allcard = null;
		Image verticalFrame = null;
		Image horizontalFrame = null;
		try {
			allcard = Image.createImage(BaseScene.imagePath + "allcard.png");
			verticalFrame = Image.createImage(BaseScene.imagePath + "majiang_vf.png");
			horizontalFrame = Image.createImage(BaseScene.imagePath + "majiang_hf.png");
		} catch (IOException ioexception) {
		}

		Image frame = vertical ? verticalFrame : horizontalFrame;
		for (byte i = 0; i < 27; i++) {

			// Each tile is 9x16 and each face is 8x12. For i = 13 the sheet is drawn at (-32,
			// -12), so face column 4 of row 1 lands in the 8x12 buffer.
			Image tileImage = Image.createImage(9, 16);
			Image cardImage = Image.createImage(8, 12);

			// Cut the tile face out of the sheet (9 faces per row) and lay it on the frame.
			cardImage.getGraphics().drawImage(allcard, -1 * (i % 9) * 8,
					-1 * (i / 9) * 12, Graphics.TOP | Graphics.LEFT);
			tileImage.getGraphics().drawImage(frame, 0, 0, Graphics.TOP | Graphics.LEFT);
			tileImage.getGraphics().drawImage(cardImage, 0, faceOffsetY, Graphics.TOP | Graphics.LEFT);
			if (vertical) {
				CardAtlas.verticalImages[i] = tileImage;
			} else {
				CardAtlas.horizontalImages[i] = tileImage;
			}
		}
	}

}
