/*
 * Binds a TextArea's text to a bean property, parsing through the editor on store and formatting
 * through it on display.
 */
package dsc.echo2app.component.binder;

import java.beans.PropertyEditor;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.TextArea;

public class TextAreaBinder extends AbstractBinder {

	public TextAreaBinder(Object object, Component component, PropertyEditor editor) {
		super(object, component, editor);
	}

	@Override
	public void componentToObject(String name) {
		TextArea field = (TextArea) component;
		String result = field.getText();
		setPropertyValue(name, result);
	}

	@Override
	public void objectToComponent(Object value) {
		editor.setValue(value);
		TextArea textArea = (TextArea) component;

		// Text goes into the underlying document, which getText reads back in componentToObject.
		textArea.getDocument().setText(editor.getAsText());
	}

}
