/*
 * Stand-in for EchoPointNG's echopointng.CalculatorField (not on any registry): an Echo2 Row
 * holding a right-aligned TextField whose Document carries the number as text.
 */
package echopointng;

import nextapp.echo2.app.Alignment;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.TextField;
import nextapp.echo2.app.text.Document;

public class CalculatorField extends Row {
	private static final long serialVersionUID = 1L;

	private TextField textField = new TextField();

	public CalculatorField() {
		this(0);
	}

	public CalculatorField(double value) {
		textField.setAlignment(new Alignment(Alignment.RIGHT, Alignment.DEFAULT));
		textField.setText(value == Math.rint(value) && !Double.isInfinite(value)
				? String.valueOf((long) value) : String.valueOf(value));
		add(textField);
	}

	public TextField getTextField() {
		return textField;
	}

	/** The text field's Document, holding the number as text. */
	public Document getDocument() {
		return textField.getDocument();
	}
}
