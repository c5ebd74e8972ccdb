/*
 * Advances an inherited sprite one frame every delayMs, timed by polling the clock from
 * updateFrame. A non-repeating run that wraps to frame 0 stops and fires the inherited action.
 * When disabled or stopped it shows normalFrame unless keepOrder is set, and it delivers any
 * pending action.
 */
package unnamed;

public class TimedTask extends TileView {
	public int delayMs = 100;
	public long lastTickMs = 0L;
	public boolean running = true;
	public boolean repeat = true;
	public boolean keepOrder = false;
	private int lastIndex = -1;
	private boolean pending = false;

	public TimedTask(int x, int y, Stage stage, Widget parent, SpriteAnimation anim) {
		super(x, y, stage, parent, anim);
	}

	public void setDelayMs(int ms) {
		this.delayMs = ms;
	}

	public void setRepeat(boolean repeat) {
		this.repeat = repeat;
	}

	public void setKeepOrder(boolean keepOrder) {
		this.keepOrder = keepOrder;
	}

	public void setPending(boolean pending) {
		this.pending = pending;
	}

	public void updateFrame() {
		if (this.enabled && this.running) {
			checkTimer();
		} else {
			if (!this.keepOrder) {
				this.sprite.setCurrentFrame(this.normalFrame);
			}

			if (this.pending) {
				emit();
			}

		}
	}

	/**
	 * Sends the pending action once.
	 */
	private void emit() {
		this.pending = false;
		fireAction();
	}

	public void finish() {
		this.sprite.nextFrame();
		if (this.sprite.getCurrentFrame() == 0 && !this.repeat) {
			this.running = false;
			if (this.keepOrder) {
				this.sprite.setCurrentFrame(this.sprite.getFrameCount() - 1);
			}

			fireAction();
		}
	}

	private void checkTimer() {
		// The first poll only records the time: with delay 100, polls at 1000 and 1120 give one
		// step, and the next step is timed from 1120.
		if (this.lastTickMs == 0L) {
			this.lastTickMs = System.currentTimeMillis();
		} else {
			long now = System.currentTimeMillis();
			long dt = now - this.lastTickMs;
			if (dt >= this.delayMs) {
				this.lastTickMs = now;
				finish();
			}
		}
	}
}
