/*
 * Stand-in for EchoPointNG's echopointng.PushButton (not on any registry): a plain Echo2 Button.
 */
package echopointng;

import nextapp.echo2.app.Button;

public class PushButton extends Button {
	private static final long serialVersionUID = 1L;
}
