/*
 * Exercises the lookup components against the database of a logged-in Application. The login and
 * the twelve ZZ programs are set up once for the class and removed after it. Every test body runs
 * through inRequest. Components are shown in their own WindowPane, the query windows are found by
 * type under the content and driven by pressing buttons by action command. Table check boxes are
 * reached by calling the column's cell renderer, as a browser render would.
 */
package dsc.echo2app.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import dsc.echo2app.AppTestSupport;
import dsc.echo2app.Application;
import dsc.echo2app.component.event.QryValidationListener;
import dsc.echo2app.openwin.CheckBoxQryWin;
import dsc.echo2app.openwin.QryWin;
import dsc.echo2app.query.QryCondition;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;

import javax.sql.DataSource;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.CheckBox;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.ListBox;
import nextapp.echo2.app.SelectField;
import nextapp.echo2.app.Table;
import nextapp.echo2.app.TextField;
import nextapp.echo2.app.WindowPane;

import org.apache.commons.dbcp2.BasicDataSource;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The lookups over the XmlDAO view DSPB00 (the programs): DscQryValidateField validating a code,
 * its QryWin and CheckBoxQryWin windows, DSCombo2 and DSCombo. Twelve programs ZZ01..ZZ12 make
 * the windows page (ten rows a page).
 */
public class LookupTest {
	private static Application app;

	/** The test body of one request, with the logged-in application active. */
	private interface Body {
		/**
		 * May throw checked exceptions; inRequest converts them for the Runnable.
		 */
		void run() throws Exception;
	}

	/**
	 * Runtime exceptions and assertion errors pass through unchanged. Any other exception is
	 * wrapped in a RuntimeException, since Runnable.run cannot throw checked ones.
	 */
	private static void inRequest(final Body body) throws Throwable {
		AppTestSupport.inRequest(app, new Runnable() {
			public void run() {
				try {
					body.run();
				} catch (RuntimeException e) {
					throw e;
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
	}

	private static void execute(String sql) throws Exception {
		// The connection comes from the dataSource_dsc bean of the Spring context and is closed in
		// finally, even when the statement fails.
		Connection conn = ((DataSource) Application.getSpringContext().getBean("dataSource_dsc")).getConnection();
		try {
			PreparedStatement ps = conn.prepareStatement(sql);
			ps.executeUpdate();
			ps.close();
		} finally {
			conn.close();
		}
	}

	@BeforeClass
	public static void login() throws Throwable {
		app = AppTestSupport.newApplication();
		inRequest(new Body() {
			public void run() throws Exception {
				// The login must succeed before the rows go in. The rows run from ZZ01 to ZZ12,
				// named "Program 1" to "Program 12".
				assertTrue(app.processLogin("admin", "admin", "DSC", "en"));
				for (int i = 1; i <= 12; i++)
					execute(String.format("INSERT INTO SYS_PROGRAM (PROG_ID, PROG_NAME) VALUES ('ZZ%02d', 'Program %d')", i, i));
			}
		});
	}

	@AfterClass
	public static void removePrograms() throws Throwable {
		inRequest(new Body() {
			public void run() throws Exception {
				// Runs once after all tests and deletes every program whose id starts with ZZ.
				execute("DELETE FROM SYS_PROGRAM WHERE PROG_ID LIKE 'ZZ%'");
			}
		});
	}

	private static Component content() {
		return app.getDefaultWindow().getContent();
	}

	/** Adds a component to a new window pane of the main screen. */
	private static void show(Component c) {
		// Each call adds a new WindowPane to the main screen, so shown components do not share a
		// window.
		WindowPane host = new WindowPane();
		Column column = new Column();
		host.add(column);
		column.add(c);
		content().add(host);
	}

	/** A code field over DSPB00 showing the program name, in the main screen. */
	private static DscQryValidateField codeField() {
		DscQryValidateField field = new DscQryValidateField();
		field.setQryID("DSPB00");
		field.setFieldName("PB_ID");
		field.setDisplayFieldName("PB_NA");
		// In this mode the field validates typed codes and also opens the query window from its
		// button, and the tests use both.
		field.setMode(DscQryValidateField.MODE_OpenWinWithValidation);
		show(field);
		return field;
	}

	private static Label nameLabel(DscQryValidateField field) {
		return AppTestSupport.find(field, Label.class).get(0);
	}

	private static void press(Component c, String command) {
		// Only the first button with the command fires. A missing one fails the test with the
		// command in the message.
		for (Button button : AppTestSupport.find(c, Button.class)) {
			if (command.equals(button.getActionCommand())) {
				button.doAction();
				return;
			}
		}
		throw new AssertionError("no button " + command);
	}

	@Test
	public void validatesATypedCodeAndFillsItsLabel() throws Throwable {
		inRequest(new Body() {
			public void run() {
				DscQryValidateField field = codeField();
				field.getTextField().setText("ZZ03");
				// The text field's action input triggers the validation, which puts the program
				// name into the label.
				field.getTextField().processInput(TextField.INPUT_ACTION, null);
				assertEquals("Program 3", nameLabel(field).getText());

				field.getTextField().setText("NOPE");
				// An unknown code fails validation, and the label then shows "-1".
				assertFalse(field.doValidation());
				assertEquals("-1", nameLabel(field).getText());
			}
		});
	}

	@Test
	public void queryWindowPagesAndReturnsTheChosenRow() throws Throwable {
		inRequest(new Body() {
			public void run() {
				DscQryValidateField field = codeField();
				// With like and ZZ%, all twelve programs match, which at ten a page makes 2 pages.
				field.setFieldOperator("like");
				field.getTextField().setText("ZZ%");
				final List<List> returned = new ArrayList<List>();
				field.addQryValidationListener(new QryValidationListener() {
					public void beforeOpenwin(EventObject e) {
					}

					public void afterOpenwin(EventObject e) {
						// Captures the rows the window returns, each time the window closes.
						returned.add(((DscQryValidateField) e.getSource()).getReturnResultSet());
					}

					public void beforeValidate(EventObject e) {
					}

					public void afterValidate(EventObject e) {
					}
				});
				// Pressing the field's button opens a QryWin under the main screen content.
				field.getButton().doAction();

				QryWin window = AppTestSupport.find(content(), QryWin.class).get(0);
				DscPageNavigator navigator = AppTestSupport.find(window, DscPageNavigator.class).get(0);
				assertEquals(2, navigator.getTotalRecord());
				press(navigator, PageNavigator.CMD_NEXT);
				Table table = window.getResultTable();
				// Page 2 holds the last two of twelve rows, ZZ11 and ZZ12, so index 1 is ZZ12.
				assertEquals(2, table.getModel().getRowCount());
				table.getSelectionModel().setSelectedIndex(1, true);
				// OK fills the field and its label, fires afterOpenwin once and removes the window
				// from the content.
				press(window, "OK");

				assertEquals("ZZ12", field.getTextField().getText());
				assertEquals("Program 12", nameLabel(field).getText());
				assertEquals(1, returned.size());
				assertEquals(0, AppTestSupport.find(content(), QryWin.class).size());
			}
		});
	}

	@Test
	public void checkBoxWindowReturnsRowsTickedOnSeveralPages() throws Throwable {
		inRequest(new Body() {
			public void run() {
				DscQryValidateField field = codeField();
				// These settings open a CheckBoxQryWin that returns every ticked row as a
				// one-element list holding its PB_ID.
				field.setQryWinType(2);
				field.setSelectionMode(2);
				field.setReturnField("PB_ID");
				field.setFieldOperator("like");
				field.getTextField().setText("ZZ%");
				field.getButton().doAction();

				CheckBoxQryWin window = AppTestSupport.find(content(), CheckBoxQryWin.class).get(0);
				Table table = window.getResultTable();
				// ZZ01 is ticked on page 1 and ZZ12 on page 2. The result shows the first tick
				// survives the page change.
				tick(table, 0);
				press(AppTestSupport.find(window, DscPageNavigator.class).get(0), PageNavigator.CMD_NEXT);
				tick(table, 1);
				press(window, "OK");

				assertEquals("[[ZZ01], [ZZ12]]", field.getReturnResultSet().toString());
			}
		});
	}

	/** Picks an operator in the window's operator list, as the user does. */
	private static void chooseOperator(Component window, QryCondition.Operator operator) {
		// The second SelectField of the window is the operator list. Choosing by ordinal needs the
		// list to hold the operators in QryCondition.Operator order.
		SelectField operators = AppTestSupport.find(window, SelectField.class).get(1);
		operators.setSelectedIndex(operator.ordinal());
		// The action input delivers the choice to the window, as the browser would.
		operators.processInput(SelectField.INPUT_ACTION, null);
	}

	/** Queries the window between two values typed in its two value fields. */
	private static void queryBetween(Component window, String from, String to) {
		chooseOperator(window, QryCondition.Operator.BETWEEN);
		// The first two text fields of the window take the lower and upper bounds.
		List<TextField> values = AppTestSupport.find(window, TextField.class);
		values.get(0).setText(from);
		values.get(1).setText(to);
		press(window, "QUERY");
	}

	@Test
	public void queryWindowsQueryByNullTestsAndRangesAndSelectAWholeLastPage() throws Throwable {
		inRequest(new Body() {
			public void run() {
				DscQryValidateField field = codeField();
				field.setSelectionMode(2);
				field.setReturnField("PB_ID");
				field.setFieldOperator("like");
				field.getTextField().setText("ZZ%");
				field.getButton().doAction();
				QryWin window = AppTestSupport.find(content(), QryWin.class).get(0);
				// NOT_NULL takes no value. Every program has an id, so the result still spans 2
				// pages.
				chooseOperator(window, QryCondition.Operator.NOT_NULL);
				press(window, "QUERY");
				assertEquals(2, AppTestSupport.find(window, DscPageNavigator.class).get(0).getTotalRecord());
				// ZZ01 to ZZ10 inclusive is ten rows, exactly one page. btnSelectAll takes all of
				// them, so OK returns 10.
				queryBetween(window, "ZZ01", "ZZ10");
				press(window, "btnSelectAll");
				press(window, "OK");
				assertEquals(10, field.getReturnResultSet().size());

				// The same field now opens a CheckBoxQryWin, where ZZ02 to ZZ04 gives 3 rows.
				field.setQryWinType(2);
				field.getButton().doAction();
				CheckBoxQryWin boxes = AppTestSupport.find(content(), CheckBoxQryWin.class).get(0);
				queryBetween(boxes, "ZZ02", "ZZ04");
				assertEquals(3, boxes.getResultTable().getModel().getRowCount());
				press(boxes, "CANCEL");
			}
		});
	}

	@Test
	public void twoBoxWindowFillsTheCodeAndReportsOnlyTheBoxesTickedLast() throws Throwable {
		inRequest(new Body() {
			public void run() throws Exception {
				DscQryValidateField field = codeField();
				field.setQryWinType(2);
				// With two boxes per row, the row selected in the table fills the code: index 2
				// gives ZZ03.
				field.setBTwoCheckBox(true);
				field.setFieldOperator("like");
				field.getTextField().setText("ZZ%");
				field.getButton().doAction();
				CheckBoxQryWin window = AppTestSupport.find(content(), CheckBoxQryWin.class).get(0);
				window.getResultTable().getSelectionModel().setSelectedIndex(2, true);
				press(window, "OK");
				assertEquals("ZZ03", field.getTextField().getText());

				// A window built directly and reopened with doOpenWin reports only the boxes of
				// the latest pass. The first pass ticks a box and gives true. The second only
				// selects the row and gives false.
				CheckBoxQryWin reused = new CheckBoxQryWin("DSPB00", 0);
				reused.setBTwoCheckBox(true);
				reused.doOpenWin("PB_ID like ?", "ZZ%");
				tick(reused.getResultTable(), 0);
				press(reused, "OK");
				assertTrue(reused.getSingleSelectionCheckBoxValue()[0]);
				reused.doOpenWin("PB_ID like ?", "ZZ%");
				reused.getResultTable().getSelectionModel().setSelectedIndex(0, true);
				press(reused, "OK");
				assertFalse(reused.getSingleSelectionCheckBoxValue()[0]);

				// Fewer rows than a page: only the shown rows have boxes to clear.
				CheckBoxQryWin few = new CheckBoxQryWin("DSPB00", 2);
				few.setBTwoCheckBox(true);
				// ZZ1% matches ZZ10, ZZ11 and ZZ12, so only three rows are rendered before the
				// clear buttons are pressed.
				few.doOpenWin("PB_ID like ?", "ZZ1%");
				renderBoxes(few.getResultTable(), 3);
				press(few, "btnSelectNone");
				press(few, "btnSelectNonePages");
				press(few, "CANCEL");
			}
		});
	}

	@Test
	public void twoBoxWindowKeepsFlagsPastAThousandRowsAndOnAFullLastPage() throws Throwable {
		inRequest(new Body() {
			public void run() throws Exception {
				// SYSTEM_RANGE(1, 1010) yields 1 to 1010, padded to four digits: ZX0001 to ZX1010.
				// The finally below deletes them even if an assertion fails.
				execute("INSERT INTO SYS_PROGRAM (PROG_ID, PROG_NAME) SELECT CONCAT('ZX', LPAD(CAST(X AS VARCHAR), 4, '0')), "
						+ "CONCAT('Bulk ', X) FROM SYSTEM_RANGE(1, 1010)");
				try {
					CheckBoxQryWin window = new CheckBoxQryWin("DSPB00", 2);
					window.setSelectionMode(2);
					window.setBTwoCheckBox(true);
					window.setReturnField("PB_ID");
					window.doOpenWin("PB_ID like ?", "ZX%");
					DscPageNavigator navigator = AppTestSupport.find(window, DscPageNavigator.class).get(0);
					// 1010 rows at ten a page make 101 pages, and the last page is full with ten
					// rows.
					assertEquals(101, navigator.getTotalRecord());
					press(navigator, PageNavigator.CMD_LAST);
					// One box is ticked on the last page and page 1's boxes are rendered.
					// btnSelectAllPages then selects every row, and OK returns 1010 rows and a
					// flag array of the same length.
					tick(window.getResultTable(), 0);
					press(navigator, PageNavigator.CMD_FIRST);
					renderBoxes(window.getResultTable(), 10);
					press(window, "btnSelectAllPages");
					press(window, "OK");
					assertEquals(1010, window.getReturnResultSet().size());
					assertEquals(1010, window.getMultipleSelectionCheckBoxValue().length);
				} finally {
					execute("DELETE FROM SYS_PROGRAM WHERE PROG_ID LIKE 'ZX%'");
				}
			}
		});
	}

	/** Renders both box columns of the first rows of the shown page, as the browser does. */
	private static void renderBoxes(Table table, int rows) {
		// Renders box columns 0 and 1 for rows 0 to rows - 1 of the shown page.
		for (int row = 0; row < rows; row++)
			for (int column = 0; column < 2; column++)
				table.getColumnModel().getColumn(column).getCellRenderer().getTableCellRendererComponent(table, null, column, row);
	}

	/** Ticks the check box the first column renders for a row of the shown page. */
	private static void tick(Table table, int row) {
		// The component column 0 renders for the row is its check box. Setting it and firing its
		// action records the tick as a click would.
		CheckBox checkBox = (CheckBox) table.getColumnModel().getColumn(0).getCellRenderer()
				.getTableCellRendererComponent(table, null, 0, row);
		checkBox.setSelected(true);
		checkBox.doAction();
	}

	@Test
	public void combosSuggestRowsAsOneTypes() throws Throwable {
		inRequest(new Body() {
			public void run() throws Exception {
				DSCombo2 combo = new DSCombo2();
				// The typed text fills @arg0@. "ZZ1" gives 4 entries: index 0, which clears the
				// value when chosen, then ZZ10, ZZ11 and ZZ12, so index 2 is ZZ11.
				combo.setSQL("SELECT PROG_ID, PROG_NAME FROM SYS_PROGRAM WHERE PROG_ID LIKE '@arg0@%' ORDER BY PROG_ID");
				combo.setSelectMultipleFields(2);
				combo.setdropDownDisplayTwoFields(true);
				Label name = new Label();
				// Both selected fields show in the list joined by a comma, and column 1, the name,
				// goes to the name label.
				combo.setReturnLabel(new Label[] { name }, new int[] { 1 });
				show(combo);
				combo.getTextField().setText("ZZ1");
				combo.getTextField().processInput(TextField.INPUT_ACTION, null);
				SelectField suggestions = combo.getselectField();
				assertEquals(4, suggestions.getModel().size());
				assertEquals("ZZ11,Program 11", suggestions.getModel().get(2));
				suggestions.setSelectedIndex(2);
				suggestions.processInput(SelectField.INPUT_ACTION, null);
				assertEquals("ZZ11", combo.getTextFieldValue());
				assertEquals("Program 11", name.getText());
				combo.getTextField().processInput(TextField.INPUT_ACTION, null);
				suggestions.setSelectedIndex(0);
				suggestions.processInput(SelectField.INPUT_ACTION, null);
				assertEquals("", combo.getTextFieldValue());
				assertEquals("[null, null]", Arrays.toString(combo.getselectedFields()));

				BasicDataSource pool = (BasicDataSource) Application.getSpringContext().getBean("dataSource_dsc");
				// A query on an unknown column must leave the pool's active count as it was before
				// the calls.
				int active = pool.getNumActive();
				DSCombo2 broken = new DSCombo2();
				broken.setSQL("SELECT NO_SUCH_COLUMN FROM SYS_PROGRAM WHERE PROG_ID LIKE '@arg0@%'");
				show(broken);
				broken.getTextField().setText("ZZ");
				broken.getTextField().processInput(TextField.INPUT_ACTION, null);
				// Calls the click handler directly with the typed text, besides the action input
				// above.
				broken.myTextField1_click("ZZ");
				assertEquals(active, pool.getNumActive());

				DSCombo floating = new DSCombo();
				// DSCombo is handed a connection from the application.
				floating.setConn(app.getConnection());
				floating.setSQL("SELECT PROG_NAME, PROG_ID FROM SYS_PROGRAM WHERE PROG_ID LIKE '@arg0@%' ORDER BY PROG_ID");
				content().add(floating);
				TextField text = AppTestSupport.find(floating, TextField.class).get(0);
				text.setText("ZZ0");
				text.processInput(TextField.INPUT_ACTION, null);
				ListBox list = AppTestSupport.find(floating, ListBox.class).get(0);
				// "ZZ0" matches ZZ01 to ZZ09, nine entries, so index 8 is ZZ09. The text field
				// gets PROG_ID, the second column, and getValue returns the name in the first.
				assertEquals(9, list.getModel().size());
				list.setSelectedIndex(8);
				list.processInput(ListBox.INPUT_ACTION, null);
				assertEquals("ZZ09", floating.getTextFieldValue());
				assertEquals("Program 9", floating.getValue());
			}
		});
	}
}
