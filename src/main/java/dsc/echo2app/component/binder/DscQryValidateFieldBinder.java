/*
 * Binds a DscQryValidateField to a bean property as text and, at construction, configures the
 * field's query settings from a QueryPropertyEditor.
 */
package dsc.echo2app.component.binder;

import dsc.echo2app.component.DscQryValidateField;
import dsc.echo2app.propertyeditors.QueryPropertyEditor;

import java.beans.PropertyEditor;

import nextapp.echo2.app.Component;

public class DscQryValidateFieldBinder extends AbstractBinder {

	/**
	 * Result of the last doValidation run in objectToComponent; it keeps its previous value when
	 * the text was empty.
	 */
	boolean valid;

	public DscQryValidateFieldBinder(Object object, Component component, PropertyEditor editor) {
		super(object, component, editor);

		DscQryValidateField field = (DscQryValidateField) component;
		// Other editor types leave the field's query settings as they were.
		if (editor instanceof QueryPropertyEditor) {
			QueryPropertyEditor qpe = (QueryPropertyEditor) editor;
			field.setQryID(qpe.getXml());
			field.setFieldName(qpe.getKey());
			field.setReturnField(qpe.getDisplays());
			field.setFieldOperator(qpe.getOperator());
			field.setMode(qpe.getMode());
		}
	}

	@Override
	public void componentToObject(String name) {
		setPropertyValue(name, ((DscQryValidateField) component).getTextField().getText());
	}

	@Override
	public void objectToComponent(Object value) {
		editor.setValue(value);

		DscQryValidateField field = (DscQryValidateField) component;
		field.getTextField().setText(editor.getAsText());
		// Validation runs only for non-empty text; empty text instead clears the return fields.
		if (field.getTextField().getText().length() != 0) {
			valid = field.doValidation();
		} else {
			field.clearReturnFieldToComponentValue();
		}

	}

}
