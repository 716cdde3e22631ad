/*
 * Drives the real application through AppTestSupport from the login screen on. Each test starts a
 * new session and Application, types into fields, presses buttons and fires menu clicks inside
 * requests, then inspects the component tree. Helpers find the login fields and button by their
 * order, fire the image menu with a program id as its action command, and look for a label with a
 * given text. Messages are compared with the CommonMsg bundle text filled in by MessageFormat.
 */
package dsc.echo2app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import dsc.echo2app.component.DscWindowPane;
import dsc.echo2app.menu.ImageMenu;
import dsc.echo2app.schedule.TaskSchedule;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ResourceBundle;

import javax.sql.DataSource;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.SelectField;
import nextapp.echo2.app.TextField;
import nextapp.echo2.app.event.ActionEvent;

import org.apache.commons.dbcp2.BasicDataSource;
import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/** The start jobs: login screen, login, menu, opening programs, log out. */
public class StartTest {
	private Application app;

	@Before
	public void start() throws Throwable {
		// Each test gets a fresh session, so no login carries over from another test.
		app = AppTestSupport.newApplication();
	}

	private Component content() {
		return app.getDefaultWindow().getContent();
	}

	private static String msg(String key, Object... args) {
		// Reads the bundle for the JVM's default locale and fills placeholders such as {0} with
		// args.
		return java.text.MessageFormat.format(ResourceBundle.getBundle("dsc.echo2app.resource.localization.CommonMsg").getString(key), args);
	}

	/** Types user and password into the login screen and presses its button. */
	private void login(final String user, final String password) throws Throwable {
		AppTestSupport.inRequest(app, new Runnable() {
			public void run() {
				java.util.List<TextField> fields = AppTestSupport.find(content(), TextField.class);
				// The first two text fields are user and password and the first button submits, so
				// this helper depends on the field order of the login screen.
				fields.get(0).setText(user);
				fields.get(1).setText(password);
				AppTestSupport.find(content(), Button.class).get(0).doAction();
			}
		});
	}

	/** Clicks a menu region of the main screen. */
	private void clickMenu(final String programID) throws Throwable {
		AppTestSupport.inRequest(app, new Runnable() {
			public void run() {
				ImageMenu menu = AppTestSupport.find(content(), ImageMenu.class).get(0);
				// The menu's action command is the program id, so a click needs no image
				// coordinates.
				menu.actionPerformed(new ActionEvent(menu, programID));
			}
		});
	}

	private boolean showsText(String text) {
		for (Label label : AppTestSupport.find(content(), Label.class)) {
			if (text.equals(label.getText()))
				return true;
		}
		return false;
	}

	@Test
	public void startShowsLoginScreen() {
		assertTrue(content() instanceof LoginScreen);
	}

	@Test
	public void loginShowsMainScreenWithMenu() throws Throwable {
		login("admin", "admin");
		assertTrue(content() instanceof MainScreen);
		// The main screen holds exactly one image map, the menu.
		assertEquals(1, AppTestSupport.find(content(), echopointng.ImageMap.class).size());
		assertEquals("Administrator", app.getLoginInfo().getUserName());
	}

	@Test
	public void seededUsersLogInAndOpenMyTasks() throws Throwable {
		for (String user : new String[] { "sales1", "sales2", "clerk" }) {
			// Each seeded user logs in on a new session, with the user name as password.
			app = AppTestSupport.newApplication();
			login(user, user);
			clickMenu("TASKSCH");
			// TASKSCH opens exactly one TaskSchedule on the main screen.
			AppTestSupport.inRequest(app, () -> assertEquals(1, AppTestSupport.find(content(), TaskSchedule.class).size()));
		}
	}

	@Test
	public void chineseLoginShowsChineseTitleAndTooltips() throws Throwable {
		String[][] texts = { { "範例訂單 (EXORDER)", "刪除" }, { "示例订单 (EXORDER)", "删除" } };
		for (int i = 0; i < texts.length; i++) {
			final int language = i + 1; // 繁體中文, 简体中文 in the language select
			final String[] expected = texts[i];
			app = AppTestSupport.newApplication();
			// The language is chosen with the second select field of the login screen, before
			// logging in.
			AppTestSupport.inRequest(app, () -> AppTestSupport.find(content(), SelectField.class).get(1).setSelectedIndex(language));
			login("admin", "admin");
			clickMenu("EXORDER");
			AppTestSupport.inRequest(app, () -> {
				DscWindowPane window = AppTestSupport.find(content(), DscWindowPane.class).get(0);
				assertEquals(expected[0], window.getTitle());
				// Some button in the program window must carry the delete tooltip of the chosen
				// language.
				assertTrue(AppTestSupport.find(window, Button.class).stream().anyMatch(b -> expected[1].equals(b.getToolTipText())));
			});
		}
	}

	@Test
	public void wrongPasswordOrUnknownUserStays() throws Throwable {
		login("admin", "wrong");
		assertTrue(content() instanceof LoginScreen);
		// Both failures keep the login screen, each with its own message: one for a wrong
		// password, one for an unknown user.
		assertTrue(showsText(msg("Generic.MSG.InvalidLogin")));
		login("nobody", "admin");
		assertTrue(content() instanceof LoginScreen);
		assertTrue(showsText(msg("Generic.MSG.LoginUserNotFound")));
	}

	@Test
	public void openAndCloseProgramsFromMenu() throws Throwable {
		login("admin", "admin");
		for (final String id : new String[] { "STDUI", "EPNG" }) {
			clickMenu(id);
			AppTestSupport.inRequest(app, new Runnable() {
				public void run() {
					DscWindowPane window = AppTestSupport.find(content(), DscWindowPane.class).get(0);
					// The window title ends with the program id in parentheses, and more than ten
					// components show that the program built its screen.
					assertTrue(window.isVisible() && window.getTitle().endsWith("(" + id + ")"));
					assertTrue(AppTestSupport.find(window, Component.class).size() > 10);
					// userClose takes the pane off the content, so the next program starts with
					// none open.
					window.userClose();
					assertEquals(0, AppTestSupport.find(content(), DscWindowPane.class).size());
				}
			});
		}
	}

	@Test
	public void programWithoutRightOrClassShowsError() throws Throwable {
		// A program the user has a right to that conf/ProgramIDClass.properties does not name.
		AppTestSupport.inRequest(app, new Runnable() {
			public void run() {
				try {
					Connection conn = ((DataSource) Application.getSpringContext().getBean("dataSource_dsc")).getConnection();
					// MERGE keyed on PROG_ID lets the row be written again in the database the
					// tests share.
					PreparedStatement ps = conn.prepareStatement("MERGE INTO SYS_PROGRAM (PROG_ID, PROG_NAME) KEY (PROG_ID) VALUES (?, ?)");
					ps.setString(1, "NOCLASS");
					ps.setString(2, "No class");
					ps.executeUpdate();
					ps = conn.prepareStatement("MERGE INTO SYS_USER_RIGHT (USER_ID, PROG_ID, R_QUERY) KEY (USER_ID, PROG_ID) VALUES (?, ?, ?)");
					ps.setString(1, "admin");
					ps.setString(2, "NOCLASS");
					ps.setString(3, "Y");
					ps.executeUpdate();
					conn.close();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		login("admin", "admin");
		// NORIGHT is not among admin's rights and gives the program-info message, while NOCLASS
		// has a right and gives the category message.
		clickMenu("NORIGHT");
		assertTrue(showsText(msg("Generic.MSG.CanotGetProgInfo", "NORIGHT")));
		clickMenu("NOCLASS");
		assertTrue(showsText(msg("Generic.MSG.CanotGetProgCategoryInfo", "NOCLASS")));
	}

	@Test
	public void aLoginThatFailsReadingTheUserReleasesItsConnection() throws Throwable {
		final BasicDataSource[] ds = new BasicDataSource[1];
		final JdbcTemplate[] db = new JdbcTemplate[1];
		AppTestSupport.inRequest(app, () -> {
			// The bean is fetched inside a request, where Application finds its Spring context.
			ds[0] = (BasicDataSource) Application.getSpringContext().getBean("dataSource_dsc");
			db[0] = new JdbcTemplate(ds[0]);
		});
		// A program without a name among admin's rights stops reading them.
		db[0].update("INSERT INTO SYS_PROGRAM (PROG_ID) VALUES ('NONAME')");
		db[0].update("INSERT INTO SYS_USER_RIGHT (USER_ID, PROG_ID) VALUES ('admin', 'NONAME')");
		try {
			// The count of active connections must be the same before and after the failed login,
			// so the login closes its connection on that path too.
			int active = ds[0].getNumActive();
			login("admin", "admin");
			// The program without a name makes reading the rights fail, so the login stays on the
			// login screen.
			assertTrue(content() instanceof LoginScreen);
			assertEquals(active, ds[0].getNumActive());
		} finally {
			// The rows are removed in finally because the database is shared for the whole JVM,
			// and left there they would break later logins as admin.
			db[0].update("DELETE FROM SYS_USER_RIGHT WHERE PROG_ID = 'NONAME'");
			db[0].update("DELETE FROM SYS_PROGRAM WHERE PROG_ID = 'NONAME'");
		}
	}

	@Test
	public void logoutShowsLoginScreen() throws Throwable {
		login("admin", "admin");
		AppTestSupport.inRequest(app, new Runnable() {
			public void run() {
				for (Button button : AppTestSupport.find(content(), Button.class)) {
					// The logout button is found by its caption from the bundle, not by its
					// position.
					if (msg("MainScreen.Logout").equals(button.getText()))
						button.doAction();
				}
			}
		});
		assertTrue(content() instanceof LoginScreen);
		// Logging out also clears the login info.
		assertNull(app.getLoginInfo());
	}
}
