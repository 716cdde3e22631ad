/*
 * Toolbar row with clear, query and return buttons, each with icons and a localized tooltip. Every
 * button click is forwarded to the listeners registered with addActionListener. The toolbar itself
 * listens on each button, so listeners receive the original event. They tell the buttons apart by
 * its action command: one of the CMD_ constants, or the command given to addUserButton.
 */
package dsc.echo2app.program;

import java.util.ArrayList;
import java.util.ResourceBundle;

import nextapp.echo2.app.ApplicationInstance;
import nextapp.echo2.app.Button;
import nextapp.echo2.app.ResourceImageReference;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

public class CustomQryToolbar extends Row implements ActionListener {
	public static final String CMD_CLEAR = "clear";
	public static final String CMD_QUERY = "query";
	public static final String CMD_RETURN = "return";
	private ResourceBundle resourceBundle;
	private ArrayList actionListenerList;
	private Button btnClear;
	private Button btnQuery;
	private Button btnReturn;

	public CustomQryToolbar() {
		initComponents();

		btnClear.setActionCommand(CMD_CLEAR);
		btnQuery.setActionCommand(CMD_QUERY);
		btnReturn.setActionCommand(CMD_RETURN);

		btnClear.addActionListener(this);
		btnQuery.addActionListener(this);
		btnReturn.addActionListener(this);
	}

	public void actionPerformed(ActionEvent e) {
		// No listener has been added yet, so the click is dropped.
		if (actionListenerList == null) {
			return;
		}
		// Listeners run in the order they were added, each receiving the same event.
		for (int i = 0; i < actionListenerList.size(); i++) {
			ActionListener action = (ActionListener) actionListenerList.get(i);
			action.actionPerformed(e);
		}
	}

	public void addActionListener(ActionListener value) {
		if (actionListenerList == null) {
			actionListenerList = new ArrayList();
		}
		actionListenerList.add(value);
	}

	/**
	 * User buttons are appended after the three built-in ones and go through the same forwarding.
	 */
	public void addUserButton(Button button, String actionCommand) {
		button.setActionCommand(actionCommand);
		button.setStyleName("Default.ToolbarButton");
		button.addActionListener(this);
		add(button);
	}

	private void initComponents() {
		// Needs an active Echo2 application instance on this thread, since its locale picks the
		// bundle. A missing tooltip key makes getString throw during construction.
		resourceBundle = ResourceBundle.getBundle("dsc.echo2app.resource.localization.CommonMsg",
				ApplicationInstance.getActive().getLocale());
		this.setStyleName("Default.Toolbar");

		btnClear = new Button();
		btnClear.setDisabledIcon(new ResourceImageReference("/dsc/echo2app/resource/image/btnClearD.gif"));
		btnClear.setIcon(new ResourceImageReference("/dsc/echo2app/resource/image/btnClear.gif"));
		btnClear.setToolTipText(resourceBundle.getString("CustomQryToolbar.Clear.Tooltip"));
		btnClear.setStyleName("Default.ToolbarButton");
		add(btnClear);

		btnQuery = new Button();
		btnQuery.setDisabledIcon(new ResourceImageReference("/dsc/echo2app/resource/image/btnQueryD.gif"));
		btnQuery.setIcon(new ResourceImageReference("/dsc/echo2app/resource/image/btnQuery.gif"));
		btnQuery.setToolTipText(resourceBundle.getString("CustomQryToolbar.Query.Tooltip"));
		btnQuery.setStyleName("Default.ToolbarButton");
		add(btnQuery);

		btnReturn = new Button();
		btnReturn.setDisabledIcon(new ResourceImageReference("/dsc/echo2app/resource/image/btnBackD.gif"));
		btnReturn.setIcon(new ResourceImageReference("/dsc/echo2app/resource/image/btnBack.gif"));
		btnReturn.setToolTipText(resourceBundle.getString("CustomQryToolbar.Return.Tooltip"));
		btnReturn.setStyleName("Default.ToolbarButton");
		add(btnReturn);

	}
}
