/*
 * Ties a result field name to a UI component. Validation finds the column by getFieldName and
 * calls fillValue, which pushes values into the component through
 * UIDataFieldUtil.bindValueToFields.
 */
package dsc.echo2app.openwin;

import dsc.util.function.UIDataFieldUtil;

import nextapp.echo2.app.Component;

public class ReturnField {

	private String fieldName;
	private Component component;

	/**
	 * With this constructor, component stays null until setComponent is called.
	 */
	public ReturnField(String fieldName) {
		this.fieldName = fieldName;
	}

	public ReturnField(String fieldName, Component component) {
		this.fieldName = fieldName;
		this.component = component;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getFieldName() {
		return this.fieldName;
	}

	public void setComponent(Component component) {
		this.component = component;
	}

	public Component getComponent() {
		return this.component;
	}

	public void fillValue(String[] value) {
		UIDataFieldUtil.bindValueToFields(component, value);
	}

	public void fillValue(String value) {
		// The single value is wrapped in a one-element array so both overloads reach the same
		// binding call.
		UIDataFieldUtil.bindValueToFields(component, new String[] { value });
	}

}
