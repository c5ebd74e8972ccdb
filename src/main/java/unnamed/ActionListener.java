/*
 * Callback that Widget.fireAction calls when the widget's bound key is dispatched to it.
 */
package unnamed;

public interface ActionListener {
	public void onAction(Widget widget);
}
