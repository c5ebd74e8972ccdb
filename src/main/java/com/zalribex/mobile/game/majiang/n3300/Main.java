/*
 * MIDlet entry point. The first startApp gets the Display, builds the GameCanvas, makes it current
 * and runs the splash screen, which then calls startGame to open the main menu on the same canvas.
 * Later startApp calls, such as after a pause, skip this setup because display is already set.
 */
package com.zalribex.mobile.game.majiang.n3300;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.GameCanvas;
import unnamed.MainMenuScreen;
import unnamed.SplashScreen;
import unnamed.Utils;

public class Main extends MIDlet {

	public Display display;
	public GameCanvas gameCanvas;

	public static Main instance = null;

	public void startGame() {
		// Hands the Display to Utils before the menu screen is built.
		Utils.display = display;
		new MainMenuScreen(gameCanvas);
	}

	public void startApp() throws MIDletStateChangeException {
		if (display == null) {
			display = Display.getDisplay(this);
			setupCanvas();
		}
	}

	public void setupCanvas() {
		gameCanvas = createCanvas();

		display.setCurrent(gameCanvas);
		gameCanvas.setDisplay(display);
		instance = this;

		SplashScreen splashScreen = new SplashScreen(this, gameCanvas);
		splashScreen.show();
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
	}

	private GameCanvas createCanvas() {
		return new GameCanvas();
	}
}
