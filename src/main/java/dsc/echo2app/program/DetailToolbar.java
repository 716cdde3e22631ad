/*
 * Builds a toolbar row of six buttons for a detail page: new, edit, delete, save, cancel and drill
 * down. Every click is passed on to the listeners registered here. refresh works out which buttons
 * are enabled from two data modes: the mode of the attached DetailContent and the mode of the
 * program that owns it. User-defined rights, keyed by action command, can then override a button,
 * but only one that refresh has just enabled. Nothing in this class calls refresh, so callers must
 * call it after a data mode changes.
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

public class DetailToolbar extends Row implements ActionListener{    
    /** Clicking "new" button */
    public static final String CMD_NEW      = "new";
    /** Clicking "edit" button */
    public static final String CMD_EDIT     = "edit";
    /** Clicking "delete" button */
    public static final String CMD_DELETE   = "delete";
    /** Clicking "save" button */
    public static final String CMD_SAVE     = "save";
    /** Clicking "cancel" button */
    public static final String CMD_CANCEL   = "cancel";
    /** Clicking "drilldown" button */
    public static final String CMD_DRILLDOWN= "drilldown";

    /**
     * Maps an action command to a Boolean that overrides enablement. Hashtable rejects null keys
     * and values, so addUserDefineRight with a null cmd throws NullPointerException.
     */
    private Hashtable       userDefineRightList = new Hashtable();
    /**
     * Created lazily on the first addActionListener call and null before it. actionPerformed
     * checks for that null.
     */
    private ArrayList       actionListenerList;    
    /**
     * Null when the no-argument constructor is used. refresh then disables all six buttons.
     */
    private DetailContent   detailContent;
    private ResourceBundle  resourceBundle;
    
    /** Creates new detail toolbar - default exist toolbar buttons */
    public DetailToolbar(){
        // Must run first because it creates the buttons that the calls below configure. It also
        // reads the locale of the active ApplicationInstance.
        initComponents();
        
        // set buttons action command.
        btnNew.setActionCommand(CMD_NEW);
        btnEdit.setActionCommand(CMD_EDIT);
        btnDelete.setActionCommand(CMD_DELETE);
        btnSave.setActionCommand(CMD_SAVE);
        btnCancel.setActionCommand(CMD_CANCEL);
        // refreshButtonRight looks up rights by these command strings, so changing a CMD_ value
        // also changes which right entry applies to the button.
        btnDrillDown.setActionCommand(CMD_DRILLDOWN);

        // set buttons action listener.
        btnNew.addActionListener(this);
        btnEdit.addActionListener(this);
        btnDelete.addActionListener(this);
        btnSave.addActionListener(this);
        btnCancel.addActionListener(this);
        // Every button reports to this toolbar, and listeners tell the buttons apart by the
        // event's action command. The drill-down right registered next defaults to false, so
        // drill-down stays disabled even where refresh would enable it, until
        // addUserDefineRight(CMD_DRILLDOWN, true) or removeUserDefineRight changes it.
        btnDrillDown.addActionListener(this);
        
        // init buttons user define right;
        addUserDefineRight(CMD_DRILLDOWN, false);
    }
    
    /**
     * Creates new detail toolbar.
     * @param value DetailContent - to control buttons enabled/disabled by detail content.
     */
    public DetailToolbar(DetailContent value){
        // this() builds and wires all buttons first, and only then is the content attached.
        this();
        detailContent = value;
    }

    /**
     * 監聽 button 的事件, 轉送給所有已註冊的 listener.
     * @param e ActionEvent
     */
    public void actionPerformed(ActionEvent e) {
        // Clicks made before any listener is registered are dropped.
        if (actionListenerList == null)
            return;
        // Listeners run in registration order. size() is read on every pass, so a listener added
        // during dispatch is also reached. An exception from one listener stops the rest.
        for (int i=0; i<actionListenerList.size() ; i++){
            ActionListener action = (ActionListener)actionListenerList.get(i);
            action.actionPerformed(e);
        }
    }
    
    /**
     * Adds ActionListener to listener list.
     * @param value ActionListener
     */
    public void addActionListener(ActionListener value){
        // Duplicates are not filtered: a listener added twice gets each event twice.
        if (actionListenerList == null)
            actionListenerList = new ArrayList();
        actionListenerList.add(value);
    }
    
    /** Refresh buttons enabled/disabled by detail content data mode */
    public void refresh(){
        // Worked cases. Detail in browse mode with master in edit mode: new, edit and delete are
        // enabled and then rights apply, while drill-down, save and cancel are off. Both in browse
        // mode: only drill-down is enabled, and its default false right turns it off again. Detail
        // in new or edit mode: only save and cancel are enabled, subject to rights.
        if (detailContent != null){
            // 如果若抽換頁時要先 update master record, 則主頁面也必須是 Edit Mode,
            // 所以先做個判斷.
            boolean isEdit = (detailContent.getDataMode() == IProgram.DATAMODE_NEW || 
                              detailContent.getDataMode() == IProgram.DATAMODE_EDIT) ? true : false;
            // 主頁件若為 New/Eidt 模式時, 子頁件的 DataMode 是 Browser 模式, 但仍要將子頁件作停用.
            boolean isMasterEdit = (detailContent.getProgram().getDataMode() == IProgram.DATAMODE_NEW || 
                              detailContent.getProgram().getDataMode() == IProgram.DATAMODE_EDIT) ? true : false;
                
            // enable/disable new button
            if (isEdit)
                btnNew.setEnabled(false);
            else{
                // While the detail itself is not being edited, new, edit and delete are offered
                // only while the master is in new or edit mode.
                btnNew.setEnabled(isMasterEdit);
                // Rights apply only after the mode enabled the button, so a true right can never
                // enable a button the mode has disabled.
                if (isMasterEdit)
                    refreshButtonRight(btnNew);
            }
            
            // enable/disable edit button
            if (isEdit)
                btnEdit.setEnabled(false);
            else{
                btnEdit.setEnabled(isMasterEdit);
                if (isMasterEdit)
                    refreshButtonRight(btnEdit);
            }

            // enable/disable delete button
            if (isEdit)
                btnDelete.setEnabled(false);
            else{
                btnDelete.setEnabled(isMasterEdit);
                if (isMasterEdit)
                    refreshButtonRight(btnDelete);
            }
            
            // enable/disable drilldown button
            if (isEdit || isMasterEdit){
                // Drill-down is allowed only when neither the detail nor the master is being
                // edited.
                btnDrillDown.setEnabled(false);
            }else{
                btnDrillDown.setEnabled(true);
                refreshButtonRight(btnDrillDown);
            }
            
            // enable/disable save button
            if (isEdit){
                // Save and cancel make sense only while the detail has pending new or edited data.
                btnSave.setEnabled(true);
                refreshButtonRight(btnSave);
            }else
                btnSave.setEnabled(false);

            // enable/disable cancel button
            if (isEdit){
                btnCancel.setEnabled(true);
                refreshButtonRight(btnCancel);
            }else
                btnCancel.setEnabled(false);
            
            // Runs last, so it overrides both the mode and any right. With zero records, edit and
            // delete stay off even if their right is true. getDataObjectSet() must not return null
            // here.
            if (detailContent.getDataObjectSet().getRecordCount() == 0){
                btnEdit.setEnabled(false);
                btnDelete.setEnabled(false);
            }
        }else{
            // Without a detail content there is no mode to judge, so every button is off.
            btnNew.setEnabled(false);
            btnEdit.setEnabled(false);
            btnDelete.setEnabled(false);
            btnSave.setEnabled(false);
            btnCancel.setEnabled(false);
            btnDrillDown.setEnabled(false);
        }
    }
    
    /**
     * 新增使用者定義的按鈕權限, if exist will overlay it.
     * @param cmd String 按鈕的動作
     * @param value boolean 按鈕的權限, true:enable, false:disable.
     */
    public void addUserDefineRight(String cmd, boolean value){
        // 將使用者定義的 button enabled 、 disabled 檢查加入 list 中.
        userDefineRightList.put(cmd, new Boolean(value));
    }
    
    /**
     * 移除使用者定義的按鈕權限
     * @param cmd String 按鈕的動作
     */
    public void removeUserDefineRight(String cmd){
        // Once removed, refresh leaves that button in the state the mode gave it.
        userDefineRightList.remove(cmd);
    }

    /**
     * 只有按鈕本身 enabled 時才用使用者定義的按鈕權限來 refresh 按鈕狀態.
     * @param btn Button
     */
    private void refreshButtonRight(Button btn){
        // A button without an action command has no right to look up and keeps its current state.
        if (btn.getActionCommand() != null){
            // btn enabled 在 userDefineRightList enabled 不存在則不設定.
            Boolean b = (Boolean)userDefineRightList.get(btn.getActionCommand());
            // With no entry for the command, the button stays enabled as the mode left it.
            if (b != null)
                btn.setEnabled(b.booleanValue());
        }
    }
 

    // Variables declaration - do not modify
    private Button btnNew;
    private Button btnEdit;
    private Button btnDelete;
    private Button btnSave;
    private Button btnCancel;
    private Button btnDrillDown;

    /**
     * Tooltips come from the CommonMsg bundle in the active application's locale.
     * ApplicationInstance.getActive() must be non-null when the toolbar is built, and a missing
     * key throws MissingResourceException.
     */
    private void initComponents(){//GEN-BEGIN:initComponents
        resourceBundle = ResourceBundle.getBundle("dsc.echo2app.resource.localization.CommonMsg",ApplicationInstance.getActive().getLocale());
        setStyleName("Default.Toolbar");

        // Each button gets both a normal icon and a disabled icon, so setEnabled in refresh also
        // changes how it looks. The order of the add calls fixes the left-to-right order of the
        // buttons.
        btnNew = new Button();
        btnNew.setDisabledIcon(new ResourceImageReference("/dsc/echo2app/resource/image/btnNewD.gif"));
        btnNew.setIcon(new ResourceImageReference("/dsc/echo2app/resource/image/btnNew.gif"));
        btnNew.setToolTipText(resourceBundle.getString("DetailToolbar.New.Tooltip"));
        btnNew.setStyleName("Default.ToolbarButton");
        add(btnNew);

        btnEdit = new Button();
        btnEdit.setDisabledIcon(new ResourceImageReference("/dsc/echo2app/resource/image/btnEditD.gif"));
        btnEdit.setIcon(new ResourceImageReference("/dsc/echo2app/resource/image/btnEdit.gif"));
        btnEdit.setToolTipText(resourceBundle.getString("DetailToolbar.Edit.Tooltip"));
        btnEdit.setStyleName("Default.ToolbarButton");
        add(btnEdit);

        btnDelete = new Button();
        btnDelete.setDisabledIcon(new ResourceImageReference("/dsc/echo2app/resource/image/btnDeleteD.gif"));
        btnDelete.setIcon(new ResourceImageReference("/dsc/echo2app/resource/image/btnDelete.gif"));
        btnDelete.setToolTipText(resourceBundle.getString("DetailToolbar.Delete.Tooltip"));
        btnDelete.setStyleName("Default.ToolbarButton");
        add(btnDelete);

        btnSave = new Button();
        btnSave.setDisabledIcon(new ResourceImageReference("/dsc/echo2app/resource/image/btnSaveD.gif"));
        btnSave.setIcon(new ResourceImageReference("/dsc/echo2app/resource/image/btnSave.gif"));
        btnSave.setToolTipText(resourceBundle.getString("DetailToolbar.Save.Tooltip"));
        btnSave.setStyleName("Default.ToolbarButton");
        add(btnSave);

        btnCancel = new Button();
        btnCancel.setDisabledIcon(new ResourceImageReference("/dsc/echo2app/resource/image/btnCancelD.gif"));
        btnCancel.setIcon(new ResourceImageReference("/dsc/echo2app/resource/image/btnCancel.gif"));
        btnCancel.setToolTipText(resourceBundle.getString("DetailToolbar.Cancel.Tooltip"));
        btnCancel.setStyleName("Default.ToolbarButton");
        add(btnCancel);

        btnDrillDown = new Button();
        btnDrillDown.setDisabledIcon(new ResourceImageReference("/dsc/echo2app/resource/image/btnDrillDownD.gif"));
        btnDrillDown.setIcon(new ResourceImageReference("/dsc/echo2app/resource/image/btnDrillDown.gif"));
        btnDrillDown.setToolTipText(resourceBundle.getString("DetailToolbar.DrillDown.Tooltip"));
        btnDrillDown.setStyleName("Default.ToolbarButton");
        add(btnDrillDown);

    }//GEN-END:initComponents
    // End of variables declaration
}
