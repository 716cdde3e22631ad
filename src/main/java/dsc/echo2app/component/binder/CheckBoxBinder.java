/*
 * Binds a CheckBox's selected state to a bean property as a boolean round trip through the
 * editor's text.
 */
package dsc.echo2app.component.binder;

import java.beans.PropertyEditor;

import nextapp.echo2.app.CheckBox;
import nextapp.echo2.app.Component;

public class CheckBoxBinder extends AbstractBinder {

	public CheckBoxBinder(Object object, Component component, PropertyEditor editor) {
		super(object, component, editor);
	}

	@Override
	public void componentToObject(String name) {
		CheckBox checkbox = (CheckBox) component;
		// The selection is passed as "true" or "false" so the editor parses it like any other
		// text.
		setPropertyValue(name, String.valueOf(checkbox.isSelected()));
	}

	@Override
	public void objectToComponent(Object value) {
		editor.setValue(value);
		CheckBox field = (CheckBox) component;
		// Any editor text other than "true" in any letter case leaves the box unselected.
		field.setSelected(Boolean.valueOf(editor.getAsText()).booleanValue());
	}

}
