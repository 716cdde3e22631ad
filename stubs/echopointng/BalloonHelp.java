/*
 * Stand-in for EchoPointNG's echopointng.BalloonHelp (not on any registry): an Echo2 Label "?"
 * whose tool tip shows the help text when the mouse is over it.
 */
package echopointng;

import nextapp.echo2.app.Label;

public class BalloonHelp extends Label {
	private static final long serialVersionUID = 1L;

	public BalloonHelp(String helpText) {
		super("?");
		setToolTipText(helpText);
	}
}
