/*
 * Stand-in for EchoPointNG's echopointng.DateField (not on any registry): an Echo2 Column holding
 * a row of a TextField and a button that opens a DateChooser below it. The text and the selected
 * date are kept in step: typing a date selects it, and selecting a date writes its text.
 */
package echopointng;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.TextField;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;
import nextapp.echo2.app.event.DocumentEvent;
import nextapp.echo2.app.event.DocumentListener;

public class DateField extends Column {
	private static final long serialVersionUID = 1L;

	private TextField textField = new TextField();

	private DateChooser dateChooser = new DateChooser();

	private DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);

	/** True while the field itself writes the text or the date, so neither echoes back. */
	private boolean syncing;

	public DateField() {
		this(null);
	}

	public DateField(Calendar date) {
		Row inputRow = new Row();
		inputRow.add(textField);
		Button popupButton = new Button("...");
		popupButton.addActionListener(new ActionListener() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				dateChooser.setVisible(!dateChooser.isVisible());
			}
		});
		inputRow.add(popupButton);
		add(inputRow);
		dateChooser.setVisible(false);
		add(dateChooser);

		dateChooser.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				if (DateChooser.SELECTED_DATE_CHANGED_PROPERTY.equals(e.getPropertyName()) && !syncing) {
					dateChooser.setVisible(false);
					syncTextToDate();
				}
			}
		});
		textField.getDocument().addDocumentListener(new DocumentListener() {
			private static final long serialVersionUID = 1L;

			public void documentUpdate(DocumentEvent e) {
				if (!syncing) {
					syncDateToText();
				}
			}
		});
		if (date != null) {
			setSelectedDate(date);
		}
	}

	public TextField getTextField() {
		return textField;
	}

	public String getText() {
		return textField.getText();
	}

	public DateChooser getDateChooser() {
		return dateChooser;
	}

	public DateFormat getDateFormat() {
		return dateFormat;
	}

	public void setDateFormat(DateFormat dateFormat) {
		this.dateFormat = dateFormat;
	}

	/** The selected date (the stored Calendar itself), or null when the text holds no date. */
	public Calendar getSelectedDate() {
		return dateChooser.getSelectedDate();
	}

	/** Selects a date (null for none); the text is rewritten unless it already shows that day. */
	public void setSelectedDate(Calendar date) {
		dateChooser.setSelectedDate(date);
	}

	public void setDisplayedDate(Calendar date) {
		dateChooser.setDisplayedDate(date);
	}

	/** Writes the selected date into the text in the date format (empty when none). */
	protected void updateTextFromDate() {
		Calendar date = getSelectedDate();
		syncing = true;
		try {
			textField.setText(date == null ? "" : dateFormat.format(date.getTime()));
		} finally {
			syncing = false;
		}
	}

	public void setPopUpAlwaysOnTop(boolean popUpAlwaysOnTop) {
		setProperty("popUpAlwaysOnTop", Boolean.valueOf(popUpAlwaysOnTop));
	}

	public void setWidth(Extent width) {
		textField.setWidth(width);
	}

	/** After a new date is selected: keeps a text that already denotes that day, else rewrites it. */
	private void syncTextToDate() {
		Calendar date = getSelectedDate();
		Date shown = parseText();
		if (date == null ? textField.getText() != null && textField.getText().trim().length() > 0
				: shown == null || !DateChooser.sameDay(date, toCalendar(shown))) {
			updateTextFromDate();
		}
	}

	/** After the text changes: empty text selects nothing, a date selects it, other text is ignored. */
	private void syncDateToText() {
		String text = textField.getText();
		Calendar selected = getSelectedDate();
		Calendar parsed = null;
		if (text != null && text.trim().length() > 0) {
			Date date = parseText();
			if (date == null) {
				return;
			}
			parsed = toCalendar(date);
			if (selected != null && DateChooser.sameDay(selected, parsed)) {
				return;
			}
		} else if (selected == null) {
			return;
		}
		syncing = true;
		try {
			dateChooser.setSelectedDate(parsed);
		} finally {
			syncing = false;
		}
	}

	private Date parseText() {
		String text = textField.getText();
		if (text == null || text.trim().length() == 0) {
			return null;
		}
		return dateFormat.parse(text.trim(), new ParsePosition(0));
	}

	private static Calendar toCalendar(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c;
	}
}
