package dsc.echo2app.component;

import nextapp.echo2.app.RadioButton;

/**
 * A radio button that carries a code value beside the text it shows.
 */
public class DscValuedRadioButton extends RadioButton {
	private static final long serialVersionUID = 1L;

	private String value;

	public DscValuedRadioButton() {
		super();
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
