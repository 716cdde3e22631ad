/*
 * Stand-in for EchoPointNG's echopointng.ButtonEx (not on any registry): a plain Echo2 Button.
 */
package echopointng;

import nextapp.echo2.app.Button;

public class ButtonEx extends Button {
	private static final long serialVersionUID = 1L;
}
