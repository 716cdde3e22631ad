package dsc.echo2app.component;

import java.sql.Timestamp;
import java.util.Calendar;

/**
 * A DscDateTimeField read and written as a java.sql.Timestamp (to the second).
 */
public class FvDateTimeField extends DscDateTimeField {

	public FvDateTimeField() {
		super();
	}

	/**
	 * The date of the date field with the selected hour, minute and second; null when no date is
	 * selected.
	 */
	public Timestamp getSelectedTimestamp() {
		Calendar date = getDateField().getSelectedDate();
		if (date == null) {
			return null;
		}
		Calendar c = (Calendar) date.clone();
		c.set(Calendar.HOUR_OF_DAY, getHourField().getSelectedIndex());
		c.set(Calendar.MINUTE, getMinuteField().getSelectedIndex());
		c.set(Calendar.SECOND, getSecondField().getSelectedIndex());
		c.set(Calendar.MILLISECOND, 0);
		return new Timestamp(c.getTimeInMillis());
	}

	public void setSelectedTimestamp(Timestamp value) {
		Calendar c = Calendar.getInstance();
		c.setTime(value);
		getDateField().setSelectedDate(c);
		getHourField().setSelectedIndex(c.get(Calendar.HOUR_OF_DAY));
		getMinuteField().setSelectedIndex(c.get(Calendar.MINUTE));
		getSecondField().setSelectedIndex(c.get(Calendar.SECOND));
	}

	/**
	 * Sets the field to the current date and time.
	 */
	public void setDefaultNewDate() {
		setSelectedTimestamp(new Timestamp(System.currentTimeMillis()));
	}
}
