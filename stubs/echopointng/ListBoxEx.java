/*
 * Stand-in for EchoPointNG's echopointng.ListBoxEx (not on any registry): a plain Echo2 ListBox.
 */
package echopointng;

import nextapp.echo2.app.ListBox;

public class ListBoxEx extends ListBox {
	private static final long serialVersionUID = 1L;
}
