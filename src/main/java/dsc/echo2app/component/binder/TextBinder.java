/*
 * Binds a TextField's text to a bean property, parsing through the editor on store and formatting
 * through it on display; unparsable text is dropped silently by setPropertyValue.
 */
package dsc.echo2app.component.binder;

import java.beans.PropertyEditor;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.TextField;

public class TextBinder extends AbstractBinder {

	public TextBinder(Object object, Component component, PropertyEditor editor) {
		super(object, component, editor);
	}

	@Override
	public void componentToObject(String propertyName) {
		setPropertyValue(propertyName, ((TextField) component).getText());
	}

	@Override
	public void objectToComponent(Object value) {
		TextField field = (TextField) component;
		editor.setValue(value);
		field.setText(editor.getAsText());
	}

}
