/*
 * Tests ConditionManager, which links UI input fields, some with an enabling checkbox or a mapping
 * editor, to QryCondition objects. bindUIToQryCondition copies field text into the conditions and
 * returns false, with an error message, when a range or a number is bad. bindQryConditionToUI
 * copies conditions back into the fields. getQryConditionList is called before isValid is checked,
 * and the assertions expect the validity flags to be current after that call.
 */
package dsc.echo2app.query;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import dsc.echo2app.UiTestApp;
import dsc.echo2app.component.DscBetweenField;
import dsc.echo2app.propertyeditors.PropertyEditors;
import dsc.echo2app.query.QryCondition.DataType;
import dsc.echo2app.query.QryCondition.Operator;

import java.util.ResourceBundle;

import nextapp.echo2.app.CheckBox;
import nextapp.echo2.app.SelectField;
import nextapp.echo2.app.TextField;

import org.junit.Test;

/** ConditionManager binding query input fields to QryConditions and back. */
public class ConditionManagerTest {

	@Test
	public void bindsFieldsToConditionsAndChecksRangesAndNumbers() {
		UiTestApp.start();
		ResourceBundle msg = ResourceBundle.getBundle("dsc.echo2app.resource.localization.CommonMsg");
		ConditionManager manager = new ConditionManager();
		CheckBox useQty = new CheckBox();
		DscBetweenField qty = new DscBetweenField(DscBetweenField.TYPE_NumField);
		QryCondition qtyCondition = new QryCondition("qty", Operator.BETWEEN, DataType.NUMERIC);
		// The checkbox is registered with the condition and controls whether the between field
		// takes part.
		manager.addCondition(useQty, qty, qtyCondition);
		SelectField status = new SelectField();
		QryCondition statusCondition = new QryCondition("status", Operator.EQ, DataType.STRING);
		// The select field lists "Open" and "Closed", and the mapping editor converts the chosen
		// display into the value O or C.
		manager.addCondition(status, statusCondition,
				PropertyEditors.createMappingEditor(new String[] { "Open", "Closed" }, new Object[] { "O", "C" }, false));
		TextField name = new TextField();
		manager.addCondition(name, new QryCondition("name", Operator.LIKE, DataType.STRING));

		useQty.setSelected(true);
		// A single value is expected to fill both ends of the range, so the condition gets {"5",
		// "5"}.
		qty.setFromText("5");
		// Index 1 is "Closed", so the condition is expected to hold its mapped value "C", not the
		// display text.
		status.setSelectedIndex(1);
		assertTrue(manager.bindUIToQryCondition());
		assertTrue(qtyCondition.isValid());
		assertArrayEquals(new String[] { "5", "5" }, qtyCondition.getQryValues());
		assertArrayEquals(new String[] { "C" }, statusCondition.getQryValues());
		manager.getQryConditionList();
		assertTrue(statusCondition.isValid());
		// The name field was left blank, so its condition is expected to be invalid.
		assertFalse(manager.getQryConditionByFieldName("name").isValid());

		// The lower bound 12 is greater than the upper bound 5, which is expected to give the
		// out-of-range message.
		qty.setText(new String[] { "12", "5" });
		assertFalse(manager.bindUIToQryCondition());
		assertEquals(msg.getString("Generic.MSG.DataOutOfRange"), manager.getErrorMessage().trim());
		// "1.5" in a numeric range is expected to fail with the numeric-only message.
		qty.setText(new String[] { "1.5", "" });
		assertFalse(manager.bindUIToQryCondition());
		assertEquals(msg.getString("Generic.MSG.NumericOnly"), manager.getErrorMessage().trim());

		qtyCondition.setQryValues(new String[] { "3", "9" });
		// The condition is invalid, so binding back is expected to clear the enabling checkbox
		// while still filling in the values 3 and 9.
		qtyCondition.setValid(false);
		// The condition holds the display text "Open", and it is expected to select index 0.
		statusCondition.setQryValues(new String[] { "Open" });
		assertTrue(manager.bindQryConditionToUI());
		assertFalse(useQty.isSelected());
		assertArrayEquals(new String[] { "3", "9" }, qty.getText());
		assertEquals(0, status.getSelectedIndex());
		manager.clearAllConditionValue();
		// Clearing sets both ends of the between field to the empty string.
		assertArrayEquals(new String[] { "", "" }, qty.getText());
	}

	@Test
	public void leavesABlankOrUntickedNumericConditionInactive() {
		UiTestApp.start();
		ConditionManager manager = new ConditionManager();
		CheckBox useQty = new CheckBox();
		TextField qty = new TextField();
		// This condition has a checkbox that is left unticked, and the plain price field is left
		// empty.
		manager.addCondition(useQty, qty, new QryCondition("qty", Operator.EQ, DataType.NUMERIC));
		TextField price = new TextField();
		QryCondition priceCondition = new QryCondition("price", Operator.GE, DataType.NUMERIC);
		manager.addCondition(price, priceCondition);

		// Both numeric conditions are inactive, so binding succeeds with nothing to check.
		assertTrue(manager.bindUIToQryCondition());
		manager.getQryConditionList();
		assertFalse(priceCondition.isValid());
		price.setText("x");
		// Non-numeric text in an active numeric field makes binding fail.
		assertFalse(manager.bindUIToQryCondition());
	}
}
