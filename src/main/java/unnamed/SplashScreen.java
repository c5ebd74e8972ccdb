/*
 * Shows two logo images in turn, each centered on the canvas for one second on its own Stage, then
 * calls Main.startGame. show blocks the calling thread for the whole time. If either image fails
 * to load, it returns without starting the game.
 */
package unnamed;

import com.zalribex.mobile.game.majiang.n3300.Main;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public class SplashScreen {
	public Stage screen = new Stage(1);
	public GameCanvas canvas;
	private Main app;

	public SplashScreen(Main app, GameCanvas canvas) {
		this.app = app;
		this.canvas = canvas;

		canvas.setScene(screen);
	}

	public void show() {
		Image image1, image2;
		try {
			image1 = Image.createImage("/images3300/logo1.png");
			image2 = Image.createImage("/images3300/logo2.png");
		} catch (IOException e) {
			return;
		}


		// Centering example: a 100-pixel-wide logo on a 176-pixel canvas sits at x = 38.
		ImageLabel label = new ImageLabel((canvas.getWidth() - image1
				.getWidth()) / 2,
				(canvas.getHeight() - image1.getHeight()) / 2,
				image1.getWidth(), image1.getHeight(), screen, null, image1);

		// Flushes any pending repaint before the wait, so the logo is on screen while the thread
		// sleeps.
		canvas.serviceRepaints();

		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
		}
		
		// Removing the first label hides it and invalidates its area before the second logo is
		// added.
		label.remove();
		label = new ImageLabel(
				(canvas.getWidth() - image2.getWidth()) / 2,
				(canvas.getHeight() - image2.getHeight()) / 2,
				image2.getWidth(),
				image2.getHeight(),
				screen, null, image2
		);
		
		canvas.serviceRepaints();
		
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
		}
		
		app.startGame();
	}
}
