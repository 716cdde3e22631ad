package dsc.echo2app;

import java.util.EventListener;
import java.util.ResourceBundle;

import nextapp.echo2.app.ApplicationInstance;
import nextapp.echo2.app.Button;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.SplitPane;
import nextapp.echo2.app.WindowPane;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;
import nextapp.echo2.app.layout.SplitPaneLayoutData;

/**
 * Modal message box. It shows itself when it is constructed, in the content of the active
 * application's default window; a button press closes it and fires the action command "ok" or
 * "cancel" to its listeners.
 * <p>
 * The type is the sum of an icon code (0 information, 16 error, 32 question) and a button code
 * (1 OK, 2 OK and Cancel): 1 = OK, 17 = error with OK, 34 = question with OK and Cancel.
 */
public class MessageDialog extends WindowPane {
	private static final long serialVersionUID = 1L;

	public static final int BUTTON_OK = 1;

	public static final int BUTTON_OK_CANCEL = 2;

	public static final int ICON_ERROR = 16;

	public static final int ICON_QUESTION = 32;

	public static final String COMMAND_OK = "ok";

	public static final String COMMAND_CANCEL = "cancel";

	/** Above the modal program windows (DscWindowPane uses 9000). */
	private static final int Z_INDEX = 10000;

	public MessageDialog(int type, String msg) {
		this("", msg, type);
	}

	public MessageDialog(String title, String msg, int type) {
		super();
		setStyleName("Default.Window");
		setTitle(title);
		setModal(true);
		setClosable(false);
		setZIndex(Z_INDEX);

		String[] lines = (msg == null ? "" : msg).split("\n");
		setWidth(new Extent(400, Extent.PX));
		setHeight(new Extent(Math.min(480, 150 + 18 * lines.length), Extent.PX));

		ResourceBundle resourceBundle = ResourceBundle.getBundle("dsc.echo2app.resource.localization.CommonMsg",
				ApplicationInstance.getActive().getLocale());

		SplitPane splitPane = new SplitPane(SplitPane.ORIENTATION_VERTICAL_BOTTOM_TOP, new Extent(52));
		add(splitPane);

		Row buttonRow = new Row();
		buttonRow.setStyleName("Default.BottomButtonRow");
		SplitPaneLayoutData buttonLayout = new SplitPaneLayoutData();
		buttonLayout.setOverflow(SplitPaneLayoutData.OVERFLOW_HIDDEN);
		buttonRow.setLayoutData(buttonLayout);
		splitPane.add(buttonRow);
		buttonRow.add(createButton(resourceBundle.getString("Generic.Ok"), COMMAND_OK));
		if ((type & BUTTON_OK_CANCEL) != 0) {
			buttonRow.add(createButton(resourceBundle.getString("Generic.Cancel"), COMMAND_CANCEL));
		}

		Row messageRow = new Row();
		messageRow.setInsets(new Insets(10));
		messageRow.setCellSpacing(new Extent(10));
		splitPane.add(messageRow);
		if ((type & ICON_ERROR) != 0) {
			messageRow.add(new Label(Styles.ICON_24_NO));
		}
		Column messageColumn = new Column();
		messageRow.add(messageColumn);
		for (int i = 0; i < lines.length; i++) {
			messageColumn.add(new Label(lines[i]));
		}

		show();
	}

	private Button createButton(String text, final String command) {
		Button button = new Button(text, COMMAND_OK.equals(command) ? Styles.ICON_24_YES : Styles.ICON_24_NO);
		button.setStyleName("Default.Button");
		button.addActionListener(new ActionListener() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				close(command);
			}
		});
		return button;
	}

	/**
	 * Shows the dialog in the content of the active application's default window; it does
	 * nothing when the dialog is already shown.
	 */
	public void show() {
		if (getParent() == null) {
			ApplicationInstance.getActive().getDefaultWindow().getContent().add(this);
		}
	}

	public void addActionListener(ActionListener listener) {
		getEventListenerList().addListener(ActionListener.class, listener);
	}

	public void removeActionListener(ActionListener listener) {
		getEventListenerList().removeListener(ActionListener.class, listener);
	}

	/**
	 * Removes the dialog, then fires the command to the listeners.
	 */
	private void close(String command) {
		if (getParent() != null) {
			getParent().remove(this);
		}
		ActionEvent event = new ActionEvent(this, command);
		EventListener[] listeners = getEventListenerList().getListeners(ActionListener.class);
		for (int i = 0; i < listeners.length; i++) {
			((ActionListener) listeners[i]).actionPerformed(event);
		}
	}
}
