/*
 * Stand-in for EchoPointNG's echopointng.tree.TreePath (not on any registry): the nodes from the
 * root down to one node.
 */
package echopointng.tree;

import java.io.Serializable;

public class TreePath implements Serializable {
	private static final long serialVersionUID = 1L;

	private Object[] path;

	public TreePath(Object[] path) {
		this.path = path;
	}

	public Object getLastPathComponent() {
		return path[path.length - 1];
	}
}
