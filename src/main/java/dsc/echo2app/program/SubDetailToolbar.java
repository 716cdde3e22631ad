/*
 * Builds a horizontal toolbar of seven buttons (query, new, edit, delete, save, cancel,
 * drill-down) for a detail content panel and keeps their enabled state in step with that panel's
 * data mode and record count. Each button carries a command string and reports clicks to the
 * toolbar itself, which forwards every event to the listeners registered through
 * addActionListener, so callers tell buttons apart by the event's action command. refresh() should
 * be called whenever the panel's mode or data changes. It first applies the mode rule, then lets
 * per-command rights in userDefineRightList override buttons that rule enabled, and finally
 * disables edit and delete when there are no records.
 */
package dsc.echo2app.program;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.ResourceBundle;

import nextapp.echo2.app.ApplicationInstance;
import nextapp.echo2.app.Button;
import nextapp.echo2.app.ResourceImageReference;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

/**
 * 一般的Detail Toolbar。
 */
public class SubDetailToolbar
    extends Row
    implements ActionListener {

  /**
   * Commands are set before any use because both the forwarded events and refreshButtonRight key
   * on getActionCommand(). Drill-down gets a false right here, so refresh keeps it disabled until
   * a caller calls addUserDefineRight(CMD_DRILLDOWN, true) or removes the entry.
   */
  public SubDetailToolbar() {
    initComponents();
    this.btnQuery.setActionCommand(CMD_QUERY);
    this.btnNew.setActionCommand(CMD_NEW);
    this.btnEdit.setActionCommand(CMD_EDIT);
    this.btnDelete.setActionCommand(CMD_DELETE);
    this.btnSave.setActionCommand(CMD_SAVE);
    this.btnCancel.setActionCommand(CMD_CANCEL);
    this.btnDrillDown.setActionCommand(CMD_DRILLDOWN);
    this.btnQuery.addActionListener(this);
    this.btnNew.addActionListener(this);
    this.btnEdit.addActionListener(this);
    this.btnDelete.addActionListener(this);
    this.btnSave.addActionListener(this);
    this.btnCancel.addActionListener(this);
    this.btnDrillDown.addActionListener(this);
    addUserDefineRight(CMD_DRILLDOWN, false);
  }

  /**
   * this() runs first, so the buttons and the drill-down right exist before the content is
   * attached.
   */
  public SubDetailToolbar(SubDetailContent value) {
    this();
    subDetailContent = value;
  }

  /**
   * Passes each button click on to the registered listeners in the order they were added; a
   * listener added twice is called twice, and with none added the event is dropped.
   */
  public void actionPerformed(ActionEvent e) {
    if (actionListenerList == null)
      return;
    for (int i = 0; i < actionListenerList.size(); i++) {
      ActionListener action = (ActionListener)actionListenerList.get(i);
      action.actionPerformed(e);
    }
  }

  /**
   * The list is created on the first registration.
   */
  public void addActionListener(ActionListener value) {
    if (actionListenerList == null)
      actionListenerList = new ArrayList();
    actionListenerList.add(value);
  }

  /**
   * 增加自定义权限按钮后应该对该按钮增加权限，若该按钮在每个版本都启用则可以不增加
   *
   * @param cmd String
   * @param value boolean
   */
  public void addUserDefineRight(String cmd, boolean value) {
    // A new flag replaces any earlier one for the same command, and Hashtable rejects a null cmd
    // with a NullPointerException. The flag takes effect only on the next refresh() and only for a
    // button the mode rule enabled.
    userDefineRightList.put(cmd, new Boolean(value));
  }

  public void refresh() {
    // With no content attached, the else branch disables every button except query, whose state is
    // left as it was.
    if (subDetailContent != null) {
      // Data mode NEW or EDIT counts as editing: the browse buttons are then off and save and
      // cancel are on, and any other mode flips this.
      boolean isEdit = (subDetailContent.getDataMode() == IProgram.DATAMODE_NEW) ||
          (subDetailContent.getDataMode() == IProgram.DATAMODE_EDIT);

      /**
       * 只有在不编辑状态下查询按钮才可用
       */

      if (isEdit) {
        this.btnQuery.setEnabled(false);
      }
      else {
        this.btnQuery.setEnabled(true);
        // refreshButtonRight runs only after a button is enabled, so a false right can turn it
        // off, but a true right never turns on a button the mode rule disabled; e.g. in EDIT mode
        // with new=true, new stays disabled.
        refreshButtonRight(this.btnQuery);
      }
      if (isEdit) {
        this.btnNew.setEnabled(false);
      }
      else {
        this.btnNew.setEnabled(true);
        refreshButtonRight(this.btnNew);
      }
      if (isEdit) {
        this.btnEdit.setEnabled(false);
      }
      else {
        this.btnEdit.setEnabled(true);
        refreshButtonRight(this.btnEdit);
      }
      if (isEdit) {
        this.btnDelete.setEnabled(false);
      }
      else {
        this.btnDelete.setEnabled(true);
        refreshButtonRight(this.btnDelete);
      }
      if (isEdit) {
        this.btnDrillDown.setEnabled(false);
      }
      else {
        this.btnDrillDown.setEnabled(true);
        refreshButtonRight(this.btnDrillDown);
      }
      if (isEdit) {
        this.btnSave.setEnabled(true);
        refreshButtonRight(btnSave);
      }
      else
        this.btnSave.setEnabled(false);
      if (isEdit) {
        this.btnCancel.setEnabled(true);
        refreshButtonRight(btnCancel);
      }
      else
        this.btnCancel.setEnabled(false);

      // This runs after the rights, so an empty record set disables edit and delete even when
      // their rights are true; e.g. view mode with 0 records and edit=true leaves edit disabled.
      if (this.subDetailContent.getDataObjectSet().getRecordCount() == 0) {
        this.btnEdit.setEnabled(false);
        this.btnDelete.setEnabled(false);
      }
    }
    else {
      this.btnNew.setEnabled(false);
      this.btnEdit.setEnabled(false);
      this.btnDelete.setEnabled(false);
      this.btnSave.setEnabled(false);
      this.btnCancel.setEnabled(false);
      this.btnDrillDown.setEnabled(false);
    }
  }

  public void removeUserDefineRight(String cmd) {
    // Once removed, that command's button follows only the mode rule on the next refresh; a null
    // cmd throws NullPointerException from Hashtable.
    userDefineRightList.remove(cmd);
  }

  public final static String CMD_CANCEL = "cancel";
  public final static String CMD_DRILLDOWN = "drilldown";
  public final static String CMD_DELETE = "delete";
  public final static String CMD_EDIT = "edit";
  public final static String CMD_NEW = "new";
  public final static String CMD_QUERY = "query";
  public final static String CMD_SAVE = "save";
  private ArrayList actionListenerList;
  private Button btnCancel;
  private Button btnDelete;
  private Button btnDrillDown;
  private Button btnEdit;
  private Button btnNew;
  private Button btnQuery;
  private Button btnSave;

  private SubDetailContent subDetailContent;
  /**
   * Maps an action command to a Boolean right; a missing key means no override.
   */
  private Hashtable userDefineRightList = new Hashtable();
  private ResourceBundle resourceBundle;

  private void initComponents() {
    // The locale comes from the active ApplicationInstance, so one must be active; a missing key
    // makes getString throw MissingResourceException.
    resourceBundle = ResourceBundle.getBundle(
        "dsc.echo2app.resource.localization.CommonMsg",
        ApplicationInstance.getActive().getLocale());

    setStyleName("Default.Toolbar");

    // Each button gets a normal and a disabled icon so the state set by refresh is visible, and
    // the add order below is the left-to-right order in the row.
    btnQuery = new Button();
    btnQuery.setDisabledIcon(new ResourceImageReference(
        "/dsc/echo2app/resource/image/btnQueryD.gif"));
    btnQuery.setIcon(new ResourceImageReference(
        "/dsc/echo2app/resource/image/btnQuery.gif"));
    btnQuery.setToolTipText(resourceBundle.
                            getString("DetailToolbar.Query.Tooltip"));
    btnQuery.setStyleName("Default.ToolbarButton");
    add(btnQuery);

    btnNew = new Button();
    btnNew.setDisabledIcon(new ResourceImageReference(
        "/dsc/echo2app/resource/image/btnNewD.gif"));
    btnNew.setIcon(new ResourceImageReference(
        "/dsc/echo2app/resource/image/btnNew.gif"));
    btnNew.setToolTipText(resourceBundle.getString("DetailToolbar.New.Tooltip"));
    btnNew.setStyleName("Default.ToolbarButton");
    add(btnNew);

    btnEdit = new Button();
    btnEdit.setDisabledIcon(new ResourceImageReference(
        "/dsc/echo2app/resource/image/btnEditD.gif"));
    btnEdit.setIcon(new ResourceImageReference(
        "/dsc/echo2app/resource/image/btnEdit.gif"));
    btnEdit.setToolTipText(resourceBundle.
                           getString("DetailToolbar.Edit.Tooltip"));
    btnEdit.setStyleName("Default.ToolbarButton");
    add(btnEdit);

    btnDelete = new Button();
    btnDelete.setDisabledIcon(new ResourceImageReference(
        "/dsc/echo2app/resource/image/btnDeleteD.gif"));
    btnDelete.setIcon(new ResourceImageReference(
        "/dsc/echo2app/resource/image/btnDelete.gif"));
    btnDelete.setToolTipText(resourceBundle.
                             getString("DetailToolbar.Delete.Tooltip"));
    btnDelete.setStyleName("Default.ToolbarButton");
    add(btnDelete);

    btnSave = new Button();
    btnSave.setDisabledIcon(new ResourceImageReference(
        "/dsc/echo2app/resource/image/btnSaveD.gif"));
    btnSave.setIcon(new ResourceImageReference(
        "/dsc/echo2app/resource/image/btnSave.gif"));
    btnSave.setToolTipText(resourceBundle.getString("DetailToolbar.Save.Tooltip"));
    btnSave.setStyleName("Default.ToolbarButton");
    add(btnSave);

    btnCancel = new Button();
    btnCancel.setDisabledIcon(new ResourceImageReference(
        "/dsc/echo2app/resource/image/btnCancelD.gif"));
    btnCancel.setIcon(new ResourceImageReference(
        "/dsc/echo2app/resource/image/btnCancel.gif"));
    btnCancel.setToolTipText(resourceBundle.
                             getString("DetailToolbar.Cancel.Tooltip"));
    btnCancel.setStyleName("Default.ToolbarButton");
    add(btnCancel);

    btnDrillDown = new Button();
    btnDrillDown.setDisabledIcon(new ResourceImageReference(
        "/dsc/echo2app/resource/image/btnDrillDownD.gif"));
    btnDrillDown.setIcon(new ResourceImageReference(
        "/dsc/echo2app/resource/image/btnDrillDown.gif"));
    btnDrillDown.setToolTipText(resourceBundle.
                                getString("DetailToolbar.DrillDown.Tooltip"));
    btnDrillDown.setStyleName("Default.ToolbarButton");
    add(btnDrillDown);
  }

  private void refreshButtonRight(Button btn) {
    if (btn.getActionCommand() != null) {
      // With a null command or no entry for it, the button keeps the state refresh just gave it.
      Boolean b = (Boolean) userDefineRightList.get(btn.getActionCommand());
      if (b != null)
        btn.setEnabled(b.booleanValue());
    }
  }

}
