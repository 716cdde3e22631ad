/*
 * Stand-in for EchoPointNG's echopointng.tree.DefaultTreeCellRenderer (not on any registry): gives
 * the Label a Tree shows for a node (its text) and the icon set while that Label was made.
 */
package echopointng.tree;

import echopointng.Tree;

import java.io.Serializable;

import nextapp.echo2.app.ImageReference;
import nextapp.echo2.app.Label;

public class DefaultTreeCellRenderer implements Serializable {
	private static final long serialVersionUID = 1L;

	private ImageReference icon;

	/**
	 * The node's Label, showing the node's text. Clears the icon first, so a subclass may set the
	 * node's icon after calling this.
	 */
	public Label getTreeCellRendererText(Tree tree, Object node, boolean sel, boolean expanded, boolean leaf) {
		icon = null;
		return new Label(String.valueOf(node));
	}

	/** The icon of the node last rendered, or null. */
	public ImageReference getIcon() {
		return icon;
	}

	public void setIcon(ImageReference icon) {
		this.icon = icon;
	}
}
