/*
 * Shows only the first line of a multi-line memo in a disabled text field, next to an Edit button
 * that opens a DscMemoWin in the application's default window. setText keeps the full text and
 * derives the line that is shown, while getText returns the full text. The button label comes from
 * a localized message bundle loaded on first use.
 */
package dsc.echo2app.component;

import java.util.Locale;
import java.util.ResourceBundle;

import nextapp.echo2.app.ApplicationInstance;
import nextapp.echo2.app.Button;
import nextapp.echo2.app.Color;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.TextField;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;
import nextapp.echo2.app.event.WindowPaneEvent;
import nextapp.echo2.app.event.WindowPaneListener;

import org.apache.commons.lang.StringUtils;

public class DscSingleLineMemo extends Row {

	private Button btnEdit;
	private String FirstLineText;
	private String FullText;
	private TextField memoField;
	private ResourceBundle resourceBundle;

	public DscSingleLineMemo() {
		initComponents();
	}

	public nextapp.echo2.app.Button getEditButton() {
		return btnEdit;

	}

	public String getFirstLineText() {
		return FirstLineText;
	}

	public TextField getMemoField() {
		return memoField;
	}

	public String getText() {
		return FullText;
	}

	public void setResourceBundle(ResourceBundle resourceBundle) {
		this.resourceBundle = resourceBundle;
	}

	/**
	 * The shown line is everything before the first newline, e.g. "Call back\nafter 5pm" shows
	 * "Call back"; text without a newline is shown whole.
	 */
	public void setText(String str) {
		FullText = str;
		FirstLineText = StringUtils.substringBefore(FullText, "\n");
		memoField.setText(FirstLineText);
	}

	public void setWidth(Extent newValue) {
		memoField.setWidth(newValue);
	}

	public Extent getWidth() {
		return memoField.getWidth();
	}

	private void btnEdit_ActionPerformed(ActionEvent e) {
		doEdit();
	}

	/**
	 * Gives this component to DscMemoWin, adds the window to the default window's content, and
	 * registers a closing listener on it.
	 */
	private void doEdit() {
		final DscMemoWin mw = new DscMemoWin(this);
		getApplicationInstance().getDefaultWindow().getContent().add(mw);
		mw.addWindowPaneListener(new WindowPaneListener() {
			public void windowPaneClosing(WindowPaneEvent e) {
				MemoWinClosed(e);
			}
		});
	}

	/**
	 * Loads the CommonMsg bundle once and caches it. If reading the active locale throws, for
	 * example a NullPointerException when no instance is active, English is used.
	 */
	private ResourceBundle getResourceBundle() {
		if (resourceBundle == null) {
			Locale locale;
			try {
				locale = ApplicationInstance.getActive().getLocale();
			} catch (RuntimeException e) {
				// No active ApplicationInstance available
				locale = Locale.ENGLISH;
			}
			resourceBundle = ResourceBundle.getBundle("dsc.echo2app.resource.localization.CommonMsg", locale);
		}
		return resourceBundle;
	}


	private void initComponents() {

		memoField = new TextField();
		// Disabled so the user cannot type into the one-line preview.
		memoField.setEnabled(false);
		add(memoField);

		btnEdit = new Button();
		// Runs during construction, so the label uses the locale active at that moment; a later
		// setResourceBundle call does not relabel the button.
		btnEdit.setText(getResourceBundle().getString("Generic.Edit"));
		btnEdit.setStyleName("Default.Button");
		btnEdit.addActionListener(new nextapp.echo2.app.event.ActionListener() {
			@Override
			public void actionPerformed(nextapp.echo2.app.event.ActionEvent e) {
				btnEdit_ActionPerformed(e);
			}
		});
		add(btnEdit);
	}

	private void MemoWinClosed(WindowPaneEvent e) {
	}

	/**
	 * Colors both the row and its text field.
	 */
	@Override
	public void setBackground(Color newValue){
		super.setBackground(newValue);
		memoField.setBackground(newValue);
	}
}
