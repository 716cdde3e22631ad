/*
 * Stand-in for EchoPointNG's echopointng.tree.TreeModel (not on any registry): the nodes a Tree
 * shows, from a root down.
 */
package echopointng.tree;

public interface TreeModel {

	public Object getRoot();

	public int getChildCount(Object parent);

	public Object getChild(Object parent, int index);

	public boolean isLeaf(Object node);
}
