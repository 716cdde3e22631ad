/*
 * Stand-in for EchoPointNG's echopointng.BorderEx (not on any registry): an Echo2 Border, by
 * default one pixel, solid and black.
 */
package echopointng;

import nextapp.echo2.app.Border;
import nextapp.echo2.app.Color;

public class BorderEx extends Border {
	private static final long serialVersionUID = 1L;

	public BorderEx() {
		super(1, Color.BLACK, Border.STYLE_SOLID);
	}
}
