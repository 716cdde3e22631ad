/*
 * Stand-in for EchoPointNG's echopointng.Tree (not on any registry): an Echo2 Column with one row
 * per shown node, indented by depth, with a +/- button expanding or collapsing a node with
 * children and a button selecting the node (which tells the TreeSelectionListeners).
 */
package echopointng;

import echopointng.tree.DefaultTreeCellRenderer;
import echopointng.tree.TreeModel;
import echopointng.tree.TreePath;
import echopointng.tree.TreeSelectionEvent;
import echopointng.tree.TreeSelectionListener;
import echopointng.tree.TreeSelectionModel;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Color;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

public class Tree extends Column {
	private static final long serialVersionUID = 1L;

	private TreeModel model;

	private TreeSelectionModel selectionModel = new TreeSelectionModel();

	private DefaultTreeCellRenderer cellRenderer = new DefaultTreeCellRenderer();

	private boolean rootVisible = true;

	private Map expanded = new IdentityHashMap();

	private TreePath leadSelectionPath;

	public Tree() {
	}

	public Tree(TreeModel model) {
		setModel(model);
	}

	public void setModel(TreeModel model) {
		this.model = model;
		expanded.clear();
		leadSelectionPath = null;
		rebuild();
	}

	public TreeSelectionModel getSelectionModel() {
		return selectionModel;
	}

	public void setRootVisible(boolean rootVisible) {
		this.rootVisible = rootVisible;
		rebuild();
	}

	public void setCellRenderer(DefaultTreeCellRenderer cellRenderer) {
		this.cellRenderer = cellRenderer;
		rebuild();
	}

	/** The path of the selected node, or null when none is selected. */
	public TreePath getLeadSelectionPath() {
		return leadSelectionPath;
	}

	public void addTreeSelectionListener(TreeSelectionListener l) {
		getEventListenerList().addListener(TreeSelectionListener.class, l);
	}

	/** Expands every node that has children. */
	public void expandAll() {
		if (model != null) {
			expandBelow(model.getRoot());
		}
		rebuild();
	}

	private void expandBelow(Object node) {
		if (!model.isLeaf(node)) {
			expanded.put(node, Boolean.TRUE);
			for (int i = 0; i < model.getChildCount(node); i++) {
				expandBelow(model.getChild(node, i));
			}
		}
	}

	private void toggle(Object node) {
		if (expanded.containsKey(node)) {
			expanded.remove(node);
		} else {
			expanded.put(node, Boolean.TRUE);
		}
		rebuild();
	}

	/**
	 * Selection is held only in leadSelectionPath. EchoPointNG's Tree, like Swing's JTree, keeps
	 * it in its TreeSelectionModel, but this stub never updates the model that getSelectionModel()
	 * returns. It also tells the listeners on every click, even when the node clicked is already
	 * selected.
	 */
	private void select(List path) {
		leadSelectionPath = new TreePath(path.toArray());
		rebuild();
		TreeSelectionEvent e = new TreeSelectionEvent(this);
		EventListener[] listeners = getEventListenerList().getListeners(TreeSelectionListener.class);
		for (int i = 0; i < listeners.length; i++) {
			((TreeSelectionListener) listeners[i]).valueChanged(e);
		}
	}

	/** Lays out the shown nodes; an invisible root shows its children at the top level. */
	private void rebuild() {
		removeAll();
		if (model == null || model.getRoot() == null) {
			return;
		}
		List rootPath = new ArrayList();
		rootPath.add(model.getRoot());
		if (rootVisible) {
			addNode(rootPath, 0);
		} else {
			addChildren(rootPath, 0);
		}
	}

	private void addChildren(List parentPath, int depth) {
		Object parent = parentPath.get(parentPath.size() - 1);
		for (int i = 0; i < model.getChildCount(parent); i++) {
			List path = new ArrayList(parentPath);
			path.add(model.getChild(parent, i));
			addNode(path, depth);
		}
	}

	private void addNode(final List path, int depth) {
		final Object node = path.get(path.size() - 1);
		boolean leaf = model.isLeaf(node);
		boolean open = expanded.containsKey(node);
		boolean selected = leadSelectionPath != null && leadSelectionPath.getLastPathComponent() == node;

		Row row = new Row();
		row.setInsets(new Insets(depth * 16, 0, 0, 0));
		if (leaf) {
			row.add(new Label("  "));
		} else {
			Button expander = new Button(open ? "-" : "+");
			expander.addActionListener(new ActionListener() {
				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e) {
					toggle(node);
				}
			});
			row.add(expander);
		}
		Label text = cellRenderer.getTreeCellRendererText(this, node, selected, open, leaf);
		Button nodeButton = new Button(text.getText(), cellRenderer.getIcon());
		nodeButton.setForeground(text.getForeground());
		nodeButton.setFont(text.getFont());
		if (selected) {
			nodeButton.setBackground(Color.BLUE);
			nodeButton.setForeground(Color.WHITE);
		}
		nodeButton.addActionListener(new ActionListener() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				select(path);
			}
		});
		row.add(nodeButton);
		add(row);

		if (!leaf && open) {
			addChildren(path, depth + 1);
		}
	}
}
