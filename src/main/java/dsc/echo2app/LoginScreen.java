/*
 * Login form. The company list comes from the system info and the languages from a fixed list. The
 * button, or Enter in the password field, passes the chosen company's ID and language code to
 * Application.processLogin. Both selects are mapped by index: select position i means
 * companies.get(i) or LANGUAGES[i]. A failed login only puts the error text in a label below the
 * form.
 */
package dsc.echo2app;

import dsc.echo2app.info.CompanyInfo;

import java.util.List;
import java.util.ResourceBundle;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.ContentPane;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Grid;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.PasswordField;
import nextapp.echo2.app.SelectField;
import nextapp.echo2.app.TextField;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

/**
 * The login screen (Spring bean "loginScreen"): company, user, password and language. A failed
 * login shows Application's error message and the screen stays.
 */
public class LoginScreen extends ContentPane {
	private static final long serialVersionUID = 1L;

	/** Language values for Application.processLogin, in the order of the language select. */
	private static final String[] LANGUAGES = { "en", "zh_TW", "zh_CN" };
	/**
	 * Display names in the same order and count as LANGUAGES, since the select's index picks the
	 * code; the two arrays must change together.
	 */
	private static final String[] LANGUAGE_NAMES = { "English", "繁體中文", "简体中文" };

	private SelectField companyField;
	private TextField userField;
	private PasswordField passwordField;
	private SelectField languageField;
	private Label messageLabel;

	public LoginScreen() {
		super();
		initComponents();
	}

	private void login() {
		Application app = Application.getApp();
		// Looks up the company by position in the same list whose names filled the select.
		CompanyInfo company = app.getSystemInfo().getCompanies().get(companyField.getSelectedIndex());
		if (!app.processLogin(userField.getText(), passwordField.getText(), company.getCompanyID(),
				LANGUAGES[languageField.getSelectedIndex()])) {
			// Only failure is handled here; on success the label keeps its previous text.
			messageLabel.setText(app.getErrorMessage());
		}
	}

	private void initComponents() {
		ResourceBundle res = ResourceBundle.getBundle("dsc.echo2app.resource.localization.CommonMsg",
				Application.getApp().getLocale());

		List<CompanyInfo> companies = Application.getApp().getSystemInfo().getCompanies();
		String[] companyNames = new String[companies.size()];
		// One name per company, in list order, so that the selected index matches the company
		// index used in login.
		for (int i = 0; i < companyNames.length; i++) {
			companyNames[i] = companies.get(i).getCompanyName();
		}
		companyField = new SelectField(companyNames);
		// The first company and, below, English are preselected.
		companyField.setSelectedIndex(0);
		userField = new TextField();
		passwordField = new PasswordField();
		languageField = new SelectField(LANGUAGE_NAMES);
		languageField.setSelectedIndex(0);

		// A single listener is shared by the button and the password field.
		ActionListener loginListener = new ActionListener() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				login();
			}
		};
		// Enter in the password field logs in as well.
		passwordField.addActionListener(loginListener);
		Button btnLogin = new Button(res.getString("LoginScreen.Login"));
		btnLogin.setStyleName("Default.Button");
		btnLogin.addActionListener(loginListener);

		// The two-column grid fills label then field on each row; the empty label puts the button
		// in the second column.
		Grid grid = new Grid(2);
		grid.setInsets(new Insets(4));
		grid.add(new Label(res.getString("LoginScreen.Company")));
		grid.add(companyField);
		grid.add(new Label(res.getString("LoginScreen.User")));
		grid.add(userField);
		grid.add(new Label(res.getString("LoginScreen.Password")));
		grid.add(passwordField);
		grid.add(new Label(res.getString("LoginScreen.Language")));
		grid.add(languageField);
		grid.add(new Label());
		grid.add(btnLogin);

		// Stays empty until a login fails.
		messageLabel = new Label();

		Column column = new Column();
		column.setInsets(new Insets(new Extent(40)));
		column.setCellSpacing(new Extent(10));
		column.add(new Label(res.getString("LoginScreen.Title")));
		column.add(grid);
		column.add(messageLabel);
		add(column);
	}
}
