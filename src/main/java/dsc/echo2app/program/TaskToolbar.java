/*
 * Builds a toolbar with execute and clear buttons and relays every click, including clicks on
 * buttons added later through addUserButton, to the listeners registered with addActionListener.
 * Callers tell buttons apart by the event's action command, and getButton finds a child button by
 * that command. refresh is empty here.
 */
package dsc.echo2app.program;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import nextapp.echo2.app.ApplicationInstance;
import nextapp.echo2.app.Button;
import nextapp.echo2.app.ResourceImageReference;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

public class TaskToolbar
    extends Row implements ActionListener {
  private static final long serialVersionUID = 5557380144408859429L;
  public TaskToolbar() {
    initComponents();
    this.btnExecute.setActionCommand(CMD_EXECUTE);
    this.btnClear.setActionCommand(CMD_CLEAR);
    this.btnExecute.addActionListener(this);
    this.btnClear.addActionListener(this);
    // The listener list is created in the constructor, so addActionListener and actionPerformed
    // use it without a null check.
    this.actionListenerList = new ArrayList<ActionListener>();
  }

  /**
   * this() builds the buttons first; the program is only stored for getDefaultProgram and
   * subclasses.
   */
  public TaskToolbar(DefaultProgram value) {
    this();
    defaultProgram = value;
  }

  public DefaultProgram getDefaultProgram() {
    return defaultProgram;
  }

  public void refresh(){
  }

  /**
   * No action command is set here, so the caller sets one for listeners and getButton to tell this
   * button apart.
   */
  public void addUserButton(Button button) {
    button.setStyleName("Default.ToolbarButton");
    button.addActionListener(this);
    add(button);
  }

  public Button getButton(String actionCommand) {
    // Scans children in add order and returns the first button whose command matches, or null when
    // none does or actionCommand is null.
    for (int i = 0; i < this.getComponentCount(); i++) {
      if (getComponent(i) instanceof Button) {
        Button b = (Button) getComponent(i);
        if (b.getActionCommand() != null &&
            b.getActionCommand().equals(actionCommand))
          return b;
      }
    }
    return null;
  }

  public void addActionListener(ActionListener value) {
    actionListenerList.add(value);
  }

  public void actionPerformed(ActionEvent e) {
    // Listeners run in registration order, and a duplicate registration is called twice.
    for (int i = 0; i < actionListenerList.size(); i++) {
      ActionListener action = actionListenerList.get(i);
      action.actionPerformed(e);
    }
  }

  public final static String CMD_EXECUTE = "execute";
  public final static String CMD_CLEAR = "clear";

  protected ResourceBundle resourceBundle;
  private Button btnExecute;
  private Button btnClear;
  protected DefaultProgram defaultProgram;
  private List<ActionListener> actionListenerList;

  private void initComponents() {
    resourceBundle = ResourceBundle.getBundle(
        "dsc.echo2app.resource.localization.CommonMsg",
        ApplicationInstance.getActive().getLocale());

    setStyleName("Default.Toolbar");
    btnExecute = new Button();
    btnExecute.setDisabledIcon(new ResourceImageReference(
        "/dsc/echo2app/resource/image/btnExecuteD.gif"));
    btnExecute.setEnabled(true);
    btnExecute.setIcon(new ResourceImageReference(
        "/dsc/echo2app/resource/image/btnExecute.gif"));
    btnExecute.setToolTipText(resourceBundle.getString("ReportToolbar.Execute.Tooltip"));
    btnExecute.setStyleName("Default.ToolbarButton");
    add(btnExecute);

    btnClear = new Button();
    btnClear.setDisabledIcon(new ResourceImageReference(
        "/dsc/echo2app/resource/image/btnClearD.gif"));
    btnClear.setIcon(new ResourceImageReference(
        "/dsc/echo2app/resource/image/btnClear.gif"));
    btnClear.setToolTipText(resourceBundle.getString("ReportToolbar.Clear.Tooltip"));
    btnClear.setStyleName("Default.ToolbarButton");
    add(btnClear);
  }
}
