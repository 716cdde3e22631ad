/*
 * Checks that ListBaseTreeModel nests the beans of a flat list under the bean whose id matches
 * their parent field, and that createTree puts icons named by an icon field on the node buttons.
 * It also checks that a DscTreeSelectionListener receives the selected bean itself. The nodeButton
 * helper searches the rendered component tree depth-first for a node's button by its label, so
 * each assertion on icons or clicks runs after expandAll. Each test calls UiTestApp.start() before
 * building any component.
 */
package dsc.echo2app.component.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import dsc.echo2app.UiTestApp;
import dsc.echo2app.component.tree.ListBaseTreeModel.TreeField;

import echopointng.Tree;
import echopointng.tree.DefaultMutableTreeNode;
import echopointng.tree.TreeModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.ResourceImageReference;

import org.junit.Test;

/** The tree ListBaseTreeModel builds from a flat list, its icons and its selection callback. */
public class ListBaseTreeModelTest {

	/**
	 * Tree bean: id is the key, parent holds the id of the enclosing node, and icon holds a file
	 * name. toString returns the name, which is the text the model assertions compare.
	 */
	public static class Dept {
		private String id, parent, name, icon;

		public Dept() {
		}

		Dept(String id, String parent, String name, String icon) {
			this.id = id;
			this.parent = parent;
			this.name = name;
			this.icon = icon;
		}

		public String getId() { return id; }
		public void setId(String id) { this.id = id; }
		public String getParent() { return parent; }
		public void setParent(String parent) { this.parent = parent; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public String getIcon() { return icon; }
		public void setIcon(String icon) { this.icon = icon; }

		public String toString() {
			return name;
		}
	}

	/**
	 * Depth-first and pre-order: c itself is tested before its children, and the first Button
	 * whose text equals the given text wins. Returns null when no button matches; text must not be
	 * null.
	 */
	private static Button nodeButton(Component c, String text) {
		if (c instanceof Button && text.equals(((Button) c).getText()))
			return (Button) c;
		for (Component child : c.getComponents()) {
			Button found = nodeButton(child, text);
			if (found != null)
				return found;
		}
		return null;
	}

	@Test
	public void buildsTheTreeByParentIdShowsIconsAndReportsTheSelectedBean() {
		UiTestApp.start();
		Dept it = new Dept("C", "A", "IT", "it.gif");
		List<Dept> depts = Arrays.asList(new Dept("A", "", "Head", ""), new Dept("B", "A", "Sales", ""), it,
				new Dept("D", "C", "Dev", ""));
		// The four-argument TreeField also names the icon property, so this tree is the one whose
		// icons are checked; the final true argument is passed as given.
		Tree tree = ListBaseTreeModel.createTree(depts, new TreeField("id", "name", "parent", "icon"), "/icons/", true);

		TreeModel model = new ListBaseTreeModel(depts, new TreeField("id", "name", "parent")).toTreeMode();
		// Head is the only bean whose parent "" matches no id, and it is expected as the root's
		// single child.
		Object head = model.getChild(model.getRoot(), 0);
		assertEquals(1, model.getChildCount(model.getRoot()));
		assertEquals("Head", head.toString());
		// Sales and IT both have parent A and are expected in list order, so B comes before C.
		assertEquals("[Sales, IT]", Arrays.asList(model.getChild(head, 0).toString(), model.getChild(head, 1).toString()).toString());
		// Dev has parent C, so it is expected under IT, the second child of Head.
		assertEquals("Dev", model.getChild(model.getChild(head, 1), 0).toString());

		final List<Object> selected = new ArrayList<Object>();
		tree.addTreeSelectionListener(new DscTreeSelectionListener() {
			public void onSelected(DefaultMutableTreeNode node, Object userObject) {
				selected.add(userObject);
			}
		});
		tree.expandAll();
		// The icon file name is joined to the "/icons/" prefix, and the expected resource is
		// "icons/it.gif", without the leading slash.
		assertEquals("icons/it.gif", ((ResourceImageReference) nodeButton(tree, "IT").getIcon()).getResource());
		// Sales has an empty icon value, and its button is expected to have no icon.
		assertNull(nodeButton(tree, "Sales").getIcon());
		nodeButton(tree, "IT").doAction();
		// assertSame requires the listener to get the very Dept instance from the list, not a copy
		// or the node's label.
		assertSame(it, selected.get(0));

		// The three-argument TreeField names no icon property, so even IT, which has an icon
		// value, must get no icon.
		Tree plain = ListBaseTreeModel.createTree(depts, new TreeField("id", "name", "parent"), "/icons/", true);
		plain.expandAll();
		assertNull("no icon field, no icon", nodeButton(plain, "IT").getIcon());
	}

	@Test
	public void anEmptyListGivesATreeWithoutNodes() {
		UiTestApp.start();
		TreeModel model = new ListBaseTreeModel(new ArrayList<Dept>(), new TreeField("id", "name", "parent")).toTreeMode();
		// Even with no beans the model has a root, and the root has zero children.
		assertEquals(0, model.getChildCount(model.getRoot()));
		// This only requires that building and expanding a tree from an empty list does not throw.
		ListBaseTreeModel.createTree(new ArrayList<Dept>(), new TreeField("id", "name", "parent"), "/icons/", true).expandAll();
	}
}
