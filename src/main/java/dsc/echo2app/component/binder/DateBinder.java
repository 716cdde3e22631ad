/*
 * Binds an echopointng DateField to a date bean property. It stores the field's typed text through
 * the editor and shows a date both as text and as the calendar selection. Components of other
 * types are ignored in both directions.
 */
package dsc.echo2app.component.binder;

import echopointng.DateField;

import java.beans.PropertyEditor;
import java.util.Calendar;
import java.util.Date;

import nextapp.echo2.app.Component;

public class DateBinder extends AbstractBinder {

	public DateBinder(Object object, Component component, PropertyEditor editor) {
		super(object, component, editor);
	}

	/**
	 * Stores the text of the date field (not the selected date) to the mapped
	 * object.
	 */
	@Override
	public void componentToObject(String name) {
		if (component instanceof DateField) {
			String result = ((DateField) component).getTextField().getText();
			setPropertyValue(name, result);
		}
	}

	@Override
	public void objectToComponent(Object value) {
		editor.setValue(value);

		if (component instanceof DateField) {
			DateField field = (DateField) component;
			// Null clears the text and selection and points the calendar at the current date so it
			// still has a month to show.
			if (value == null) {
				field.getTextField().setText("");
				field.setSelectedDate(null);
				field.setDisplayedDate(Calendar.getInstance());
			} else {

				field.getTextField().setText(editor.getAsText());

				Calendar date = Calendar.getInstance();
				// The cast assumes a non-null value is a Date; the text itself comes from the
				// editor's formatting.
				date.setTime((Date) value);
				field.setSelectedDate(date);
				field.setDisplayedDate(date);
			}
		}
	}

}
