/*
 * Binds a DscSingleLineMemo's text to a bean property, parsing it through the editor when storing
 * and formatting the property with the editor when displaying it.
 */
package dsc.echo2app.component.binder;

import dsc.echo2app.component.DscSingleLineMemo;

import java.beans.PropertyEditor;

import nextapp.echo2.app.Component;

public class DscSingleLineMemoBinder extends AbstractBinder {

	public DscSingleLineMemoBinder(Object object, Component component, PropertyEditor editor) {
		super(object, component, editor);
	}

	@Override
	public void componentToObject(String name) {
		setPropertyValue(name, ((DscSingleLineMemo) component).getText());
	}

	@Override
	public void objectToComponent(Object value) {
		DscSingleLineMemo field = (DscSingleLineMemo) component;

		editor.setValue(value);

		field.setText(editor.getAsText());

	}

}
