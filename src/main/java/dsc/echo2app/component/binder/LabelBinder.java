/*
 * Binds a Label's text to a bean property, parsing through the editor on store and formatting
 * through it on display.
 */
package dsc.echo2app.component.binder;

import java.beans.PropertyEditor;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Label;

public class LabelBinder extends AbstractBinder {

	public LabelBinder(Object object, Component component, PropertyEditor editor) {
		super(object, component, editor);
	}

	@Override
	public void componentToObject(String name) {
		Label label = (Label) component;
		// The label's shown text is written back too, so it replaces the property value whenever
		// it parses.
		setPropertyValue(name, label.getText());
	}

	@Override
	public void objectToComponent(Object value) {
		editor.setValue(value);
		Label field = (Label) component;
		field.setText(editor.getAsText());
	}

}
