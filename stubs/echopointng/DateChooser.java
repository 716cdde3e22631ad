/*
 * Stand-in for EchoPointNG's echopointng.DateChooser (not on any registry): an Echo2 Column
 * showing one month as a grid of day buttons; clicking a day selects that date. A change of the
 * selected date is reported as the property change "selectedDate".
 */
package echopointng;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Color;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Grid;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

public class DateChooser extends Column {
	private static final long serialVersionUID = 1L;

	public static final String SELECTED_DATE_CHANGED_PROPERTY = "selectedDate";

	private Calendar selectedDate;

	private Calendar displayedDate = Calendar.getInstance();

	public DateChooser() {
		rebuild();
	}

	/** The selected date, or null when none is selected. */
	public Calendar getSelectedDate() {
		return selectedDate;
	}

	/** Selects a date (null for none) and shows its month. */
	public void setSelectedDate(Calendar date) {
		Calendar old = selectedDate;
		selectedDate = date;
		if (date != null) {
			displayedDate = (Calendar) date.clone();
		}
		rebuild();
		firePropertyChange(SELECTED_DATE_CHANGED_PROPERTY, old, date);
	}

	public Calendar getDisplayedDate() {
		return displayedDate;
	}

	/** Shows the month of the given date without selecting it. */
	public void setDisplayedDate(Calendar date) {
		displayedDate = date == null ? Calendar.getInstance() : (Calendar) date.clone();
		rebuild();
	}

	public void setLocale(Locale locale) {
		super.setLocale(locale);
		rebuild();
	}

	private void moveMonth(int delta) {
		Calendar c = (Calendar) displayedDate.clone();
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, delta);
		displayedDate = c;
		rebuild();
	}

	/** Lays out the header (previous, month, next) and the day grid of the displayed month. */
	private void rebuild() {
		removeAll();
		Locale locale = getLocale() == null ? Locale.getDefault() : getLocale();

		Row header = new Row();
		Button previous = new Button("<");
		previous.addActionListener(new ActionListener() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				moveMonth(-1);
			}
		});
		Button next = new Button(">");
		next.addActionListener(new ActionListener() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				moveMonth(1);
			}
		});
		header.add(previous);
		header.add(new Label(" " + displayedDate.get(Calendar.YEAR) + "/" + (displayedDate.get(Calendar.MONTH) + 1) + " "));
		header.add(next);
		add(header);

		Grid days = new Grid(7);
		String[] weekdays = new DateFormatSymbols(locale).getShortWeekdays();
		for (int d = Calendar.SUNDAY; d <= Calendar.SATURDAY; d++) {
			days.add(new Label(weekdays[d]));
		}
		Calendar first = (Calendar) displayedDate.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		for (int i = Calendar.SUNDAY; i < first.get(Calendar.DAY_OF_WEEK); i++) {
			days.add(new Label(""));
		}
		int last = first.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int day = 1; day <= last; day++) {
			final Calendar date = (Calendar) first.clone();
			date.set(Calendar.DAY_OF_MONTH, day);
			Button button = new Button(String.valueOf(day));
			if (selectedDate != null && sameDay(selectedDate, date)) {
				button.setBackground(Color.BLUE);
				button.setForeground(Color.WHITE);
			}
			button.addActionListener(new ActionListener() {
				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e) {
					setSelectedDate(date);
				}
			});
			days.add(button);
		}
		add(days);
	}

	static boolean sameDay(Calendar c1, Calendar c2) {
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
				&& c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
	}
}
