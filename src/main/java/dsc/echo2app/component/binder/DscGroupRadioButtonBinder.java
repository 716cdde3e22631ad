/*
 * Binds a DscGroupRadioButton to a bean property whose choices come from a MappingPropertyEditor.
 * Writing to the component rebuilds one RadioButton per display string and then selects the
 * display that matches the converted value. Reading stores the selected item through the editor
 * without rebuilding.
 */
package dsc.echo2app.component.binder;

import dsc.echo2app.component.DscGroupRadioButton;
import dsc.echo2app.propertyeditors.MappingPropertyEditor;

import java.beans.PropertyEditor;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.RadioButton;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

public class DscGroupRadioButtonBinder extends AbstractBinder {

	public DscGroupRadioButtonBinder(Object object, Component component, PropertyEditor editor) {
		super(object, component, editor);
	}

	@Override
	public void componentToObject(String name) {
		DscGroupRadioButton groupRadioButton = (DscGroupRadioButton) component;
		this.setPropertyValue(name, groupRadioButton.getSelectedItem());
	}

	@Override
	public void objectToComponent(Object value) {
		// Buttons are rebuilt on every write so they follow the editor's current displays; the
		// editor must be a MappingPropertyEditor or the cast in copyItemsToComponent fails.
		copyItemsToComponent();
		editor.setValue(value);
		DscGroupRadioButton field = (DscGroupRadioButton) component;
		field.setSelectedItem(editor.getAsText());
	}

	/**
	 * 從對應的PropertyEditor，取出可選的display欄位，copy到實際的Component上，
	 * 提供為挑選(參考value值的對應)。
	 */
	protected void copyItemsToComponent() {
		DscGroupRadioButton field = (DscGroupRadioButton) component;

		MappingPropertyEditor mpe = (MappingPropertyEditor) editor;
		String[] displays = mpe.getDisplays();

		// Removes the existing buttons first; otherwise each call would add another full set.
		field.removeAll();

		for (String display : displays) {
			RadioButton button = new RadioButton(display);
			// Each new button forwards its action to the group component, but only when the group
			// already has a listener at rebuild time; a listener added later is not wired until
			// the next rebuild.
			if (field.hasActionListener())
				button.addActionListener(new ActionListener() {
					private static final long serialVersionUID = 1L;

					public void actionPerformed(ActionEvent e) {
						((DscGroupRadioButton) component).actionPerformed(e);
					}

				});
			field.add(button);
		}
	}
}
