package app.lifecycle;

/**
 * Holds action listeners that can be added or cleared together.
 */
public interface ActionRegistry {
	/**
	 * adds action listener
	 *
	 * @param actionListener
	 * 		listener to be added
	 */
	void addListener(ActionListener actionListener);

	/**
	 * clear action listeners
	 */
	void clearListeners();
}
