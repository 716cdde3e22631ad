/*
 * Shared binding for Echo2 list components whose choices come from a MappingPropertyEditor. Each
 * call first replaces the component's model with the editor's display strings, so list indexes
 * line up with those displays. Reading takes the lowest selected index and stores that display
 * through the editor. Writing converts the property with the editor and selects the matching
 * display.
 */
package dsc.echo2app.component.binder;

import dsc.echo2app.propertyeditors.MappingPropertyEditor;

import java.beans.PropertyEditor;
import java.lang.reflect.InvocationTargetException;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.list.AbstractListComponent;
import nextapp.echo2.app.list.DefaultListModel;
import nextapp.echo2.app.list.ListModel;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * 將Component的屬性List/Select/ListBox的選擇值[index]再對應至Entity的屬性value中。
 * 
 */
public class ListBaseBinder extends AbstractBinder {
	public ListBaseBinder(Object object, Component component, PropertyEditor editor) {
		super(object, component, editor);

		// Only a MappingPropertyEditor is accepted, as copyItemsToComponent casts to it.
		if (!(editor instanceof MappingPropertyEditor))
			throw new IllegalArgumentException(new StringBuilder("Component [").append(component).append(":").append(component.getId())
					.append("] is list base component\uff0cmust registry with MappingPropertyEditor").toString());
	}

	/**
	 * componentToObject takes the label mapped to the selected list index and
	 * converts it to the mapped value.<br>
	 * 將選擇的index欄位，對應的item，再對應至Entity的屬性value中。
	 */
	public void componentToObject(String name) {
		// Rebuilding first makes idx below refer to the editor's current display list.
		copyItemsToComponent();

		AbstractListComponent selectField = (AbstractListComponent) getComponent();
		// getMinSelectedIndex gives -1 when nothing is selected; with several selections only the
		// lowest index is used.
		int idx = selectField.getSelectionModel().getMinSelectedIndex();
		int size = selectField.getModel().size();

		// 沒有選擇或選擇的index超出資料範圍時，保留原本的值
		if (idx != -1 && size > idx) {
			setPropertyValue(name, selectField.getModel().get(idx));
		} else {
			try {
				// The current value passes through the editor's text conversion again; reflection
				// failures are only printed and leave the property as it is.
				Object v = PropertyUtils.getProperty(object, name);
				setPropertyValue(name, v);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 將Entity屬性value的值，對應到display的字串，若有則設定到此Component的selectedIndex
	 * 
	 */
	public void objectToComponent(Object value) {
		copyItemsToComponent();

		// The editor now holds the value, so getAsText below yields its display text for matching
		// against the list.
		editor.setValue(value);

		AbstractListComponent field = (AbstractListComponent) component;
		ListModel model = field.getModel();
		// The earlier selection belongs to the previous value, so it is cleared first.
		field.getSelectionModel().clearSelection();
		for (int i = 0; i < model.size(); i++) {
			Object o = model.get(i);

			// Selects the first display equal to the editor text. If nothing matches, nothing
			// stays selected.
			if (o.equals(editor.getAsText())) {
				field.getSelectionModel().setSelectedIndex(i, true);
				break;
			}
		}

	}

	/**
	 * 從對應的PropertyEditor，取出可選的display欄位，copy到實際的Component上，
	 * 提供為挑選(參考value值的對應)。
	 */
	protected void copyItemsToComponent() {
		AbstractListComponent field = (AbstractListComponent) component;
		DefaultListModel model = new DefaultListModel();

		MappingPropertyEditor mpe = (MappingPropertyEditor) editor;
		String[] displays = mpe.getDisplays();
		for (String display : displays) {
			model.add(display);
		}

		// The previous model is discarded on every call.
		field.setModel(model);
	}
}
