/*
 * Stand-in for the Nokia UI API's FullCanvas, which no package registry serves: a Canvas over the
 * whole screen, through MIDP 2's full-screen mode.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

	protected FullCanvas() {
		setFullScreenMode(true);
	}
}
