/*
 * Stand-in for EchoPointNG's tree selection model (not on any registry): holds the selection mode
 * of a Tree, which selects one node at a time.
 */
package echopointng.tree;

import java.io.Serializable;

public class TreeSelectionModel implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final int SINGLE_TREE_SELECTION = 1;

	private int selectionMode = SINGLE_TREE_SELECTION;

	public int getSelectionMode() {
		return selectionMode;
	}

	public void setSelectionMode(int selectionMode) {
		this.selectionMode = selectionMode;
	}
}
