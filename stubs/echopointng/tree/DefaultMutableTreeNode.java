/*
 * Stand-in for EchoPointNG's echopointng.tree.DefaultMutableTreeNode (not on any registry): a tree
 * node carrying a user object and an ordered list of children.
 */
package echopointng.tree;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DefaultMutableTreeNode implements Serializable {
	private static final long serialVersionUID = 1L;

	private Object userObject;

	private DefaultMutableTreeNode parent;

	private List children = new ArrayList();

	private boolean allowsChildren = true;

	public DefaultMutableTreeNode(Object userObject) {
		this.userObject = userObject;
	}

	public Object getUserObject() {
		return userObject;
	}

	/** Appends a child, taking it from its former parent. */
	public void add(DefaultMutableTreeNode child) {
		if (child.parent != null) {
			child.parent.children.remove(child);
		}
		child.parent = this;
		children.add(child);
	}

	public DefaultMutableTreeNode getParent() {
		return parent;
	}

	public int getChildCount() {
		return children.size();
	}

	public DefaultMutableTreeNode getChildAt(int index) {
		return (DefaultMutableTreeNode) children.get(index);
	}

	public void setAllowsChildren(boolean allowsChildren) {
		this.allowsChildren = allowsChildren;
	}

	public boolean isLeaf() {
		return children.isEmpty();
	}

	public String toString() {
		return userObject == null ? "" : userObject.toString();
	}
}
