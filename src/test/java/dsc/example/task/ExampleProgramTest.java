/*
 * Drives the example programs through the Echo2 user interface as a logged-in user would. Each
 * test opens a program from the menu and fills in its item range, presses toolbar buttons, and
 * then checks the grid model, the message labels, browser redirects or database rows. All
 * component work runs inside request, which passes the body to AppTestSupport.inRequest with the
 * shared app. The database helpers also run there, because they fetch the data source from
 * Application's Spring context. Tests change rows in EX_STOCK and SYS_TASK_SCHEDULE, and their
 * assertions depend on existing rows for items A001 to A005.
 */
package dsc.example.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import dsc.echo2app.AppTestSupport;
import dsc.echo2app.Application;
import dsc.echo2app.ReportFileManager;
import dsc.echo2app.component.DscBetweenField;
import dsc.echo2app.component.DscDateTimeField;
import dsc.echo2app.component.table.DscDataObjectSetTable;
import dsc.echo2app.component.table.DscPageableSortableTable;
import dsc.echo2app.menu.ImageMenu;
import dsc.echo2app.program.AQueryReportProgram;
import dsc.echo2app.program.AQueryTaskProgram;
import dsc.echo2app.component.table.PageableSortableTableModel;

import echopointng.ButtonEx;

import java.net.URLDecoder;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.sql.DataSource;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.CheckBox;
import nextapp.echo2.app.Command;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.Table;
import nextapp.echo2.app.TextField;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.webcontainer.command.BrowserRedirectCommand;

import org.junit.Before;
import org.junit.Test;

/**
 * The example report, batch and task programs as a user drives them from the menu.
 */
public class ExampleProgramTest {
	/**
	 * The application under test, which login replaces with a fresh, logged-in instance before
	 * each test.
	 */
	private Application app;

	@Before
	public void login() throws Throwable {
		app = AppTestSupport.newApplication();
		request(new Runnable() {
			public void run() {
				// The first two text fields are filled in as user name and password, and the first
				// button is pressed, so this relies on the order of the login form's components.
				List<TextField> fields = AppTestSupport.find(content(), TextField.class);
				fields.get(0).setText("admin");
				fields.get(1).setText("admin");
				AppTestSupport.find(content(), Button.class).get(0).doAction();
			}
		});
	}

	private Component content() {
		return app.getDefaultWindow().getContent();
	}

	/**
	 * Every component access and data-source lookup in this class goes through here, so that it
	 * runs within an Echo2 request of app.
	 */
	private void request(Runnable body) throws Throwable {
		AppTestSupport.inRequest(app, body);
	}

	/** Opens the program from the menu and ticks its item range from~to. */
	private void open(final String programID, final String from, final String to) throws Throwable {
		request(new Runnable() {
			public void run() {
				// The menu's action command is the program ID, so firing it opens that program's
				// panel the way a click on its menu item does.
				ImageMenu menu = AppTestSupport.find(content(), ImageMenu.class).get(0);
				menu.actionPerformed(new ActionEvent(menu, programID));
				// Only check boxes labelled "Item" are ticked, which enables that condition; the
				// first DscBetweenField found below is used as the item range.
				for (CheckBox box : AppTestSupport.find(content(), CheckBox.class)) {
					if ("Item".equals(box.getText()))
						box.setSelected(true);
				}
				List<TextField> range = AppTestSupport.find(AppTestSupport.find(content(), DscBetweenField.class).get(0), TextField.class);
				// The between field's first text field takes the lower bound and its second the
				// upper bound.
				range.get(0).setText(from);
				range.get(1).setText(to);
			}
		});
	}

	/** Presses the toolbar button of the command. */
	private void press(final String command) throws Throwable {
		request(new Runnable() {
			public void run() {
				for (Button button : AppTestSupport.find(content(), Button.class)) {
					// ButtonEx instances are skipped, so export buttons sharing an action command
					// are not pressed. Only the first matching button fires, and nothing happens
					// if none matches.
					if (command.equals(button.getActionCommand()) && !(button instanceof ButtonEx)) {
						button.doAction();
						return;
					}
				}
			}
		});
	}

	/** The lines of the message dialogs shown. */
	private String messages() {
		// Collects every Label in the window, not only those in dialogs, one per line, so callers
		// test with contains.
		StringBuilder sb = new StringBuilder();
		for (Label label : AppTestSupport.find(content(), Label.class)) {
			sb.append(label.getText()).append('\n');
		}
		return sb.toString();
	}

	private static String msg(String key) {
		// Expected texts come from the same CommonMsg bundle the programs use, for the default
		// locale.
		return ResourceBundle.getBundle("dsc.echo2app.resource.localization.CommonMsg").getString(key);
	}

	private List<String> rows(final String sql) throws Throwable {
		// Filled inside the request and returned after it; holds column 1 of every row as a
		// string.
		final List<String> rows = new ArrayList<String>();
		request(new Runnable() {
			public void run() {
				try {
					Connection conn = ((DataSource) Application.getSpringContext().getBean("dataSource_dsc")).getConnection();
					Statement st = conn.createStatement();
					ResultSet rs = st.executeQuery(sql);
					while (rs.next())
						rows.add(rs.getString(1));
					conn.close();
				} catch (Exception e) {
					// Any SQL failure is rethrown unchecked, so it fails the test instead of being
					// lost inside the request.
					throw new RuntimeException(e);
				}
			}
		});
		return rows;
	}

	private void update(final String sql) throws Throwable {
		request(new Runnable() {
			public void run() {
				try {
					Connection conn = ((DataSource) Application.getSpringContext().getBean("dataSource_dsc")).getConnection();
					conn.createStatement().executeUpdate(sql);
					conn.close();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
	}

	@Test
	public void reportProgramQueriesGridAndExportsThroughQueue() throws Throwable {
		// The range A002 to A004 should give exactly three grid rows.
		open("EXREPORT", "A002", "A004");
		press(AQueryReportProgram.CMD_QUERY);
		final String[] redirect = new String[1];
		request(new Runnable() {
			public void run() {
				// getTotalRows counts all matching rows, not just the current page; getValueAt(1,
				// 2) is the second row's third column.
				PageableSortableTableModel model = (PageableSortableTableModel) AppTestSupport.find(content(), DscPageableSortableTable.class).get(0).getModel();
				assertEquals(3, model.getTotalRows());
				assertEquals("A002", model.getValueAt(0, 0));
				assertEquals("Screw", model.getValueAt(1, 2));
				for (ButtonEx button : AppTestSupport.find(content(), ButtonEx.class)) {
					if (button.getText().equals("PDF"))
						button.doAction();
				}
				// The PDF export is expected to queue a BrowserRedirectCommand; if several are
				// queued, the last one wins.
				for (Command command : app.getUpdateManager().getServerUpdateManager().getCommands()) {
					if (command instanceof BrowserRedirectCommand)
						redirect[0] = ((BrowserRedirectCommand) command).getUri();
				}
			}
		});
		// The key in the URI is URL-encoded, where %3B is ';' and %2F is '/', so it starts with
		// "admin;application/pdf;". On failure, the message shows the dialogs.
		assertTrue(messages(), redirect[0].contains("type=output&key=admin%3Bapplication%2Fpdf%3B"));
		// The key is everything after "key=" and is passed to getOutputReportFile still encoded.
		String key = redirect[0].substring(redirect[0].indexOf("key=") + 4);
		assertTrue(ReportFileManager.getOutputReportFile(key).isFile());
	}

	@Test
	public void batchConfirmsEachItemInItsOwnTransaction() throws Throwable {
		// Five items run, each in its own transaction: A001 and A002 succeed, while A003, A004 and
		// A005 fail with the messages checked below.
		open("EXBATCH", "A001", "A005");
		press("execute");
		String shown = messages();
		assertTrue(shown, shown.contains("成功 2筆, 失敗 3筆"));
		assertTrue(shown, shown.contains("A003: quantity must be positive"));
		assertTrue(shown, shown.contains("A004: already confirmed"));
		// A005 passed the bean but its stock overflowed at commit: item and stock rolled back.
		assertTrue(shown, shown.contains("could not insert: [dsc.example.task.EX_STOCK]"));
		// A004 failed only because it was already confirmed, so it still has STATUS 'Y'. A005 does
		// not appear, because its whole transaction was rolled back.
		assertEquals("[A001, A002, A004]", rows("SELECT ITEM_ID FROM EX_ITEM WHERE STATUS = 'Y' ORDER BY ITEM_ID").toString());
		assertEquals("[A001=100, A002=250]", rows("SELECT ITEM_ID || '=' || QTY FROM EX_STOCK WHERE ITEM_ID IN ('A001', 'A002', 'A005') ORDER BY ITEM_ID").toString());
	}

	@Test
	public void taskProgramExecutesClearsAndSchedules() throws Throwable {
		// Inserts or updates A003's stock to 5 (MERGE with a KEY clause), so the task has a row to
		// delete for an unconfirmed item.
		update("MERGE INTO EX_STOCK (ITEM_ID, QTY) KEY (ITEM_ID) VALUES ('A003', 5)");
		open("EXTASK", "A003", "A004");
		press("execute");
		assertTrue(messages(), messages().contains("成功 2筆, 失敗 0筆"));
		// A003 is not confirmed: its stock is deleted; A004 is recorded anew.
		assertEquals("[A004=80]", rows("SELECT ITEM_ID || '=' || QTY FROM EX_STOCK WHERE ITEM_ID IN ('A003', 'A004')").toString());

		// Clear must empty both text fields of the item range.
		press("clear");
		request(new Runnable() {
			public void run() {
				for (TextField field : AppTestSupport.find(AppTestSupport.find(content(), DscBetweenField.class).get(0), TextField.class))
					assertEquals("", field.getText());
			}
		});

		// Times are written as yyyyMMdd HHmmss. The past one is expected to be rejected with
		// MSG_WrongScheduleDate, while the future one is queued with MSG_EnqueueOK.
		final String[] when = { "20000101 120000", "20991231 120000" };
		for (final String time : when) {
			request(new Runnable() {
				public void run() {
					for (CheckBox box : AppTestSupport.find(content(), CheckBox.class)) {
						if (msg("Schedule.CTL_Scheduling").equals(box.getText()))
							box.setSelected(true);
					}
					AppTestSupport.find(content(), DscDateTimeField.class).get(0).setDateTime(time);
				}
			});
			press("execute");
		}
		assertTrue(messages(), messages().contains(msg("ATaskProgram.MSG_WrongScheduleDate")));
		assertTrue(messages(), messages().contains(msg("ATaskProgram.MSG_EnqueueOK")));
		// Only the future entry remains pending with TASK_STATUS 0.
		assertEquals("[20991231 120000]", rows("SELECT TASK_SCHEDULE_TIME FROM SYS_TASK_SCHEDULE WHERE PROG_ID = 'EXTASK' AND TASK_STATUS = 0").toString());

		// My tasks: Show result on the finished job shows its message a second time.
		final String jobId = rows("SELECT JOB_ID FROM SYS_TASK_SCHEDULE WHERE PROG_ID = 'EXTASK' AND TASK_STATUS = 2").get(0);
		// Opens the task list (TASKSCH), locates the row whose JOB_ID matches in the table's data
		// object set, selects it, and fires the table action as a row click would.
		request(new Runnable() {
			public void run() {
				ImageMenu menu = AppTestSupport.find(content(), ImageMenu.class).get(0);
				menu.actionPerformed(new ActionEvent(menu, "TASKSCH"));
				DscDataObjectSetTable table = AppTestSupport.find(content(), DscDataObjectSetTable.class).get(0);
				table.setCurrentSelectRowNo(table.getDataObjectSet().locate(new String[] { "JOB_ID" }, new Object[] { jobId }));
				table.processInput(Table.INPUT_ACTION, null);
			}
		});
		press("showresult");
		// split gives 3 pieces only when the summary occurs exactly twice: "x S y S z" splits into
		// x, y and z.
		assertEquals(messages(), 3, messages().split("成功 2筆, 失敗 0筆").length);
	}

	@Test
	public void queryGridExecutesForTheTickedItem() throws Throwable {
		open("EXQUERY", "A001", "A005");
		press(AQueryTaskProgram.CMD_QUERY);
		request(new Runnable() {
			public void run() {
				DscPageableSortableTable grid = AppTestSupport.find(content(), DscPageableSortableTable.class).get(0);
				grid.validate(); // renders the cells, as Echo2 does before showing the grid
				// Ticking the first row's check box and firing it runs the task for that single
				// row, after which the box is expected to be unticked again.
				CheckBox box = AppTestSupport.find(grid, CheckBox.class).get(0);
				box.setSelected(true);
				box.doAction();
				assertFalse(box.isSelected());
			}
		});
		assertTrue(messages(), messages().contains("成功 1筆, 失敗 0筆"));
	}

	@Test
	public void queryGridRendersEveryRowOfALargerPage() throws Throwable {
		// Gives A001 and A002 stock rows so that the query returns two rows; the finally block
		// removes both again.
		update("MERGE INTO EX_STOCK (ITEM_ID, QTY) KEY (ITEM_ID) VALUES ('A001', 100)");
		update("MERGE INTO EX_STOCK (ITEM_ID, QTY) KEY (ITEM_ID) VALUES ('A002', 250)");
		try {
			open("EXQUERY", "A001", "A002");
			request(new Runnable() {
				public void run() {
					// The query runs with a page size of 1, then the size becomes 2: the
					// re-rendered grid must hold one check box for each of the two rows.
					AppTestSupport.find(content(), AQueryTaskProgram.class).get(0).setPageSize(1);
				}
			});
			press(AQueryTaskProgram.CMD_QUERY);
			request(new Runnable() {
				public void run() {
					AppTestSupport.find(content(), AQueryTaskProgram.class).get(0).setPageSize(2);
					DscPageableSortableTable grid = AppTestSupport.find(content(), DscPageableSortableTable.class).get(0);
					grid.validate();
					assertEquals(2, AppTestSupport.find(grid, CheckBox.class).size());
				}
			});
		} finally {
			update("DELETE FROM EX_STOCK WHERE ITEM_ID IN ('A001', 'A002')");
		}
	}
}
