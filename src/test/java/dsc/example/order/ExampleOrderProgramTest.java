/*
 * Drives the EXORDER order program end to end through its screen components. Each test logs a user
 * in with open, which builds a new Application and clicks EXORDER in the image menu, then runs its
 * steps inside run so they happen within a request of that application. Helpers find components by
 * type or by button command under the window content, press enabled buttons, type into fields,
 * click browser rows, and read or answer the newest message dialog. The value helper bypasses the
 * screens and goes to the dataSource_dsc database, both to check what a save wrote and to set up
 * or remove rows. Each open call replaces the app and program fields, so the helpers only see the
 * latest session.
 */
package dsc.example.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import dsc.echo2app.AppTestSupport;
import dsc.echo2app.Application;
import dsc.echo2app.ComboUIWindow;
import dsc.echo2app.MessageDialog;
import dsc.echo2app.ReportFileManager;
import dsc.echo2app.StduiWindow;
import dsc.echo2app.TestMemoWin;
import dsc.echo2app.TestOpenWin;
import dsc.echo2app.component.DSCombo2;
import dsc.echo2app.component.DscQryValidateField;
import dsc.echo2app.component.table.DscDataObjectSetTable.DscDataObjectSetTableModel;
import dsc.echo2app.component.table.PageableSortableTableModel;
import dsc.echo2app.info.SystemInfo;
import dsc.echo2app.menu.ImageMenu;
import dsc.echo2app.openwin.QryWin;
import dsc.echo2app.program.BrowserContent;
import dsc.echo2app.program.ConfigHelper;
import dsc.echo2app.program.CustomQryToolbar;
import dsc.echo2app.program.DefaultCustomQry;
import dsc.echo2app.program.DetailContent;
import dsc.echo2app.program.MasterToolbar;
import dsc.echo2app.program.QueryHelper;
import dsc.echo2app.program.QueryNormal;
import dsc.echo2app.program.QueryQBE;
import dsc.echo2app.query.QryCondition;
import dsc.echo2app.task.TaskJobsTest;

import java.io.FileInputStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.ListResourceBundle;
import java.util.ResourceBundle;

import javax.sql.DataSource;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.CheckBox;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.SelectField;
import nextapp.echo2.app.Table;
import nextapp.echo2.app.TextArea;
import nextapp.echo2.app.TextField;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.list.ListModel;
import nextapp.echo2.webcontainer.command.BrowserRedirectCommand;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

/**
 * The jobs of the maintenance example EXORDER, done through its screens as a user does them.
 * All tests share one database: each works on its own orders or puts back what it changed.
 */
public class ExampleOrderProgramTest {
	/**
	 * The application of the session opened last; every helper reaches the screens through it, so
	 * open must set it before run or content is called.
	 */
	private Application app;
	/**
	 * The EXORDER program found in the opened window; toolbar, formField, select and browserRows
	 * all read it.
	 */
	private ExampleOrderProgram program;

	/**
	 * Test methods wrap each batch of screen steps in this call, which hands the body to
	 * AppTestSupport.inRequest with the current app; it is declared to throw Throwable, so the
	 * test methods declare it too.
	 */
	private void run(Runnable body) throws Throwable {
		AppTestSupport.inRequest(app, body);
	}

	/** A new session of the user (password = user ID) with EXORDER opened from the menu. */
	private void open(final String user) throws Throwable {
		// A page size of 0 keeps the configured page size, as the two-argument form shows.
		open(user, 0);
	}

	/** As open(user), with browser pages of the given size (0: as configured). */
	private void open(final String user, final int pageSize) throws Throwable {
		// A fresh Application on every call, so a second open in one test (as the rights test
		// does) starts a new session and replaces app and program.
		app = AppTestSupport.newApplication();
		run(() -> {
			// The password equals the user ID; if login fails for company DSC in English, the test
			// fails here.
			assertTrue(app.processLogin(user, user, "DSC", "en"));
			int configured = app.getSystemInfo().getBrowserPageRecord();
			// The page size is changed only while the program is being built, then restored below;
			// the browse test relies on the browser keeping the size it was built with, which is
			// how open("admin", 2) gives two-row pages.
			app.getSystemInfo().setBrowserPageRecord(pageSize > 0 ? pageSize : configured);
			ImageMenu menu = AppTestSupport.find(content(), ImageMenu.class).get(0);
			// A user's click on the menu entry is simulated by an ActionEvent with command
			// EXORDER, sent to the first ImageMenu found.
			menu.actionPerformed(new ActionEvent(menu, "EXORDER"));
			// The program is reached through the toolbar that the menu opened; if several
			// MasterToolbars exist, the first one found wins.
			program = (ExampleOrderProgram) AppTestSupport.find(content(), MasterToolbar.class).get(0).getDefaultProgram();
			// Restored so that later lookups and pop-ups see the configured size again.
			app.getSystemInfo().setBrowserPageRecord(configured);
		});
	}

	private Component content() {
		return app.getDefaultWindow().getContent();
	}

	private Component toolbar() {
		return program.getMasterToolbar();
	}

	private static String msg(String key, Object... args) {
		// Expected message texts are built from the same CommonMsg bundle with MessageFormat, so
		// assertions compare against localized text, with args filling the placeholders in order.
		return MessageFormat.format(ResourceBundle.getBundle("dsc.echo2app.resource.localization.CommonMsg").getString(key), args);
	}

	private static String caption(String key) {
		// Field captions come from the UICaption bundle, for example the key
		// EXAMPLE_ORDER.CUSTOMER_NAME used in the validation message check.
		return ResourceBundle.getBundle("resource.localization.UICaption").getString(key);
	}

	private static Button button(Component root, String command) {
		// Matches either the action command or the visible text, so toolbar commands like "save"
		// and dialog buttons labelled with localized OK text both work; the first match in search
		// order wins.
		for (Button b : AppTestSupport.find(root, Button.class)) {
			if (command.equals(b.getActionCommand()) || command.equals(b.getText()))
				return b;
		}
		// When nothing matches, the test fails instead of getting null back.
		throw new AssertionError("no button " + command);
	}

	/** Presses the enabled button with the action command (or text) under root. */
	private static void press(Component root, String command) {
		Button b = button(root, command);
		// A disabled button fails the assertion rather than being pressed silently, so every press
		// also checks rights and modes; tests that expect a disabled button call
		// button(...).isEnabled instead.
		assertTrue(command + " enabled", b.isEnabled());
		b.doAction();
	}

	/** Types into a text field and presses Enter. */
	private static void enter(TextField field, String text) {
		field.setText(text);
		// INPUT_ACTION after setText stands for Enter, which fires the field's action, such as the
		// browser search or the lookup check.
		field.processInput(TextField.INPUT_ACTION, null);
	}

	private TextField formField(int index) {
		// The index is the position among the master form's TextFields in search order; by what
		// the assertions read back, 0 holds ORDER_NO, 1 CUSTOMER_NAME and 3 REMARK.
		return AppTestSupport.find(program.getMasterDataContent(), TextField.class).get(index);
	}

	/** Clicks the row of the order in the browser. */
	private void select(String orderNo) {
		BrowserContent browser = program.getBrowserContent();
		// The row comes from locate on the data set the browser has loaded, so the order must be
		// among its current contents (tests refresh first); that row becomes the selection before
		// the table action fires, as a click would.
		browser.setCurrentSelectRowNo(browser.getDataObjectSet().locate(new String[] { "ORDER_NO" }, new Object[] { orderNo }));
		// The table action is what makes the program react to the new selection.
		browser.getBrowserTable().processInput(Table.INPUT_ACTION, null);
	}

	/** Clicks a row of a detail or pop-up browser. */
	private static void selectRow(BrowserContent browser, int row) {
		// The row is passed on unchanged, including -1, which
		// linesPopUpAfterAFailedDeleteAndAFailedCommit uses for a delete with no row chosen.
		browser.setCurrentSelectRowNo(row);
		browser.getBrowserTable().processInput(Table.INPUT_ACTION, null);
	}

	private int browserRows() {
		// Counts the records held by the browser's data set after the last query or refresh.
		return program.getBrowserContent().getDataObjectSet().getRecordCount();
	}

	private MessageDialog dialog() {
		// Every MessageDialog under the content is collected, and the last one in search order is
		// taken as the one being shown.
		List<MessageDialog> dialogs = AppTestSupport.find(content(), MessageDialog.class);
		assertFalse("a message is shown", dialogs.isEmpty());
		return dialogs.get(dialogs.size() - 1);
	}

	private String dialogText() {
		StringBuilder text = new StringBuilder();
		// All labels of the dialog are joined with newlines, so tests can check with contains
		// whichever label holds the message.
		for (Label label : AppTestSupport.find(dialog(), Label.class))
			text.append(label.getText()).append('\n');
		return text.toString();
	}

	/** Presses OK (or Cancel) in the message shown. */
	private void answer(boolean ok) {
		// The button is found by its localized Generic.Ok or Generic.Cancel text, since press also
		// matches button text.
		press(dialog(), msg(ok ? "Generic.Ok" : "Generic.Cancel"));
	}

	private static Object value(String sql, Object... params) {
		// Each call gets a connection from the dataSource_dsc bean of the Spring context;
		// try-with-resources closes it together with the statement.
		try (Connection conn = ((DataSource) Application.getSpringContext().getBean("dataSource_dsc")).getConnection();
			PreparedStatement ps = conn.prepareStatement(sql)) {
			// Parameters are bound 1-based, in the order given.
			for (int i = 0; i < params.length; i++)
				ps.setObject(i + 1, params[i]);
			// Any SQL not starting with uppercase SELECT runs as an update and returns its row
			// count; a query returns the first column of the first row, or null when no row
			// matches.
			if (!sql.startsWith("SELECT"))
				return ps.executeUpdate();
			ResultSet rs = ps.executeQuery();
			return rs.next() ? rs.getObject(1) : null;
		} catch (Exception e) {
			// SQL errors are rethrown as RuntimeException, so callers inside lambdas need no
			// throws clause.
			throw new RuntimeException(e);
		}
	}

	private static String ordersCol(String column, String orderNo) {
		// Null means there is no such order, which the delete tests use to prove a row is gone;
		// the column name is concatenated into the SQL, so only fixed names are passed.
		return (String) value("SELECT " + column + " FROM EXAMPLE_ORDER WHERE ORDER_NO = ?", orderNo);
	}

	private static int lineCount(String orderNo) {
		// COUNT(*) is read as a Number and narrowed with intValue, whatever numeric type the
		// driver returns.
		return ((Number) value("SELECT COUNT(*) FROM EXAMPLE_ORDER_LINE WHERE ORDER_NO = ?", orderNo)).intValue();
	}

	@Test
	public void browsePagesSortSearchAndSwitchToForm() throws Throwable {
		// Two rows per page, so the seed orders span at least three pages.
		open("admin", 2);
		run(() -> {
			press(toolbar(), "refresh");
			BrowserContent browser = program.getBrowserContent();
			DscDataObjectSetTableModel model = (DscDataObjectSetTableModel) browser.getBrowserTable().getModel();
			assertTrue(model.getTotalPages() >= 3);
			press(browser.getBrowserNav(), "next");
			// Pages count from 0, so one press of next lands on page 1.
			assertEquals(1, browser.getCurrentPage());

			// Sorting descending by column 1 must leave the first two rows of the data set in
			// non-increasing customer-name order.
			model.sortByColumn(1, false);
			String first = ((ExampleOrder) browser.getDataObjectSet().getDataObject(0)).getCUSTOMER_NAME();
			String second = ((ExampleOrder) browser.getDataObjectSet().getDataObject(1)).getCUSTOMER_NAME();
			assertTrue(first.compareTo(second) >= 0);
			// Typing in the search field and pressing Enter moves the current selection to a
			// matching row, which is read back below.
			enter(browser.getBrowserNav().getSearchTextField(), "Brown");
			ExampleOrder found = (ExampleOrder) browser.getDataObjectSet().getDataObject(browser.getCurrentSelectRowNo());
			assertEquals("Brown Ltd", found.getCUSTOMER_NAME());

			press(toolbar(), "content");
			// Switching to the form removes the browser from the component tree and adds the
			// program, and "browser" reverses this; the form shows the order the search found.
			assertTrue(browser.getParent() == null && program.getParent() != null);
			assertEquals(found.getORDER_NO(), formField(0).getText());
			press(toolbar(), "browser");
			assertTrue(browser.getParent() != null && program.getParent() == null);
		});
	}

	@Test
	public void queryWithNormalPaneAndQbeThenRefresh() throws Throwable {
		open("admin");
		run(() -> {
			press(toolbar(), "query_normal");
			ExampleOrderQuery query = AppTestSupport.find(content(), ExampleOrderQuery.class).get(0);
			AppTestSupport.find(query, TextField.class).get(1).setText("Brown");
			// The query button sits two levels above the pane and is found by its localized
			// QBE.doQuery text; the seed data has two orders matching Brown in the pane's second
			// field.
			press(query.getParent().getParent(), msg("QBE.doQuery"));
			assertEquals(2, browserRows());
			// An order inserted straight into the database shows up after refresh, so refresh runs
			// the current condition again; because the tests share one database, the row is
			// deleted right away.
			value("INSERT INTO EXAMPLE_ORDER (ORDER_NO, CUSTOMER_NAME) VALUES (?, ?)", "SO090", "Brown Test");
			press(toolbar(), "refresh");
			assertEquals(3, browserRows());
			value("DELETE FROM EXAMPLE_ORDER WHERE ORDER_NO = ?", "SO090");

			press(toolbar(), "query_qbe");
			QueryQBE qbe = AppTestSupport.find(content(), QueryQBE.class).get(0);
			assertEquals("every field of ExampleOrder", 5, AppTestSupport.find(qbe, SelectField.class).get(0).getModel().size());
			// The sequence addleft, two ORDER_NO conditions joined by orfilter, addright, then
			// CONFIRMED = N joined by addfilter builds the filter, and the query must return SO001
			// alone.
			press(qbe, "addleft");
			addToFilter(qbe, "ORDER_NO", "SO001", "addfilter");
			addToFilter(qbe, "ORDER_NO", "SO002", "orfilter");
			press(qbe, "addright");
			addToFilter(qbe, "CONFIRMED", "N", "addfilter");
			press(qbe.getParent().getParent(), msg("QBE.doQuery"));
			assertEquals(1, browserRows());
			assertEquals("SO001", ((ExampleOrder) program.getBrowserContent().getDataObjectSet().getDataObject(0)).getORDER_NO());

			press(toolbar(), "query_qbe");
			qbe = AppTestSupport.find(content(), QueryQBE.class).get(0);
			// A condition with no value, typed straight into the text area, makes the query fail
			// with GetDataObjectError.
			AppTestSupport.find(qbe, TextArea.class).get(0).setText("CUSTOMER_NAME =");
			press(qbe.getParent().getParent(), msg("QBE.doQuery"));
			assertTrue(dialogText().contains(msg("Generic.MSG.GetDataObjectError")));
			answer(true);
			// The refresh that follows also shows a message to answer, after which the browser
			// still holds the single row from the earlier query.
			press(toolbar(), "refresh");
			answer(true);
			assertEquals(1, browserRows());
		});
	}

	/** Picks the field in the QBE pane, types the value (operator "=") and presses the filter button. */
	private static void addToFilter(QueryQBE qbe, String field, String value, String command) {
		// Entries in the pane's first SelectField end with the column name in parentheses; each
		// match is selected in turn, so the last entry ending in "(field)" stays selected.
		SelectField fields = AppTestSupport.find(qbe, SelectField.class).get(0);
		for (int i = 0; i < fields.getModel().size(); i++) {
			if (fields.getModel().get(i).toString().endsWith("(" + field + ")"))
				fields.setSelectedIndex(i);
		}
		// The select action lets the pane react to the chosen field before the value is typed into
		// its first TextField.
		fields.processInput(SelectField.INPUT_ACTION, null);
		AppTestSupport.find(qbe, TextField.class).get(0).setText(value);
		press(qbe, command);
	}

	@Test
	public void newEditSaveCancelAndDelete() throws Throwable {
		open("admin");
		run(() -> {
			press(toolbar(), "refresh");
			press(toolbar(), "new");
			formField(0).setText("SO100");
			// Saving without a customer name fails with the caption, a dash and the notBlank
			// message, and the record stays open, so the name can be added and saved again.
			press(toolbar(), "save");
			assertTrue(dialogText().contains(caption("EXAMPLE_ORDER.CUSTOMER_NAME") + "-" + msg("validator.notBlank")));
			answer(true);
			formField(1).setText("Delta Co");
			press(toolbar(), "save");
			// After a successful save the program is in data mode 1.
			assertEquals(1, program.getDataMode());
			assertEquals("Delta Co", ordersCol("CUSTOMER_NAME", "SO100"));

			press(toolbar(), "new");
			// SO001 is in the seed data, so saving this reports a duplicate key; cancel then drops
			// the new record and leaves the existing order unchanged.
			formField(0).setText("SO001");
			formField(1).setText("Duplicate");
			press(toolbar(), "save");
			assertTrue(dialogText().contains(msg("Generic.MSG.PkDuplication")));
			answer(true);
			press(toolbar(), "cancel");
			assertEquals("Acme Corp", ordersCol("CUSTOMER_NAME", "SO001"));

			select("SO100");
			// Two edit-and-save rounds on the same order both write, so the form can be edited
			// again after a save.
			for (String remark : new String[] { "one", "two" }) {
				press(toolbar(), "edit");
				formField(3).setText(remark);
				press(toolbar(), "save");
				assertEquals(remark, ordersCol("REMARK", "SO100"));
			}
			press(toolbar(), "edit");
			formField(3).setText("three");
			press(toolbar(), "cancel");
			// Cancel puts the last saved remark back in the form, and the database keeps it too.
			assertEquals("two", formField(3).getText());
			assertEquals("two", ordersCol("REMARK", "SO100"));

			select("SO100");
			press(toolbar(), "delete");
			// Answering the delete confirmation with Cancel deletes nothing; answering OK removes
			// the row.
			answer(false);
			assertEquals("Delta Co", ordersCol("CUSTOMER_NAME", "SO100"));
			press(toolbar(), "delete");
			answer(true);
			assertNull(ordersCol("CUSTOMER_NAME", "SO100"));
		});
	}

	@Test
	public void closingInEditModeWarns() throws Throwable {
		open("admin");
		run(() -> {
			press(toolbar(), "refresh");
			select("SO003");
			press(toolbar(), "edit");
			// Closing during edit asks first: Cancel keeps the program open (one toolbar left), OK
			// closes it (none left).
			program.close();
			assertTrue(dialogText().contains(msg("Generic.MSG.EditModeCloseConfirm")));
			answer(false);
			assertEquals(1, AppTestSupport.find(content(), MasterToolbar.class).size());
			program.close();
			answer(true);
			assertEquals(0, AppTestSupport.find(content(), MasterToolbar.class).size());
		});
	}

	/** Session after session changes the remark of one order. */
	@Test
	public void eachSessionsSaveLands() throws Throwable {
		// Each pass opens a new Application and saves a different remark on SO004, so the second
		// session's save must land after the first's.
		for (final String remark : new String[] { "first session", "second session" }) {
			open("admin");
			run(() -> {
				press(toolbar(), "refresh");
				select("SO004");
				press(toolbar(), "edit");
				formField(3).setText(remark);
				press(toolbar(), "save");
				assertEquals(remark, ordersCol("REMARK", "SO004"));
			});
		}
	}

	@Test
	public void linesTabWhileTheOrderIsEdited() throws Throwable {
		open("admin");
		run(() -> {
			// The lines tab components are fetched once and reused after every new and edit, so
			// the same TextFields serve each line.
			DetailContent lines = program.getDetailContent(0);
			Component linesBar = lines.getDetailToolbar();
			List<TextField> lineFields = AppTestSupport.find(lines, TextField.class);
			press(toolbar(), "refresh");
			// The lines toolbar's new button is disabled while the order itself is not being
			// edited.
			assertFalse("lines change only with the order", button(linesBar, "new").isEnabled());
			press(toolbar(), "new");
			formField(0).setText("SO200");
			formField(1).setText("Echo Ltd");
			press(linesBar, "new");
			lineFields.get(0).setText("Gear");
			lineFields.get(1).setText("2");
			press(linesBar, "save");
			press(linesBar, "new");
			lineFields.get(0).setText("Spring");
			press(linesBar, "cancel");
			// The cancelled Spring line is dropped, so one row stays in the tab and the master
			// save writes one line.
			assertEquals(1, lines.getBrowserContent().getBrowserTable().getModel().getRowCount());
			press(toolbar(), "save");
			assertEquals(1, lineCount("SO200"));

			select("SO200");
			press(toolbar(), "edit");
			press(linesBar, "edit");
			lineFields.get(1).setText("3");
			press(linesBar, "save");
			press(linesBar, "new");
			lineFields.get(0).setText("Cog");
			press(linesBar, "save");
			press(toolbar(), "save");
			assertEquals(2, lineCount("SO200"));
			// The edit raised Gear's quantity to 3 and Cog was added; the master save wrote both.
			assertEquals(3, ((Number) value("SELECT QTY FROM EXAMPLE_ORDER_LINE WHERE ITEM_NAME = ?", "Gear")).intValue());

			// A line deleted while the order is edited: the first pass cancels the order and keeps
			// both lines, the second saves and leaves one.
			for (boolean save : new boolean[] { false, true }) {
				press(toolbar(), "edit");
				selectRow(lines.getBrowserContent(), 0);
				press(linesBar, "delete");
				answer(true);
				press(toolbar(), save ? "save" : "cancel");
				assertEquals(save ? 1 : 2, lineCount("SO200"));
			}

			// Deleting the order also removes its lines, as the zero count shows.
			press(toolbar(), "delete");
			answer(true);
			assertNull(ordersCol("CUSTOMER_NAME", "SO200"));
			assertEquals(0, lineCount("SO200"));
		});
	}

	@Test
	public void linesPopUp() throws Throwable {
		open("admin");
		run(() -> {
			press(toolbar(), "refresh");
			select("SO001");
			// The Lines button sits in the master form and is found by its localized text; SO001
			// has two lines in the seed data.
			press(program.getMasterDataContent(), msg("ExampleOrder.Lines"));
			ExampleOrderLinePopup popup = AppTestSupport.find(content(), ExampleOrderLinePopup.class).get(0);
			Component bar = popup.getSubDetailToolbar();
			List<TextField> fields = AppTestSupport.find(popup, TextField.class);
			assertEquals(2, popup.getDataObjectSet().getRecordCount());

			press(bar, "new");
			fields.get(0).setText("Screw");
			fields.get(1).setText("50");
			// In the pop-up each save is written at once, as the line count checked right after
			// shows.
			press(bar, "save");
			assertEquals(3, lineCount("SO001"));
			press(bar, "edit");
			fields.get(1).setText("60");
			// The third field is the price, shown because admin has the cost right.
			fields.get(2).setText("0.5");
			press(bar, "save");
			assertEquals(60, ((Number) value("SELECT QTY FROM EXAMPLE_ORDER_LINE WHERE ITEM_NAME = ?", "Screw")).intValue());
			assertEquals("the cost right shows and saves the price", 0.5, ((Number) value("SELECT PRICE FROM EXAMPLE_ORDER_LINE WHERE ITEM_NAME = ?", "Screw")).doubleValue(), 0);
			press(bar, "new");
			fields.get(0).setText("Spare");
			press(bar, "cancel");
			// Cancelling the new Spare line leaves the three saved rows.
			assertEquals(3, popup.getBrowserContent().getBrowserTable().getModel().getRowCount());

			// The Screw row is located by ITEM_NAME before the delete, so the seed lines stay as
			// they were.
			selectRow(popup.getBrowserContent(), popup.getDataObjectSet().locate(new String[] { "ITEM_NAME" }, new Object[] { "Screw" }));
			press(bar, "delete");
			answer(true);
			assertEquals(2, lineCount("SO001"));
			// A fresh query returns the two seed lines again.
			press(bar, "query");
			assertEquals(2, popup.getDataObjectSet().getRecordCount());
		});
	}

	@Test
	public void confirmAndCancelConfirmRunAsTasks() throws Throwable {
		open("admin");
		run(() -> {
			press(toolbar(), "refresh");
			select("SO005");
			// Confirm reports MSG_Done with the order number and the action name; a second confirm
			// on the same order reports MSG_Unchanged and leaves CONFIRMED at Y; cancelconfirm
			// sets it back to N.
			press(toolbar(), "confirm");
			assertTrue(dialogText().contains(msg("ExampleOrderTask.MSG_Done", "SO005", msg("ExampleOrderTask.confirm"))));
			answer(true);
			assertEquals("Y", ordersCol("CONFIRMED", "SO005"));
			press(toolbar(), "confirm");
			assertTrue(dialogText().contains(msg("ExampleOrderTask.MSG_Unchanged", "SO005", msg("ExampleOrderTask.confirm"))));
			answer(true);
			press(toolbar(), "cancelconfirm");
			answer(true);
			assertEquals("N", ordersCol("CONFIRMED", "SO005"));
		});
	}

	@Test
	public void exportProducesTheFileForReportService() throws Throwable {
		// A one-element array lets the lambda pass the redirect URI out of run.
		final String[] uri = new String[1];
		open("admin");
		run(() -> {
			press(toolbar(), "refresh");
			select("SO001");
			press(toolbar(), "export");
			// Export leaves a BrowserRedirectCommand among the server update commands; its URI is
			// kept, the last one if there are several.
			for (Object command : app.getUpdateManager().getServerUpdateManager().getCommands()) {
				if (command instanceof BrowserRedirectCommand)
					uri[0] = ((BrowserRedirectCommand) command).getUri();
			}
		});
		// The first element returned by TaskJobsTest.serve is compared with the Excel content
		// type.
		assertEquals("application/vnd.ms-excel", TaskJobsTest.serve(uri[0])[0]);
		// The text after "key=" is taken as the key of the temporary report file, so key must be
		// the last parameter in the URI.
		String key = uri[0].substring(uri[0].indexOf("key=") + 4);
		try (FileInputStream in = new FileInputStream(ReportFileManager.getTempReportFile(key))) {
			HSSFSheet sheet = new HSSFWorkbook(in).getSheetAt(0);
			assertEquals("SO001", sheet.getRow(1).getCell(0).getStringCellValue());
			// Rows are zero-based: SO001 is in row index 1, and index 2 is the last row.
			assertEquals("order and its 2 lines", 2, sheet.getLastRowNum());
		}
	}

	@Test
	public void lookupFillsItsLabelOrReportsAnUnknownCode() throws Throwable {
		open("admin");
		run(() -> {
			press(toolbar(), "refresh");
			select("SO001");
			press(toolbar(), "edit");
			// The first DscQryValidateField of the form is the code lookup; its label shows the
			// name that belongs to the code in its text field.
			DscQryValidateField handler = AppTestSupport.find(program.getMasterDataContent(), DscQryValidateField.class).get(0);
			Label name = AppTestSupport.find(handler, Label.class).get(0);
			assertEquals("Sales One", name.getText());
			enter(handler.getTextField(), "sales2");
			assertEquals("Sales Two", name.getText());
			// An unknown code shows OpenWin.MSG_NoData naming USER_ID.
			enter(handler.getTextField(), "nobody");
			assertTrue(dialogText().contains(msg("OpenWin.MSG_NoData", "USER_ID")));
			answer(true);
			// Cancel discards the changed code, so SO001 stays as seeded.
			press(toolbar(), "cancel");
		});
	}

	@Test
	public void lookupWindowQueriesPagesAndReturnsRows() throws Throwable {
		open("admin");
		run(() -> {
			press(toolbar(), "refresh");
			select("SO001");
			press(toolbar(), "edit");
			DscQryValidateField handler = AppTestSupport.find(program.getMasterDataContent(), DscQryValidateField.class).get(0);
			SystemInfo systemInfo = app.getSystemInfo();
			int pageSize = systemInfo.getBrowserPageRecord();
			// The page size is set to 2 before the lookup window opens and is restored in finally,
			// even if an assertion fails.
			systemInfo.setBrowserPageRecord(2);
			try {
				handler.getTextField().setText("");
				// Pressing the button with an empty code opens the query window over all rows, at
				// least four of them on two or more pages.
				handler.getButton().doAction();
				QryWin win = AppTestSupport.find(content(), QryWin.class).get(0);
				PageableSortableTableModel model = (PageableSortableTableModel) win.getResultTable().getModel();
				assertTrue(model.getTotalRows() >= 4 && model.getTotalPages() >= 2);
				AppTestSupport.find(win, TextField.class).get(0).setText("sales1");
				// Querying sales1 narrows the result to one row, and OK sends it back to the field
				// and label.
				press(win, "QUERY");
				assertEquals(1, model.getTotalRows());
				win.getResultTable().getSelectionModel().setSelectedIndex(0, true);
				press(win, "OK");
				assertEquals("sales1", handler.getTextField().getText());
				assertEquals("Sales One", AppTestSupport.find(handler, Label.class).get(0).getText());

				// Selection mode 2 lets the window return more than one row, so both picked rows
				// come back in getReturnResultSet.
				handler.setSelectionMode(2);
				handler.getTextField().setText("");
				handler.getButton().doAction();
				win = AppTestSupport.find(content(), QryWin.class).get(0);
				win.getResultTable().getSelectionModel().setSelectedIndex(0, true);
				win.getResultTable().getSelectionModel().setSelectedIndex(1, true);
				press(win, "OK");
				assertEquals(2, handler.getReturnResultSet().size());
			} finally {
				systemInfo.setBrowserPageRecord(pageSize);
			}
			press(toolbar(), "cancel");
		});
	}

	@Test
	public void comboSuggestsNamesAndFinderReturnsChosenOrders() throws Throwable {
		open("admin");
		run(() -> {
			press(toolbar(), "refresh");
			select("SO001");
			press(toolbar(), "edit");
			DSCombo2 combo = AppTestSupport.find(program.getMasterDataContent(), DSCombo2.class).get(0);
			// Enter in the combo fills its select field with suggestions; three match Acme, and
			// picking the third copies Acme Trading into the text field.
			enter(combo.getTextField(), "Acme");
			ListModel suggested = combo.getselectField().getModel();
			assertEquals(3, suggested.size());
			assertEquals("Acme Trading", suggested.get(2));
			combo.getselectField().setSelectedIndex(2);
			combo.getselectField().processInput(SelectField.INPUT_ACTION, null);
			assertEquals("Acme Trading", combo.getTextField().getText());
			press(toolbar(), "cancel");

			press(program.getMasterDataContent(), msg("ExampleOrder.FindOrders"));
			DefaultCustomQry finder = AppTestSupport.find(content(), DefaultCustomQry.class).get(0);
			TextField customer = AppTestSupport.find(finder, TextField.class).get(0);
			customer.setText("Acme");
			// The clear button empties the finder's condition fields.
			press(finder, "clear");
			assertEquals("", customer.getText());
			customer.setText("Brown");
			press(finder, "query");
			Table result = AppTestSupport.find(finder, Table.class).get(0);
			assertEquals(2, result.getModel().getRowCount());
			result.getSelectionModel().setSelectedIndex(0, true);
			result.getSelectionModel().setSelectedIndex(1, true);
			// With two rows picked, the table action and return send both orders to the program's
			// browser, SO003 first.
			result.processInput(Table.INPUT_ACTION, null);
			press(finder, "return");
			assertEquals(2, browserRows());
			assertEquals("SO003", ((ExampleOrder) program.getBrowserContent().getDataObjectSet().getDataObject(0)).getORDER_NO());
		});
	}

	@Test
	public void formOpensTheDemoWindows() throws Throwable {
		open("admin");
		run(() -> {
			// Each demo window opens from the button whose text is the window's simple class name,
			// and exactly one instance must be present after the press.
			for (Class<?> window : new Class<?>[] { StduiWindow.class, ComboUIWindow.class, TestOpenWin.class, TestMemoWin.class }) {
				press(program.getMasterDataContent(), window.getSimpleName());
				assertEquals(1, AppTestSupport.find(content(), window).size());
			}
		});
	}

	@Test
	public void buttonsFollowTheUsersRights() throws Throwable {
		// Change commands that must be enabled for admin and disabled for clerk.
		String[] changes = { "new", "edit", "delete", "confirm", "cancelconfirm", "export" };
		open("admin");
		run(() -> {
			press(toolbar(), "refresh");
			for (String command : changes)
				assertTrue(command, button(toolbar(), command).isEnabled());
		});
		open("clerk");
		run(() -> {
			press(toolbar(), "refresh");
			for (String command : changes)
				assertFalse(command, button(toolbar(), command).isEnabled());
			select("SO001");
			press(program.getMasterDataContent(), msg("ExampleOrder.Lines"));
			ExampleOrderLinePopup popup = AppTestSupport.find(content(), ExampleOrderLinePopup.class).get(0);
			for (String command : new String[] { "new", "edit", "delete" })
				assertFalse("lines " + command, button(popup.getSubDetailToolbar(), command).isEnabled());
			// Without the cost right, the price column gives null and the pop-up has only two text
			// fields.
			assertNull("no cost right: no price", popup.getBrowserContent().getBrowserTable().getModel().getValueAt(2, 0));
			assertEquals("no price field", 2, AppTestSupport.find(popup, TextField.class).size());
			// R_QUERY is switched off before the next session opens; that session puts it back at
			// once for the other tests, and its query buttons must still be disabled.
			value("UPDATE SYS_USER_RIGHT SET R_QUERY = 'N' WHERE USER_ID = ? AND PROG_ID = ?", "clerk", "EXORDER");
		});
		open("clerk");
		run(() -> {
			value("UPDATE SYS_USER_RIGHT SET R_QUERY = 'Y' WHERE USER_ID = ? AND PROG_ID = ?", "clerk", "EXORDER");
			for (String command : new String[] { "query_normal", "query_qbe", "refresh" })
				assertFalse(command, button(toolbar(), command).isEnabled());
		});
	}

	@Test
	public void qbeTakesTextStartingWithDateAndNoonTimes() throws Throwable {
		open("admin");
		run(() -> {
			press(toolbar(), "query_qbe");
			QueryQBE qbe = AppTestSupport.find(content(), QueryQBE.class).get(0);
			// A text value starting with "Dated" matches no order, so no date is read from it.
			addToFilter(qbe, "CUSTOMER_NAME", "Dated", "addfilter");
			press(qbe.getParent().getParent(), msg("QBE.doQuery"));
			assertEquals(0, browserRows());
		});
		// Parsed outside any session: the Date(...) literal keeps its 12:30 time, so the first
		// value token gives hour 12.
		QueryQBE.QBEResolver resolver = new QueryQBE.QBEResolver();
		resolver.parser("CREATED = ?'Date(2026/01/02 12:30)'");
		Calendar time = Calendar.getInstance();
		time.setTime((Date) resolver.getValueTokens().get(0));
		assertEquals(12, time.get(Calendar.HOUR_OF_DAY));
	}

	@Test
	public void normalQueryPaneQueriesByTheTickedCondition() throws Throwable {
		open("admin");
		run(() -> {
			QueryNormal pane = new QueryNormal();
			pane.setQryConditionList(new ArrayList<QryCondition>(Arrays.asList(
					new QryCondition("CUSTOMER_NAME", QryCondition.Operator.LIKE, QryCondition.DataType.STRING))));
			pane.init(program, program.getMasterDataContent().getDataObjectSet());
			pane.showIt(2);
			// The pane's only condition is ticked and given Brown, which finds the two Brown
			// orders.
			AppTestSupport.find(pane, CheckBox.class).get(0).setSelected(true);
			AppTestSupport.find(pane, TextField.class).get(0).setText("Brown");
			press(pane.getParent().getParent(), msg("QBE.doQuery"));
			assertEquals(2, browserRows());
		});
	}

	@Test
	public void conditionParametersTakeDecimalsAndRefuseBadDates() {
		QryCondition qty = new QryCondition("QTY", QryCondition.Operator.EQ, QryCondition.DataType.NUMERIC);
		qty.setValid(true);
		qty.setQryValues(new String[] { "1.5" });
		// NUMERIC values become BigDecimal, so 1.5 stays exact.
		assertEquals(new BigDecimal("1.5"), QueryHelper.getParameters(Arrays.asList(qty)).get(0));
		QryCondition day = new QryCondition("CREATED", QryCondition.Operator.EQ, QryCondition.DataType.DATE);
		day.setValid(true);
		// A date that cannot be read makes getParameters throw IllegalArgumentException rather
		// than return a parameter.
		day.setQryValues(new String[] { "2026/13/45x" });
		try {
			QueryHelper.getParameters(Arrays.asList(day));
			fail("a date that cannot be read is no condition");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void lookupToolbarPassesItsUserButtonsOn() throws Throwable {
		open("admin");
		run(() -> {
			List<String> commands = new ArrayList<String>();
			CustomQryToolbar bar = new CustomQryToolbar();
			// The listener records each action command; pressing the user button must report
			// exactly its command "mine".
			bar.addActionListener(e -> commands.add(e.getActionCommand()));
			Button mine = new Button("mine");
			bar.addUserButton(mine, "mine");
			mine.doAction();
			assertEquals("[mine]", commands.toString());
		});
	}

	@Test
	public void captionOfAGetterWithoutItsKeyInTheBundleIsTheKey() throws Throwable {
		ConfigHelper helper = new ConfigHelper();
		helper.setConfiguration(ExampleOrder.class);
		// An empty bundle holds no keys, so the caption falls back to the key
		// EXAMPLE_ORDER.ORDER_NO.
		helper.setResourceBundle(new ListResourceBundle() {
			protected Object[][] getContents() {
				return new Object[0][];
			}
		});
		assertEquals("EXAMPLE_ORDER.ORDER_NO", helper.getDisplay("ORDER_NO"));
	}

	@Test
	public void linesPopUpAfterAFailedDeleteAndAFailedCommit() throws Throwable {
		open("admin");
		run(() -> {
			// Order SO300 and its one line are this test's own rows; the end of the test deletes
			// both.
			value("INSERT INTO EXAMPLE_ORDER (ORDER_NO, CUSTOMER_NAME) VALUES (?, ?)", "SO300", "Fox Ltd");
			value("INSERT INTO EXAMPLE_ORDER_LINE (LINE_ID, ORDER_NO, ITEM_NAME, QTY, PRICE) VALUES (?, ?, ?, ?, ?)", "SO300-1", "SO300", "Pin", 1, 1.0);
			press(toolbar(), "refresh");
			select("SO300");
			press(program.getMasterDataContent(), msg("ExampleOrder.Lines"));
			ExampleOrderLinePopup popup = AppTestSupport.find(content(), ExampleOrderLinePopup.class).get(0);
			Component bar = popup.getSubDetailToolbar();
			List<TextField> fields = AppTestSupport.find(popup, TextField.class);
			// Row -1 means no line is chosen; the delete then ends in a second message, and the
			// line stays.
			selectRow(popup.getBrowserContent(), -1);
			press(bar, "delete");
			answer(true);
			assertFalse(dialogText().isEmpty());
			answer(true);
			assertEquals(1, lineCount("SO300"));

			selectRow(popup.getBrowserContent(), 0);
			press(bar, "edit");
			fields.get(2).setText("100000000000"); // beyond the price column
			// The oversized price makes the save throw out of press; the line can then be saved
			// with a valid price.
			try {
				press(bar, "save");
				fail("the price does not fit");
			} catch (RuntimeException expected) {
			}
			fields.get(2).setText("2.5");
			press(bar, "save");
			assertEquals(2.5, ((Number) value("SELECT PRICE FROM EXAMPLE_ORDER_LINE WHERE LINE_ID = ?", "SO300-1")).doubleValue(), 0);
			// Clean-up of this test's rows, lines before the order.
			value("DELETE FROM EXAMPLE_ORDER_LINE WHERE ORDER_NO = ?", "SO300");
			value("DELETE FROM EXAMPLE_ORDER WHERE ORDER_NO = ?", "SO300");
		});
	}
}
