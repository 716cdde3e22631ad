/*
 * Checks the date fields through their own setters and getters. DscDateField shows and parses
 * year/month/day with slashes. DscDateTimeField and DscDateTime round-trip the compact date-time
 * text, and FvDateTimeField holds a Timestamp and shows its date part.
 */
package dsc.echo2app.component;

import static org.junit.Assert.assertEquals;

import dsc.echo2app.UiTestApp;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Before;
import org.junit.Test;

/** The date and date-time fields. */
public class DateFieldsTest {

	@Before
	public void start() {
		// Runs before each test, so every field below is created after the UI test application has
		// started.
		UiTestApp.start();
	}

	@Test
	public void dateFieldShowsAndReadsYearMonthDay() {
		// Calendar months count from zero, so MARCH is 2, yet the text shows it as 03.
		DscDateField field = new DscDateField(new GregorianCalendar(2024, Calendar.MARCH, 5));
		assertEquals("2024/03/05", field.getText());
		field.getTextField().setText("2024/12/31");
		Calendar date = field.getSelectedDate();
		assertEquals(2024, date.get(Calendar.YEAR));
		assertEquals(Calendar.DECEMBER, date.get(Calendar.MONTH));
		assertEquals(31, date.get(Calendar.DAY_OF_MONTH));
	}

	@Test
	public void dateTimeFieldsRoundTripTheirValue() {
		DscDateTimeField dateTime = new DscDateTimeField();
		dateTime.setDateTime("20240305 141516");
		assertEquals("20240305 141516", dateTime.getDateTime());

		DscDateTime oldDateTime = new DscDateTime();
		// A twelve-digit value without seconds reads back with seconds 00, and a space between
		// date and time.
		oldDateTime.setDateTime("202403051415");
		assertEquals("20240305 141500", oldDateTime.getDateTime());

		FvDateTimeField timestampField = new FvDateTimeField();
		Timestamp value = Timestamp.valueOf("2024-03-05 14:15:16");
		timestampField.setSelectedTimestamp(value);
		assertEquals(value, timestampField.getSelectedTimestamp());
		// The date part of the timestamp shows in the same yyyy/MM/dd form as DscDateField.
		assertEquals("2024/03/05", timestampField.getDateField().getText());
	}
}
