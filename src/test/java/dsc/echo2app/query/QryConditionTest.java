/*
 * Tests QryCondition: reading Operator and DataType from text, and the SQL fragments the condition
 * builds for numeric and string values. Numeric values must parse as numbers, and string values
 * are quoted with inner single quotes doubled.
 */
package dsc.echo2app.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import dsc.echo2app.query.QryCondition.DataType;
import dsc.echo2app.query.QryCondition.Operator;

import org.apache.commons.lang.exception.NestableRuntimeException;
import org.junit.Test;

/** QryCondition: operators and data types from text, and the SQL fragments it builds. */
public class QryConditionTest {

	@Test
	public void parsesOperatorsAndTypesAndBuildsQuotedFragments() {
		// Each operator's toString must read back through Operator.value to the same constant.
		for (Operator operator : Operator.values())
			assertEquals(operator, Operator.value(operator.toString()));
		// Text with a space maps to NOT_BETWEEN, and the data type name is matched in lower case.
		assertEquals(Operator.NOT_BETWEEN, Operator.value("NOT BETWEEN"));
		assertEquals(DataType.DATE, DataType.value("date"));

		QryCondition numeric = new QryCondition("qty", Operator.GE, new String[] { "5", "", "7" }, DataType.NUMERIC);
		// The empty middle value is skipped, and the other two are joined with OR inside
		// parentheses: "(qty >= 5 OR qty >= 7)".
		assertEquals("(qty >= 5 OR qty >= 7)", numeric.getQryStr());
		QryCondition text = new QryCondition("name", Operator.EQ, "O'Brien", DataType.STRING);
		// The apostrophe in O'Brien is doubled inside the quotes.
		assertEquals("(name = 'O''Brien')", text.getQryStr());
		assertEquals("name = 'it''s'", text.getQryCondition("it's"));
		// An empty value gives an empty fragment, not "name = ''".
		assertEquals("", text.getQryCondition(""));
	}

	@Test
	public void takesNumericValuesAsNumbersOnly() {
		// The text "five" in a NUMERIC condition must throw NumberFormatException from both
		// getQryStr and getQryCondition.
		QryCondition numeric = new QryCondition("qty", Operator.EQ, "five", DataType.NUMERIC);
		try {
			numeric.getQryStr();
			fail("text in a numeric condition is refused");
		} catch (NumberFormatException expected) {
		}
		try {
			numeric.getQryCondition("five");
			fail("text in a numeric condition is refused");
		} catch (NumberFormatException expected) {
		}
		assertEquals("qty = 5", numeric.getQryCondition("5"));
	}

	/**
	 * An operator text that matches no constant is expected to throw NestableRuntimeException.
	 */
	@Test(expected = NestableRuntimeException.class)
	public void refusesAnUnknownOperator() {
		Operator.value("=~");
	}
}
