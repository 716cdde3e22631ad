/*
 * Stand-in for EchoPointNG's echopointng.tree.DefaultTreeModel (not on any registry): a TreeModel
 * over DefaultMutableTreeNodes.
 */
package echopointng.tree;

import java.io.Serializable;

public class DefaultTreeModel implements TreeModel, Serializable {
	private static final long serialVersionUID = 1L;

	private DefaultMutableTreeNode root;

	public DefaultTreeModel(DefaultMutableTreeNode root) {
		this.root = root;
	}

	public Object getRoot() {
		return root;
	}

	public int getChildCount(Object parent) {
		return ((DefaultMutableTreeNode) parent).getChildCount();
	}

	public Object getChild(Object parent, int index) {
		return ((DefaultMutableTreeNode) parent).getChildAt(index);
	}

	public boolean isLeaf(Object node) {
		return ((DefaultMutableTreeNode) node).isLeaf();
	}
}
