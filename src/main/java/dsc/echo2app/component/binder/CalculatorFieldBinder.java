/*
 * Binds a CalculatorField to a bean property: the document text is parsed through the editor into
 * the property, and the property value is formatted by the editor back into the document text.
 */
package dsc.echo2app.component.binder;

import echopointng.CalculatorField;

import java.beans.PropertyEditor;

import nextapp.echo2.app.Component;

public class CalculatorFieldBinder extends AbstractBinder {

	public CalculatorFieldBinder(Object object, Component component, PropertyEditor editor) {
		super(object, component, editor);
	}

	@Override
	public void componentToObject(String propertyName) {
		setPropertyValue(propertyName, ((CalculatorField) component).getDocument().getText());
	}

	@Override
	public void objectToComponent(Object value) {
		CalculatorField field = (CalculatorField) component;
		editor.setValue(value);
		field.getDocument().setText(editor.getAsText());
	}
}
