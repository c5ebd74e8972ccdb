package unnamed;

public abstract interface ActionListener {
	/**
	 * Called by Widget.fireAction when a dispatched key matches the widget's keyCode.
	 */
	public abstract void onAction(Widget widget);
}
