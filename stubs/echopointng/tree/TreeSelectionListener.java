/*
 * Stand-in for EchoPointNG's echopointng.tree.TreeSelectionListener (not on any registry).
 */
package echopointng.tree;

import java.util.EventListener;

public interface TreeSelectionListener extends EventListener {

	public void valueChanged(TreeSelectionEvent e);
}
