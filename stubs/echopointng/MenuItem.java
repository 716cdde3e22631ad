/*
 * Stand-in for EchoPointNG's echopointng.MenuItem (not on any registry): an Echo2 Button that
 * fires its action when chosen.
 */
package echopointng;

import nextapp.echo2.app.Button;

public class MenuItem extends Button {
	private static final long serialVersionUID = 1L;

	public MenuItem(String text) {
		super(text);
		setActionCommand(text);
	}
}
