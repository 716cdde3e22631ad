/*
 * Binds an echopointng ComboBox to a bean property whose allowed values come from a
 * MappingPropertyEditor. Both directions first rebuild the combo list from the editor's display
 * strings and then match text against that list. Typed text is matched case-insensitively to a
 * display and stored through the editor. A property value is converted to its display text and
 * shown only if it is one of the list entries.
 */
package dsc.echo2app.component.binder;

import dsc.echo2app.propertyeditors.MappingPropertyEditor;

import echopointng.ComboBox;

import java.beans.PropertyEditor;
import java.lang.reflect.InvocationTargetException;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.list.DefaultListModel;
import nextapp.echo2.app.list.ListModel;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * 將Component的屬性ComboBox的選擇值再對應至Entity的屬性value中。
 * 
 */
public class ComboBoxBinder extends AbstractBinder {

	public ComboBoxBinder(Object object, Component component, PropertyEditor editor) {
		super(object, component, editor);

		// Any other editor is rejected here because copyItemsToComponent casts it to
		// MappingPropertyEditor.
		if (!(editor instanceof MappingPropertyEditor))
			throw new IllegalArgumentException(new StringBuilder("Component [").append(component).append(":").append(component.getId())
					.append("] is list base component\uff0cmust registry with MappingPropertyEditor").toString());
	}

	/**
	 * componentToObject takes the text of the combo box, matches it against
	 * the list items and stores the matching item to the mapped object.<br>
	 * 將Component屬性value的對應至Entity的屬性value中。
	 */
	public void componentToObject(String name) {
		// Refreshing the list first makes the match below use the editor's current displays.
		copyItemsToComponent();

		ComboBox cbo = (ComboBox) this.getComponent();

		ListModel model = cbo.getListModel();
		boolean find = false;
		String text = cbo.getText();
		for (int i = 0; i < model.size(); i++) {
			Object o = model.get(i);

			// Case-insensitive match: typing "abc" picks an item "ABC", and the text is then
			// rewritten to the item's exact spelling.
			if (text.equalsIgnoreCase(o.toString())) {
				setPropertyValue(name, o);
				cbo.setText(o.toString()); // set correct display text
				find = true;
				break;
			}
		}

		if (!find) { // no match: re-apply the current property value
			try {
				// Reads the current value and writes it back through setPropertyValue, so
				// unmatched typed text never reaches the bean; reflection failures are only
				// printed.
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
	 * 將Entity屬性value的值，對應到display的字串，若有則設定為此Component
	 * 的文字，否則清空
	 * 
	 */
	public void objectToComponent(Object value) {
		copyItemsToComponent();

		editor.setValue(value);

		ComboBox field = (ComboBox) component;
		ListModel model = field.getListModel();
		for (int i = 0; i < model.size(); i++) {
			Object o = model.get(i);
			String text = editor.getAsText();
			// Case-sensitive equality against the list's display strings; if no entry matches, the
			// text is cleared below.
			if (o.equals(text)) {
				field.setText(text);
				return;
			}
		}
		field.setText("");
	}

	/**
	 * 從對應的PropertyEditor，取出可選的display欄位，copy到實際的Component上，
	 * 提供為挑選(參考value值的對應)。
	 */
	protected void copyItemsToComponent() {
		ComboBox field = (ComboBox) component;
		DefaultListModel model = new DefaultListModel();

		MappingPropertyEditor mpe = (MappingPropertyEditor) editor;
		String[] displays = mpe.getDisplays();
		for (String display : displays) {
			model.add(display);
		}

		// Replaces the whole model on each call, so any earlier items are discarded.
		field.setListModel(model);
	}
}
