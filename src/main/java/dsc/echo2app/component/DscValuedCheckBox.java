package dsc.echo2app.component;

import nextapp.echo2.app.CheckBox;

/**
 * A check box that carries a code value beside the text it shows.
 */
public class DscValuedCheckBox extends CheckBox {
	private static final long serialVersionUID = 1L;

	private String value;

	public DscValuedCheckBox() {
		super();
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
