/*
 * Builds a tree from a flat list of beans linked by property names. The root is a new instance of
 * the first element's class with an empty caption. Top-level children are the elements whose
 * parent property equals "". Below that, each node's children are the elements whose parent
 * property equals that node's id as a string. createTree puts the model into a Tree with single
 * selection, a hidden root, and a DscTreeCellRenderer reading the icon field.
 */
package dsc.echo2app.component.tree;

import dsc.util.function.BeanUtils;

import echopointng.Tree;
import echopointng.tree.DefaultMutableTreeNode;
import echopointng.tree.DefaultTreeModel;
import echopointng.tree.TreeModel;
import echopointng.tree.TreeSelectionModel;

import java.util.List;

import org.apache.commons.beanutils.BeanPredicate;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.functors.EqualPredicate;
import org.apache.log4j.Logger;

public class ListBaseTreeModel {
	
	private static final Logger logger = Logger.getLogger(ListBaseTreeModel.class);
	
	/**
	 * Names of the id, caption, parent and icon properties read from each bean.
	 */
	private TreeField field;

	private List list;

	public static Tree createTree(List treeSrc, TreeField treeField, String iconsBase, boolean iconVisible){
		Tree tree = new Tree();
		tree.setModel(new ListBaseTreeModel(treeSrc, treeField).toTreeMode());
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.setRootVisible(false);

		DscTreeCellRenderer dscTreeCellRenderer = new DscTreeCellRenderer();
		dscTreeCellRenderer.setIconsBase(iconsBase);
		dscTreeCellRenderer.setIconVisible(iconVisible);
		dscTreeCellRenderer.setIconField(treeField.getIcon());
		tree.setCellRenderer(dscTreeCellRenderer);
		return tree;
	}
	
	
	public ListBaseTreeModel(List list, TreeField field) {
		this.list = list;
		this.field = field;
	}

	/**
	 * Returns null when the element class cannot be instantiated through a public no-argument
	 * constructor.
	 */
	public TreeModel toTreeMode() {
		// An empty list has no element class for the root, and gives a tree with no nodes.
		if (list.isEmpty()) {
			return new DefaultTreeModel(new DefaultMutableTreeNode(null));
		}
		try {
			Object userObject = list.get(0).getClass().newInstance();
			BeanUtils.setPropertyValue(userObject, field.getCaption(), "");
			DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(
					userObject);
			// Top-level elements are those whose parent property equals the empty string.
			addChildren(rootNode, ""); // $NON-NLS-1$
			return new DefaultTreeModel(rootNode);
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}

	private void addChildren(DefaultMutableTreeNode parentNode,
			String parentValue) {
		List childList = selectChild(parentValue);
		for (Object object : childList) {
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(object);
			parentNode.add(node);
			if (logger.isDebugEnabled()) {
				logger.debug("add child [" + object + "] of [" + parentNode + "]" ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
			// The id is compared as a String, so the parent property must hold an equal String.
			// The parent links must form no cycle, or this recursion never ends.
			addChildren(node, BeanUtils.getPropertyValue(object, field.getId()).toString());
		}
	}

	/**
	 * Scans the whole list on every call, so building a tree of n elements takes n full scans.
	 */
	private List selectChild(String parentValue) {
		return (List) CollectionUtils.select(list, new BeanPredicate(
				field.getParent(), new EqualPredicate(parentValue)));
	}

	/**
	 * Holds property names only, not values; the three-argument constructor uses an empty icon
	 * field.
	 */
	public static class TreeField {
		private final String caption;
		private final String icon;
		private final String id;
		private final String parent;

		public TreeField(String idField, String captionField, String parentField){
			this(idField, captionField, parentField, ""); //$NON-NLS-1$
		}
		
		public TreeField(String idField, String captionField, String parentField, String iconField) {
			this.caption = captionField;
			this.id = idField;
			this.parent = parentField;
			this.icon = iconField;
		}
		
		public String getCaption() {
			return caption;
		}

		public String getIcon() {
			return icon;
		}

		public String getId() {
			return id;
		}

		public String getParent() {
			return parent;
		}

	}
}
