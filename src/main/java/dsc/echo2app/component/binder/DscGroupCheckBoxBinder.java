/*
 * Binds a DscGroupCheckBox's multiple selections to one bean property that holds them joined by
 * the component's separator, converting each item through the editor.
 */
package dsc.echo2app.component.binder;

import dsc.echo2app.component.DscGroupCheckBox;

import java.beans.PropertyEditor;
import java.util.HashSet;
import java.util.Set;

import nextapp.echo2.app.Component;

public class DscGroupCheckBoxBinder extends AbstractBinder {

	public DscGroupCheckBoxBinder(Object object, Component component, PropertyEditor editor) {
		super(object, component, editor);
	}

	@Override
	public void componentToObject(String name) {
		DscGroupCheckBox groupCheckBox = (DscGroupCheckBox) component;
		// getSelectedItem has to yield a String array here, the form setMultiPropertyValue casts
		// to.
		this.setMultiPropertyValue(name, groupCheckBox.getSelectedItem(), groupCheckBox.getSeparator());
	}

	@Override
	public void objectToComponent(Object value) {
		DscGroupCheckBox field = (DscGroupCheckBox) component;
		field.clearSelection();
		if (value != null) {
			// The separator is passed to String.split, which reads it as a regular expression.
			String[] values = value.toString().split(field.getSeparator());
			// A set, so duplicate entries such as "A,A" select A only once.
			Set<String> selectedItem = new HashSet<String>();
			for (int i = 0; i < values.length; i++) {
				editor.setValue(values[i]);
				selectedItem.add(editor.getAsText());
			}
			field.setSelectedItem(selectedItem.toArray(new String[selectedItem.size()]));
		}
	}

}
