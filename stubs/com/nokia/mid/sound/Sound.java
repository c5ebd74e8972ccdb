/*
 * Stand-in for the Nokia UI API's Sound, which no package registry serves. The phone's speaker is
 * a device, so this plays nothing.
 */
package com.nokia.mid.sound;

public class Sound {

	public Sound(byte[] data, int type) {
	}

	public void play(int loop) {
	}
}
