/*
 * Binds a single RadioButton's selected state to a bean property as boolean text through the
 * editor.
 */
package dsc.echo2app.component.binder;

import java.beans.PropertyEditor;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.RadioButton;

public class RadioButtonBinder extends AbstractBinder {

	public RadioButtonBinder(Object object, Component component, PropertyEditor editor) {
		super(object, component, editor);
	}

	@Override
	public void componentToObject(String name) {
		RadioButton radiobutton = (RadioButton) component;
		// Stored as "true" or "false" text so the editor parses it like any other input.
		setPropertyValue(name, String.valueOf(radiobutton.isSelected()));
	}

	@Override
	public void objectToComponent(Object value) {
		editor.setValue(value);
		RadioButton field = (RadioButton) component;
		// Only editor text equal to "true", ignoring case, selects the button.
		field.setSelected(Boolean.valueOf(editor.getAsText()).booleanValue());
	}

}
