/*
 * Stand-in for EchoPointNG's echopointng.Menu (not on any registry): an Echo2 Column of menu items.
 */
package echopointng;

import nextapp.echo2.app.Column;

public class Menu extends Column {
	private static final long serialVersionUID = 1L;

	/** Adds a MenuItem with the given text. */
	public void add(String text) {
		add(new MenuItem(text));
	}
}
