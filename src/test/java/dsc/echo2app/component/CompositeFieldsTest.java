/*
 * Drives composite input components inside a started UiTestApp. It covers the from-to field and
 * its range check for numbers and for dates, and check box and radio groups that read and set the
 * values their buttons carry. It also covers a memo that shows one line and edits the whole text
 * in a pop-up window, and a grid of value fields addressed by row, column and field.
 */
package dsc.echo2app.component;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import dsc.echo2app.UiTestApp;

import java.util.Calendar;
import java.util.TimeZone;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.TextArea;

import org.junit.Before;
import org.junit.Test;

/** The between field, the check box and radio groups, the single-line memo and the size run. */
public class CompositeFieldsTest {
	private UiTestApp app;

	@Before
	public void start() {
		app = UiTestApp.start();
	}

	@Test
	public void betweenFieldChecksItsRangeByType() {
		DscBetweenField numbers = new DscBetweenField(DscBetweenField.TYPE_NumField);
		numbers.setFromText("5");
		numbers.setToText("12");
		assertTrue(numbers.isFitRange());
		// setText takes the from and to texts as a two-element array, and 12 to 5 is a reversed
		// range.
		numbers.setText(new String[] { "12", "5" });
		assertFalse(numbers.isFitRange());
		numbers.setToText("");
		// An empty end counts as fitting the range.
		assertTrue(numbers.isFitRange());

		DscBetweenField dates = new DscBetweenField(DscBetweenField.TYPE_DateField);
		dates.setFromText("2024/02/01");
		dates.setToText("2024/01/31");
		// Dates compare as dates, so 1 February to 31 January fails, and getText returns both
		// texts as typed.
		assertFalse(dates.isFitRange());
		assertArrayEquals(new String[] { "2024/02/01", "2024/01/31" }, dates.getText());
	}

	@Test
	public void aDateRangeBuiltInTheAfternoonEndsTodayAtTheLastSecond() {
		TimeZone zone = TimeZone.getDefault();
		// A zone where it is now two in the afternoon.
		int hour = Calendar.getInstance(TimeZone.getTimeZone("GMT")).get(Calendar.HOUR_OF_DAY);
		// Shifting the zone by 14 minus the GMT hour puts local time at 14 o'clock. For example,
		// at 9 GMT the zone is GMT+05:00, and %+03d writes a signed two-digit hour such as +05 or
		// -09.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 14 - hour)));
		try {
			DscBetweenField dates = new DscBetweenField(DscBetweenField.TYPE_DateField);
			Calendar from = ((DscDateField) dates.getFromField()).getSelectedDate();
			Calendar to = ((DscDateField) dates.getToField()).getSelectedDate();
			// A new date range starts and ends on the same local day, with the end at hour 23 and
			// second 59.
			assertEquals(from.get(Calendar.DAY_OF_YEAR), to.get(Calendar.DAY_OF_YEAR));
			assertEquals(23, to.get(Calendar.HOUR_OF_DAY));
			assertEquals(59, to.get(Calendar.SECOND));
		} finally {
			// The default zone is restored so that other tests keep the JVM's zone.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void groupsReadAndSetTheirButtonsValues() {
		DscGroupCheckBox checkBoxes = new DscGroupCheckBox();
		for (String value : new String[] { "R", "G", "B" }) {
			DscValuedCheckBox checkBox = new DscValuedCheckBox();
			checkBox.setValue(value);
			checkBox.setText("colour " + value);
			checkBoxes.add(checkBox);
		}
		checkBoxes.setSelectedItem(new String[] { "B", "R" });
		// getItems lists the selected values in button order, not the order given, so B,R becomes
		// R,B.
		assertArrayEquals(new String[] { "R", "B" }, checkBoxes.getItems());
		checkBoxes.deselectAllItem();
		// With nothing selected, getSelectedItem gives null.
		assertNull(checkBoxes.getSelectedItem());
		DscGroupCheckBox empty = new DscGroupCheckBox();
		empty.setSelectedItem(new String[] { "R" });
		// Selecting a value that no button holds leaves the selection null.
		assertNull(empty.getSelectedItem());

		DscGroupRadioButton radios = new DscGroupRadioButton();
		DscValuedRadioButton male = new DscValuedRadioButton();
		male.setValue("M");
		DscValuedRadioButton female = new DscValuedRadioButton();
		female.setValue("F");
		radios.add(male);
		radios.add(female);
		radios.setSelectedItem("F");
		assertEquals("F", radios.getSelectedItem());
		// The group keeps a single radio selected, so selecting male clears female.
		male.setSelected(true);
		assertFalse(female.isSelected());
		assertEquals("M", radios.getSelectedItem());
	}

	@Test
	public void singleLineMemoShowsItsFirstLineAndEditsTheWholeText() {
		DscSingleLineMemo memo = new DscSingleLineMemo();
		app.getDefaultWindow().getContent().add(memo);
		memo.setText("first\nsecond");
		// The one-line field shows the text up to the first newline.
		assertEquals("first", memo.getMemoField().getText());

		memo.getEditButton().doAction();
		// Pressing edit adds the editor window as the last child of the content pane.
		DscMemoWin editor = (DscMemoWin) last(app.getDefaultWindow().getContent());
		// The text area is the first child of the editor's first child; the confirm button sits
		// under that child's second child.
		TextArea textArea = (TextArea) editor.getComponent(0).getComponent(0);
		assertEquals("first\nsecond", textArea.getText());
		textArea.setText("new\ntext");
		((Button) editor.getComponent(0).getComponent(1).getComponent(0)).doAction();

		// Confirming writes the whole text back, updates the one-line display and closes the
		// editor.
		assertEquals("new\ntext", memo.getText());
		assertEquals("new", memo.getMemoField().getText());
		assertFalse(last(app.getDefaultWindow().getContent()) instanceof DscMemoWin);
	}

	@Test
	public void sizeRunHoldsAValuePerRowColumnAndField() {
		DscSizeRun sizeRun = new DscSizeRun();
		// Three columns match the three captions and two fields match the two titles. Indexes
		// start at zero, so (1, 2, 1) is the second row, third column and second field.
		sizeRun.config(2, 3, 2);
		sizeRun.setCaption(1, new String[] { "S", "M", "L" });
		sizeRun.setTitle(1, new String[] { "Qty", "Price" });
		sizeRun.setValue(1, 2, 1, "7.5");

		assertEquals("L", sizeRun.getCaption(1, 2));
		assertEquals("Price", sizeRun.getTitleLabel(1, 1).getText());
		assertEquals("7.5", sizeRun.getValue(1, 2, 1));
		// Each value field takes positive numbers only.
		assertEquals(DscField.INPUT_TYPE_POSITIVE_NUMERIC, sizeRun.getValueField(1, 2, 1).getInputType());
		sizeRun.clearAll();
		// clearAll empties the values to the empty string, not null.
		assertEquals("", sizeRun.getValue(1, 2, 1));
	}

	/**
	 * Gives the most recently added child of parent.
	 */
	private static Component last(Component parent) {
		return parent.getComponent(parent.getComponentCount() - 1);
	}
}
