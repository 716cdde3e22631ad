/*
 * Stand-in for EchoPointNG's echopointng.LabelEx (not on any registry): a plain Echo2 Label.
 */
package echopointng;

import nextapp.echo2.app.Label;

public class LabelEx extends Label {
	private static final long serialVersionUID = 1L;

	public LabelEx(String text) {
		super(text);
	}
}
