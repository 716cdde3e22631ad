package dsc.echo2app;

import dsc.echo2app.info.LoginInfo;
import dsc.echo2app.menu.ImageMenu;
import dsc.echo2app.program.IProgram;
import dsc.echo2app.program.ProgramManager;

import java.util.ResourceBundle;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.ContentPane;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.SplitPane;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;
import nextapp.echo2.app.event.ChangeEvent;
import nextapp.echo2.app.event.ChangeListener;

/**
 * The main screen (Spring bean "mainScreen"), the window's content after login: a bar with the
 * user, log out and one button per open program, and the image menu whose region ids are
 * program IDs. The programs add their window panes to this pane.
 */
public class MainScreen extends ContentPane {
	private static final long serialVersionUID = 1L;

	/** The menu XML resource: root ImageMenu, one coord per program ID. */
	public static final String MENU_FILE = "dsc/echo2app/resource/menu/MainMenu.xml";

	private ProgramManager programManager;
	private Row programRow;

	public MainScreen() {
		super();
		initComponents();
	}

	private void executeProgram(String programID) {
		if (programManager.executeProgram(programID) == null) {
			Application.getApp().showMessageDialog(17, programManager.getErrorMessage());
		}
	}

	/** Rebuilds the buttons of the open programs; a button brings its program to the front. */
	private void refreshProgramList() {
		programRow.removeAll();
		for (int i = 0; i < programManager.getProgramCount(); i++) {
			final IProgram program = programManager.getProgram(i);
			Button btnProgram = new Button(program.getProgramName());
			btnProgram.setStyleName("Default.Button");
			btnProgram.addActionListener(new ActionListener() {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent e) {
					program.showIt(IProgram.SHOW_SHOW);
				}
			});
			programRow.add(btnProgram);
		}
	}

	private void initComponents() {
		ResourceBundle res = ResourceBundle.getBundle("dsc.echo2app.resource.localization.CommonMsg",
				Application.getApp().getLocale());
		LoginInfo loginInfo = Application.getApp().getLoginInfo();

		programManager = new ProgramManager();
		programManager.addChangListener(new ChangeListener() {
			private static final long serialVersionUID = 1L;

			@Override
			public void stateChanged(ChangeEvent e) {
				refreshProgramList();
			}
		});

		Button btnLogout = new Button(res.getString("MainScreen.Logout"));
		btnLogout.setStyleName("Default.Button");
		btnLogout.addActionListener(new ActionListener() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				Application.getApp().processLogout();
			}
		});
		programRow = new Row();
		programRow.setCellSpacing(new Extent(4));

		Row topRow = new Row();
		topRow.setInsets(new Insets(4));
		topRow.setCellSpacing(new Extent(10));
		topRow.add(new Label(loginInfo.getUserName() + " / " + loginInfo.getCompanyName()));
		topRow.add(btnLogout);
		topRow.add(programRow);

		ImageMenu imageMenu = new ImageMenu();
		imageMenu.readMenuFile(MENU_FILE);
		imageMenu.addActionListener(new ActionListener() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				executeProgram(e.getActionCommand());
			}
		});

		SplitPane splitPane = new SplitPane(SplitPane.ORIENTATION_VERTICAL, new Extent(36));
		splitPane.add(topRow);
		splitPane.add(imageMenu);
		add(splitPane);
	}
}
