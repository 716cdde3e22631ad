/*
 * Turns tree selection events into onSelected calls that carry the lead selected node and its user
 * object. Subclasses implement only onSelected, since valueChanged is final.
 */
package dsc.echo2app.component.tree;

import echopointng.Tree;
import echopointng.tree.DefaultMutableTreeNode;
import echopointng.tree.TreePath;
import echopointng.tree.TreeSelectionEvent;
import echopointng.tree.TreeSelectionListener;

public abstract class DscTreeSelectionListener implements
		TreeSelectionListener {
	public abstract void onSelected(DefaultMutableTreeNode node, Object userObject);

	public final void valueChanged(TreeSelectionEvent e) {
		Tree t = (Tree) e.getSource();
		TreePath selectedPath = t.getLeadSelectionPath();
		// There is no lead path when the selection is cleared, and then no callback is made.
		if (selectedPath != null) {

			DefaultMutableTreeNode node = (DefaultMutableTreeNode) selectedPath.getLastPathComponent();
			Object userObject = node.getUserObject();
			onSelected(node, userObject);
		}
	}
}
