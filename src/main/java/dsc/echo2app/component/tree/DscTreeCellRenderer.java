/*
 * Renders tree cells by first applying the default rendering, then reading a configured property
 * from the node's user object as an icon file name. If icons are visible and the name is not
 * blank, the icon is loaded from iconsBase plus that name. Each image reference is cached by file
 * name.
 */
package dsc.echo2app.component.tree;

import dsc.util.function.BeanUtils;

import echopointng.Tree;
import echopointng.tree.DefaultMutableTreeNode;
import echopointng.tree.DefaultTreeCellRenderer;

import java.util.HashMap;
import java.util.Map;

import nextapp.echo2.app.ImageReference;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.ResourceImageReference;

import org.apache.commons.lang.StringUtils;

public class DscTreeCellRenderer extends DefaultTreeCellRenderer {

	private String iconField;
	private String iconsBase;
	private boolean iconVisible = true;

	/**
	 * Image references keyed by icon file name, so each name is built once.
	 */
	private Map<String, ImageReference> images = new HashMap<String, ImageReference>();

	public String getIconField() {
		return iconField;
	}

	public String getIconsBase() {
		return iconsBase;
	}

	@Override
	public Label getTreeCellRendererText(Tree tree, Object node, boolean sel,
			boolean expanded, boolean leaf) {
		Label result = super.getTreeCellRendererText(tree, node, sel, expanded,
				leaf);
		// Every node must be a DefaultMutableTreeNode, or this cast throws.
		DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) node;
		Object userObject = treeNode.getUserObject();
		String icon = (String) BeanUtils.getPropertyValue(userObject, iconField);
		if (iconVisible && StringUtils.isNotBlank(icon)) {
			setIcon(getImage(icon));
		}
		return result;
	}

	public boolean isIconVisible() {
		return iconVisible;
	}

	/**
	 * @param iconField the field which value is icon resource filename
	 */
	public void setIconField(String iconField) {
		this.iconField = iconField;
	}

	/**
	 * 
	 * @param iconsBase icon resourece path
	 */
	public void setIconsBase(String iconsBase) {
		this.iconsBase = iconsBase;
	}

	public void setIconVisible(boolean iconVisible) {
		this.iconVisible = iconVisible;
	}

	private ImageReference getImage(String icon) {
		ImageReference result;
		if (images.get(icon) != null) {
			result = images.get(icon);
		} else {
			// Plain concatenation, so iconsBase must end with its own separator; for example
			// "img/" + "a.gif" gives "img/a.gif".
			result = new ResourceImageReference(iconsBase + icon);
			images.put(icon, result);
		}
		return result;
	}

}
