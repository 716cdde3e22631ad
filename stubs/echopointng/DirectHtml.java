/*
 * Stand-in for EchoPointNG's echopointng.DirectHtml (not on any registry): an Echo2 Label showing
 * the given text (markup is shown as text, not interpreted).
 */
package echopointng;

import nextapp.echo2.app.Label;

public class DirectHtml extends Label {
	private static final long serialVersionUID = 1L;

	public DirectHtml(String text) {
		super(text);
	}
}
