/*
 * Stand-in for EchoPointNG's echopointng.tree.TreeSelectionEvent (not on any registry): tells that
 * the selection of a Tree (the source) changed.
 */
package echopointng.tree;

import java.util.EventObject;

public class TreeSelectionEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	public TreeSelectionEvent(Object source) {
		super(source);
	}
}
