/*
 * Defines a callback interface whose one method, onAction, takes no arguments and returns nothing.
 */
package app.lifecycle;

public interface ActionListener {
	void onAction();
}
