/*
 * Combines a text field, a lookup button and one label per display column into one Echo2 row that
 * picks or checks a key value against a stored query. The button runs doOpenWin, which builds a
 * QryWin or CheckBoxQryWin, hands it a filter and a ReturnField list, and routes the window's
 * action back to doActionPerformed. Editing the text field runs doValidation, which queries
 * through Validation with an equality condition, marks linked components with "-1" on failure and
 * may show a message dialog. Whether that dialog appears depends on the data mode of the nearest
 * enclosing DataContent, DetailContent or SubDetailContent and on per-container flags.
 * QryValidationListener callbacks fire before and after both the window and the validation.
 */
package dsc.echo2app.component;

import dsc.echo2app.Application;
import dsc.echo2app.MessageDialog;
import dsc.echo2app.component.event.FocusEvent;
import dsc.echo2app.component.event.FocusListener;
import dsc.echo2app.component.event.QryValidationListener;
import dsc.echo2app.component.table.DscPageableSortableTable;
import dsc.echo2app.openwin.CheckBoxQryWin;
import dsc.echo2app.openwin.QryWin;
import dsc.echo2app.openwin.ReturnField;
import dsc.echo2app.openwin.Validation;
import dsc.echo2app.program.DataContent;
import dsc.echo2app.program.DetailContent;
import dsc.echo2app.program.IProgram;
import dsc.echo2app.program.MaintainSProgram;
import dsc.echo2app.program.SubDetailContent;
import dsc.echo2app.query.QryCondition;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.EventObject;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import nextapp.echo2.app.ApplicationInstance;
import nextapp.echo2.app.Button;
import nextapp.echo2.app.Color;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.ContentPane;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.ResourceImageReference;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.TextField;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;
import nextapp.echo2.app.list.ListSelectionModel;

import org.apache.commons.lang.StringUtils;

/**
 * Child order in the row is fixed: the text field first, then the button, then any labels that
 * setDisplayFieldName appends.
 */
public class DscQryValidateField extends Row
{
    public static final int TYPE_Label = 0;
    public static final int TYPE_TextField = 1;
    public static final int TYPE_TextArea = 2;

    /**
     * MODE_OpenWin lets only the button act, MODE_Validation lets only text-field edits act and
     * hides the button, and MODE_OpenWinWithValidation enables both paths.
     */
    public static final int MODE_OpenWin = 0;
    public static final int MODE_OpenWinWithValidation = 1;
    public static final int MODE_Validation = 2;

    /**
     * When true, doOpenWin still fires beforeOpenwin to every listener but returns before any
     * window is built.
     */
    private boolean notOpen = false;

    private int mode;
    private String qryID;
    private String fieldName;
    private String fieldOp;
    private DscField textfield;
    private Button button;
    /**
     * Each entry pairs a result column name with a Label owned by this row; setDisplayFieldName
     * rebuilds the list and the row's labels together.
     */
    private ArrayList<ReturnField> displayFieldList = new ArrayList<ReturnField>();
    /**
     * Components outside this row that receive result columns; they are filled, cleared or marked
     * "-1" together with the display labels.
     */
    private ArrayList<ReturnField> returnFieldToComponentList = new ArrayList<ReturnField>();
    private String returnField;
    /**
     * Base where-clause with positional ? markers matched to filterParams; the empty default lets
     * the field condition be appended without a leading " and ".
     */
    private String filter = "";
    private Object[] filterParams;
    /**
     * Set from the window on "OK", set to null on any other command and also set to null by
     * doValidation when the text is blank.
     */
    private List returnResultSet;
    /**
     * Kept even when validation fails, and left unchanged when doValidation returns early on blank
     * text.
     */
    private List validationReturnResultSet;
    /**
     * At most one of these windows is live: doOpenWin creates it and doActionPerformed drops it
     * after the afterOpenwin listeners have run.
     */
    private QryWin qryWin;
    private CheckBoxQryWin checkBoxQryWin;

    // 開窗查詢的型態 (1: QryWin, 2: CheckBoxQryWin)
    private int qryWinType = 1;
    // 開窗查詢的選取模式
    // CHECKBOX_QRYWIN ==> 單選、複選
    // QRYWIN          ==> 單選、多選
    private int selectionMode = ListSelectionModel.SINGLE_SELECTION;

    /**
     * Only when true are two-checkbox mode and the two column titles forwarded to CheckBoxQryWin.
     */
    private boolean bTwoCheckBox = false;

    private String validationID;
    private Validation validation;
    private QryCondition validationCondition = new QryCondition();

    // 是否提前查詢資料
    private boolean earlyQuery = true;

    // 在 DataContent 啟動 SaveMode 下，當用 doValidation 驗證資料沒有結果之後
    // 沒有出現錯誤視窗的說明訊息用來控制呼叫 doValidation 的原因是來自於 lostFocus
    private boolean lostFocus_doValidation = false;

    // 開窗按鈕查詢的條件運算式
    private int openWinQryOp = 0;
    // 開窗按鈕查詢的欄位名稱
    private int openWinQryFieldName = 0;

    // 防止在 DataContent 啟動 SaveMode 下，在 lost focus 時會反覆啟動驗證程序
    // 跳出錯誤訊息視窗的旗號
    private boolean bMsgShowed_DataContent_SaveMode = false;
    /**
     * Separate flags per container type, so a message already shown in save mode for one kind of
     * container does not suppress one for another.
     */
    private boolean bMsgShowed_DetailContent_SaveMode = false;
    private boolean bMsgShowed_SubDetailContent_SaveMode = false;

    // for CheckBoxQryWin
    // 視窗第一個欄位的標題
    private String title1stColumn;
    // 視窗第二個欄位的標題
    private String title2ndColumn;

    /**
     * @param notOpen 設定是否不開窗
     */
    public void setnotOpen(boolean notOpen) {
        this.notOpen = notOpen;
    }

    /**
     * @param title1stColumn 設定 CheckboxQryWin 的第一個欄位標題
     */
    public void setTitle1stColumn(String title1stColumn)
    {
        this.title1stColumn = title1stColumn;
    }

    /**
     * @param title2ndColumn 設定 CheckboxQryWin 的第二個欄位標題
     */
    public void setTitle2ndColumn(String title2ndColumn)
    {
        this.title2ndColumn = title2ndColumn;
    }

    /**
     * 設定開窗按鈕查詢的條件運算式
     * @param openWinQryOp
     */
    public void setOpenWinQryOp(int openWinQryOp)
    {
        this.openWinQryOp = openWinQryOp;
    }

    /**
     * 設定開窗按鈕查詢的欄位名稱
     * @param openWinQryFieldName
     */
    public void setOpenWinQryFieldName(int openWinQryFieldName)
    {
        this.openWinQryFieldName = openWinQryFieldName;
    }

    /**
     * 回復選取的 CheckBox 表格物件
     * @return 回復選取的 CheckBox 表格物件
     */
    public DscPageableSortableTable getResultTable()
    {
        // checkBoxQryWin is non-null only from doOpenWin until doActionPerformed clears it, so
        // this and the checkbox getters work from an afterOpenwin listener but throw afterwards.
        return checkBoxQryWin.getResultTable();
    }

    public DscQryValidateField()
    {
        super();

        fieldName = "";

        textfield = new DscField();
        // The field's action event and its focus loss both lead to doValidation, but only in the
        // two modes that include validation.
        textfield.setActionCommand("validate");
        textfield.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    if (mode == MODE_OpenWinWithValidation || mode == MODE_Validation)
                    {
                        // Marks the call as user-triggered, so a failed check shows the message
                        // even when the save-mode flag would otherwise suppress it.
                        lostFocus_doValidation = true;
                        doValidation();
                    }
                }
            }
        );
        textfield.addFocusListener(
            new FocusListener()
            {
                public void focusGained(FocusEvent e)
                {
                }

                public void focusLost(FocusEvent e)
                {
                    // Same gate as the action listener; in MODE_OpenWin leaving the field does no
                    // lookup at all.
                    if (mode == MODE_OpenWinWithValidation || mode == MODE_Validation)
                    {
                        lostFocus_doValidation = true;
                        doValidation();
                    }
                }
            }
        );
        super.add(textfield);

        button = new Button();
        button.setStyleName("Default.SpeedButton");
        button.setIcon(new ResourceImageReference("/dsc/echo2app/resource/image/btnQueryWindow.gif"));
        button.setDisabledIcon(new ResourceImageReference("/dsc/echo2app/resource/image/btnQueryWindowD.gif"));

        button.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    if (mode == MODE_OpenWin || mode == MODE_OpenWinWithValidation)
                    {
                        doOpenWin();
                    }
                }
            }
        );
        super.add(button);

        // Called last because setMode changes the button's visibility, so the button must already
        // exist.
        setMode(MODE_OpenWin);
    }

    public void setTextFieldInvisible(boolean bb)
    {
        textfield.setVisible(bb);
    }

    public int getMode()
    {
        return mode;
    }

    public void setMode(int mode)
    {
        this.mode = mode;
        // The button is hidden only in MODE_Validation; the mode value is stored as given without
        // a range check.
        button.setVisible(mode != MODE_Validation);
    }

    public String getQryID()
    {
        return qryID;
    }

    public void setQryID(String qryID)
    {
        this.qryID = qryID;
    }

    public String getFieldName()
    {
        return fieldName;
    }

    public void setFieldName(String fieldName)
    {
        this.fieldName = fieldName;
    }

    public String getFieldOperator()
    {
        return fieldOp;
    }

    public void setFieldOperator(String op)
    {
        this.fieldOp = op;
    }

    /**
     * Joins the display column names with commas, the reverse of setDisplayFieldName; for labels
     * built from "NAME,DEPT" this returns "NAME,DEPT".
     */
    public String getDisplayFieldName()
    {
        String s = "";
        if (displayFieldList != null)
            for (int i=0; i<displayFieldList.size(); i++)
            {
                if (i>0)
                    s = s + ","; 
                s = s + displayFieldList.get(i).getFieldName();
            }
        else
            return s;
        return s;
    }

    /**
     * Sets the name of the field(s) to be displayed.
     * @param fieldName The name(s) of field(s) to be displayed,
     * delimited by comma(,).
     */
    public void setDisplayFieldName(String fieldName)
    {
        // StringUtils.split drops empty tokens, so "A,,B" yields two labels, A and B.
        String s[] = StringUtils.split(fieldName, ",");
        // Old labels are removed from the row before the list is cleared, so repeated calls
        // replace the labels instead of piling them up.
        for (int i=0; i<displayFieldList.size(); i++)
        {
            Component c = displayFieldList.get(i).getComponent();
            super.remove(c);
        }
        displayFieldList.clear();
        for (int i=0; i<s.length; i++)
        {
            Label label = new Label();
            // Outside a running Application the label shows its column name; inside one it starts
            // empty until a result fills it.
            if (!(Application.getActive() instanceof Application))
                label.setText(s[i]);
            displayFieldList.add(new ReturnField(s[i], label));
            super.add(label);
        }
    }

    public String getReturnField()
    {
        return returnField;
    }

    public void setReturnField(String value)
    {
        returnField = value;
    }

    public List getReturnResultSet()
    {
        return returnResultSet;
    }

    public void setBTwoCheckBox(boolean bTwoCheckBox)
    {
        this.bTwoCheckBox = bTwoCheckBox;
    }

    /**
     * Valid only while checkBoxQryWin exists; see getResultTable.
     */
    public boolean[] getSingleSelectionCheckBoxValue()
    {
        return checkBoxQryWin.getSingleSelectionCheckBoxValue();
    }

    public boolean[][] getMultipleSelectionCheckBoxValue()
    {
        return checkBoxQryWin.getMultipleSelectionCheckBoxValue();
    }

    public Button getButton()
    {
        return button;
    }

    public TextField getTextField()
    {
        return textfield;
    }

    public Extent getTextWidth()
    {
        return textfield.getWidth();
    }

    public void setTextWidth(Extent extent)
    {
        textfield.setWidth(extent);
    }

    public void addReturnFieldToComponent(String fieldName, Component c)
    {
        // Entries are added in call order and keep that order after the text field and display
        // labels in the list handed to the window or to Validation.
        returnFieldToComponentList.add(new ReturnField(fieldName, c));
    }

    public void clearReturnFieldToComponent()
    {
        returnFieldToComponentList.clear();
    }

    /**
     * filter 固定
     * param 依需求傳入，不一定要用，可以直接傳入字串
     * @param filter
     * @param param
     */
    public void setupFilter(String filter, Object ... param)
    {
        // Parameters bind positionally to the ? markers in filter; the field condition added later
        // takes the last position. For example, setupFilter("STATUS=?", "A") with fieldName CODE,
        // operator like and text X% yields "STATUS=? and CODE like ?" with ["A", "X%"].
        this.filter = filter;
        this.filterParams = param;
    }

    public void addQryValidationListener(QryValidationListener listener)
    {
        // Listeners are kept in the component's own listener list, keyed by the
        // QryValidationListener class.
        getEventListenerList().addListener(QryValidationListener.class, listener);
    }

    public void removeQryValidationListener(QryValidationListener listener)
    {
        getEventListenerList().removeListener(QryValidationListener.class, listener);
    }

    /**
     * 設定開窗查詢型態 <br>
     * qryWinType = 1 (QryWin) or<br>
     *              2 (CheckBoxQryWin) <br>
     * @param qryWinType
     */
    public void setQryWinType(int qryWinType)
    {
        // Any value other than 1 or 2 makes doOpenWin build and open nothing.
        this.qryWinType = qryWinType;
    }

    /**
     * 設定單項及多項資料選取模式<br>
     * selectionMode = 0 (單項選取) or<br>
     *                 2 (多項選取) <br>
     * @param selectionMode
     */
    public void setSelectionMode(int selectionMode)
    {
        this.selectionMode = selectionMode;
    }
    
    /**
     * These settings reach QryWin only; CheckBoxQryWin never receives them.
     */
    boolean bUseTextFieldColumn = false;
    int TextFieldColumnIndex = -1;
    int TextFieldWidth = -1;

    public void useTextFieldColumn(boolean bUseTextFieldColumn, int TextFieldColumnIndex, int TextFieldWidth)
    {
        this.bUseTextFieldColumn = bUseTextFieldColumn;
        this.TextFieldColumnIndex = TextFieldColumnIndex;
        this.TextFieldWidth = TextFieldWidth;
    }

    public void doOpenWin()
    {
        // Fires before anything is read, so changes a listener makes through setters such as
        // setupFilter or setQryID apply to this window.
        EventListener[] listeners = getEventListenerList().getListeners(QryValidationListener.class);
        EventObject qve = new EventObject(this);
        for (int i=0; i< listeners.length; i++)
            ((QryValidationListener) listeners[i]).beforeOpenwin(qve);

        if (notOpen)
            return;

        try {
            // selectionMode must be SINGLE_SELECTION or MULTIPLE_SELECTION; each branch builds a
            // new window with the same query operator and field-name settings, differing only in
            // selection mode.
            if (qryWinType == 1)
            {
                if (selectionMode == ListSelectionModel.SINGLE_SELECTION)
                {
                    qryWin = new QryWin(qryID, ListSelectionModel.SINGLE_SELECTION);
                    qryWin.setOpenWinQryOp(openWinQryOp);
                    qryWin.setOpenWinQryFieldName(openWinQryFieldName);
                    qryWin.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                }
                else
                if (selectionMode == ListSelectionModel.MULTIPLE_SELECTION)
                {
                    qryWin = new QryWin(qryID, ListSelectionModel.MULTIPLE_SELECTION);
                    qryWin.setSelectionMode(ListSelectionModel.MULTIPLE_SELECTION);

                    qryWin.setOpenWinQryOp(openWinQryOp);
                    qryWin.setOpenWinQryFieldName(openWinQryFieldName);
                }
                qryWin.setEarlyQuery(earlyQuery);
                if (bUseTextFieldColumn)
                    qryWin.useTextFieldColumn(bUseTextFieldColumn, TextFieldColumnIndex, TextFieldWidth);
            }
            else
            if (qryWinType == 2)
            {
                // The two-checkbox settings are forwarded in both selection modes, but only when
                // bTwoCheckBox is set.
                if (selectionMode == ListSelectionModel.SINGLE_SELECTION)
                {
                    checkBoxQryWin = new CheckBoxQryWin(qryID, ListSelectionModel.SINGLE_SELECTION);
                    checkBoxQryWin.setOpenWinQryOp(openWinQryOp);
                    checkBoxQryWin.setOpenWinQryFieldName(openWinQryFieldName);
                    checkBoxQryWin.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

                    if (bTwoCheckBox)
                    {
                        checkBoxQryWin.setBTwoCheckBox(true);
                        checkBoxQryWin.setTitle1stColumn(title1stColumn);
                        checkBoxQryWin.setTitle2ndColumn(title2ndColumn);
                    }
                }
                else
                if (selectionMode == ListSelectionModel.MULTIPLE_SELECTION)
                {
                    checkBoxQryWin = new CheckBoxQryWin(qryID, ListSelectionModel.MULTIPLE_SELECTION);
                    checkBoxQryWin.setOpenWinQryOp(openWinQryOp);
                    checkBoxQryWin.setOpenWinQryFieldName(openWinQryFieldName);
                    checkBoxQryWin.setSelectionMode(ListSelectionModel.MULTIPLE_SELECTION);

                    if (bTwoCheckBox)
                    {
                        checkBoxQryWin.setBTwoCheckBox(true);
                        checkBoxQryWin.setTitle1stColumn(title1stColumn);
                        checkBoxQryWin.setTitle2ndColumn(title2ndColumn);
                    }
                }
                checkBoxQryWin.setEarlyQuery(earlyQuery);
            }
        }
        catch (Exception e)
        {
            // A construction failure is printed and aborts the call; beforeOpenwin has already
            // fired, but afterOpenwin will not.
            e.printStackTrace();
            return;
        }
        if (qryWinType == 1)
        {
            // The window's own action, OK or anything else, is routed to doActionPerformed, which
            // reads the result and notifies listeners.
            qryWin.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        doActionPerformed(e);
                    }
                }
            );
        }
        else
        if (qryWinType == 2)
        {
            checkBoxQryWin.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        doActionPerformed(e);
                    }
                }
            );
        }

        if (qryWinType == 1)
            qryWin.setReturnField(returnField);
        else
        if (qryWinType == 2)
            checkBoxQryWin.setReturnField(returnField);
        // Built fresh on every call. The text field receives the fieldName column first, then the
        // display labels and the extra components, while the ReturnField objects themselves are
        // shared with this row.
        ArrayList<ReturnField> rfl = new ArrayList<ReturnField>();
        if (fieldName != null && fieldName.trim().length() > 0)
            rfl.add(new ReturnField(fieldName, getTextField()));
        for (int i=0; i<displayFieldList.size(); i++)
            rfl.add(displayFieldList.get(i));
        for (int i=0; i<returnFieldToComponentList.size(); i++)
            rfl.add(returnFieldToComponentList.get(i));
        if (qryWinType == 1)
            qryWin.setReturnFieldToComponentList(rfl);
        else
        if (qryWinType == 2)
            checkBoxQryWin.setReturnFieldToComponentList(rfl);

        // 過濾的值全部放置在 param 上
        String inFilter = filter;
        // The stored parameters are copied into a new list, so appending the field value does not
        // change filterParams.
        ArrayList<Object> inParamList = new ArrayList<Object>();
        for (int i=0; filterParams != null && i<filterParams.length; i++)
            inParamList.add(filterParams[i]);

        // Adds a condition only when fieldName, fieldOp and the text are all non-empty; the text
        // is not trimmed here, so a whitespace-only entry still adds one.
        if (fieldName != null && fieldName.trim().length() > 0 &&
            fieldOp != null && fieldOp.trim().length() > 0 &&
            textfield.getText().length() > 0)
        {
            if (inFilter != null && inFilter.trim().length() > 0)
                inFilter += " and ";
            inFilter += fieldName+" "+fieldOp+" "+"?";
            inParamList.add(textfield.getText());
        }

        if (qryWinType == 1)
            qryWin.doOpenWin(inFilter, inParamList.toArray());
        else
        if (qryWinType == 2)
            checkBoxQryWin.doOpenWin(inFilter, inParamList.toArray());
    }

    /**
     * Both OK and any other command reach the afterOpenwin listeners, which can tell them apart
     * because a cancel leaves getReturnResultSet null.
     */
    private void doActionPerformed(ActionEvent e)
    {
        String actionCommand = e.getActionCommand();
        if (actionCommand.equals("OK"))
        {
            if (qryWinType == 1)
            {
                returnResultSet = qryWin.getReturnResultSet();
            }
            else
            if (qryWinType == 2)
            {
                returnResultSet = checkBoxQryWin.getReturnResultSet();
            }

            for (Object ele : returnResultSet)
            {
                // Each returned row is echoed to standard output for tracing.
                System.out.println(">>Object ele : returnResultSet>>>>" + ele.toString());
            }
        }
        else
            returnResultSet = null;

        System.out.println("********* DscQryValidateField.java 通知開窗查詢後事件 doActionPerformed");
        // 通知開窗查詢後事件
        EventListener[] listeners = getEventListenerList().getListeners(QryValidationListener.class);
        EventObject qve = new EventObject(this);
        for (int i=0; i< listeners.length; i++)
            ((QryValidationListener) listeners[i]).afterOpenwin(qve);

        // The window reference is dropped only after the listeners have run, so they can still
        // read checkbox values or the result table.
        if (qryWinType == 1)
            qryWin = null;
        else
        if (qryWinType == 2)
            checkBoxQryWin = null;
    }

    /**
     * Returns true only when Validation finds a matching row. Blank text skips the query and the
     * listeners, clears the linked components and returns false.
     */
    public boolean doValidation()
    {
        // 若欄位有值才啟動驗證查詢
        if (textfield.getText().trim().length() == 0)
        {
            // No message can follow on blank text, so the user-trigger mark is consumed here.
            lostFocus_doValidation = false;

            // 資料模式
            int dataContent_dataMode = -999;
            int detailContent_dataMode = -999;
            int SubDetailContent_dataMode = -999;

            // 尋找 DataContent, DetailContent, SubDetailContent 物件
            boolean done = false;
            // Walks up until a DataContent, DetailContent, SubDetailContent or ContentPane is
            // found; the field must sit under one of these, or getParent eventually returns null
            // and the walk throws.
            Component c = this.getParent();
            while (done == false)
            {
                if (c instanceof DataContent ||
                    c instanceof DetailContent ||
                    c instanceof SubDetailContent ||
                    c instanceof ContentPane)
                {
                    done = true;
                }
                else
                    c = c.getParent();
            }

            // 取得 dataMode 的值
            if (c instanceof DataContent)
                dataContent_dataMode = ((MaintainSProgram) ((DataContent) c).getProgram()).dataMode_DscQryValidate;
            else
            if (c instanceof DetailContent)
                detailContent_dataMode = ((DetailContent) c).dataMode_DscQryValidate;
            else
            if (c instanceof SubDetailContent)
                SubDetailContent_dataMode = ((SubDetailContent) c).dataMode_DscQryValidate;

            if (c instanceof DataContent)
            {
                // Entering a new record clears the save-mode flag, so the next save can show the
                // message again.
                if (dataContent_dataMode == IProgram.DATAMODE_NEW)
                    bMsgShowed_DataContent_SaveMode = false; // 重設旗號
            }
            else
            if (c instanceof DetailContent)
            {
                if (detailContent_dataMode == IProgram.DATAMODE_NEW)
                    bMsgShowed_DetailContent_SaveMode = false; // 重設旗號
            }
            else
            if (c instanceof SubDetailContent)
            {
                if (SubDetailContent_dataMode == IProgram.DATAMODE_NEW)
                    bMsgShowed_SubDetailContent_SaveMode = false; // 重設旗號
            }

            // 欄位無值不執行驗證，也清除有關連的欄位值
            clearReturnFieldToComponentValue();

            // This also discards the result of any earlier window selection, so callers see a
            // blank field as having no selection.
            returnResultSet = null;
            return false;
        }

        // beforeValidate fires only when there is text to check.
        EventListener[] listeners = getEventListenerList().getListeners(QryValidationListener.class);
        EventObject qve = new EventObject(this);
        for (int i=0; i< listeners.length; i++)
            ((QryValidationListener) listeners[i]).beforeValidate(qve);

        try {
            // A new Validation is built on every call; if construction fails, the method returns
            // false with no message and no afterValidate.
            validation = new Validation(qryID);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }

        validation.setReturnField(returnField);
        ArrayList<ReturnField> rfl = new ArrayList<ReturnField>();
        if (fieldName != null && fieldName.trim().length() > 0)
            rfl.add(new ReturnField(fieldName, getTextField()));
        for (int i=0; i<displayFieldList.size(); i++) {
            rfl.add(displayFieldList.get(i));
        }
        for (int i=0; i<returnFieldToComponentList.size(); i++) {
            rfl.add(returnFieldToComponentList.get(i));
        }
        validation.setReturnFieldToComponentList(rfl);

        // 過濾的值全部放置在 param 上
        String inFilter = filter;
        ArrayList<Object> inParamList = new ArrayList<Object>();
        for (int i=0; filterParams != null && i<filterParams.length; i++)
            inParamList.add(filterParams[i]);

        // Validation always uses equality, whatever fieldOp holds; the trim only decides whether
        // to add the condition, and the raw text is bound. For example, with an empty filter,
        // fieldName CODE and text A01, the result is "CODE=?" with ["A01"].
        if (fieldName != null && fieldName.trim().length() > 0 &&
            textfield.getText().trim().length() > 0)
        {
            if (inFilter != null && inFilter.trim().length() > 0)
                inFilter += " and ";
            inFilter += fieldName+"=?";
            inParamList.add(textfield.getText());
        }
        boolean result = validation.doValidation(inFilter, inParamList.toArray());

        // 就算驗證無法成功，仍然保存驗證查詢的結果
        validationReturnResultSet = validation.getReturnResultSet();

        if (!result)
        {
            // On failure every linked component and display label receives "-1" before any message
            // is shown.
            showErrorReturnFieldToComponentValue();

            // 資料模式
            int dataContent_dataMode = -999;
            int detailContent_dataMode = -999;
            int SubDetailContent_dataMode = -999;

            // 尋找 DataContent, DetailContent, SubDetailContent 物件
            boolean done = false;
            // Same ancestor search as for blank text, with the same rule that a matching ancestor
            // must exist.
            Component c = this.getParent();
            while (done == false)
            {
                if (c instanceof DataContent ||
                    c instanceof DetailContent ||
                    c instanceof SubDetailContent ||
                    c instanceof ContentPane)
                {
                    done = true;
                }
                else
                    c = c.getParent();
            }

            // 取得 dataMode 的值
            if (c instanceof DataContent)
                dataContent_dataMode = ((MaintainSProgram) ((DataContent) c).getProgram()).dataMode_DscQryValidate;
            else
            if (c instanceof DetailContent)
                detailContent_dataMode = ((DetailContent) c).dataMode_DscQryValidate;
            else
            if (c instanceof SubDetailContent)
                SubDetailContent_dataMode = ((SubDetailContent) c).dataMode_DscQryValidate;

            // 由 lostFocus_doValidation 來控制輸出的錯誤訊息
            if (c instanceof DataContent)
            {
                // 如果此時的 Mode 是 4
                if (!bMsgShowed_DataContent_SaveMode &&
                    dataContent_dataMode == IProgram.DATAMODE_SAVE || lostFocus_doValidation)
                {
                    // 已經出現說明視窗的旗號
                    if (dataContent_dataMode == IProgram.DATAMODE_SAVE)
                        bMsgShowed_DataContent_SaveMode = true;
                    // Because && binds tighter than ||, the message shows when it has not yet been
                    // shown and the mode is SAVE, or when a user action triggered the call. In
                    // SAVE mode, repeated calls with no user action show it once, until a move to
                    // NONE, BROWSER, EDIT or NEW clears the flag.
                    lostFocus_doValidation = false;

                    showMessage();
                }

                //只要是離開正常存檔的路徑就需要重新設定旗號
                if (dataContent_dataMode == IProgram.DATAMODE_NONE ||
                    dataContent_dataMode == IProgram.DATAMODE_BROWSER ||
                    dataContent_dataMode == IProgram.DATAMODE_EDIT ||
                    dataContent_dataMode == IProgram.DATAMODE_NEW)
                    bMsgShowed_DataContent_SaveMode = false; // 重設旗號
            }
            else
            if (c instanceof DetailContent)
            {
                // Same rule for a DetailContent ancestor, using that container's own
                // dataMode_DscQryValidate and flag.
                if (!bMsgShowed_DetailContent_SaveMode &&
                    detailContent_dataMode == IProgram.DATAMODE_SAVE || lostFocus_doValidation)
                {
                    // 已經出現說明視窗的旗號
                    if (detailContent_dataMode == IProgram.DATAMODE_SAVE)
                        bMsgShowed_DetailContent_SaveMode = true;
                    lostFocus_doValidation = false;

                    showMessage();
                }

                //只要是離開正常存檔的路徑就需要重新設定旗號
                if (detailContent_dataMode == IProgram.DATAMODE_NONE ||
                    detailContent_dataMode == IProgram.DATAMODE_BROWSER ||
                    detailContent_dataMode == IProgram.DATAMODE_EDIT ||
                    detailContent_dataMode == IProgram.DATAMODE_NEW)
                    bMsgShowed_DetailContent_SaveMode = false; // 重設旗號
            }
            else
            if (c instanceof SubDetailContent)
            {
                // Same rule for a SubDetailContent ancestor; with only a ContentPane above, no
                // message is ever shown.
                if (!bMsgShowed_SubDetailContent_SaveMode &&
                    SubDetailContent_dataMode == IProgram.DATAMODE_SAVE || lostFocus_doValidation)
                {
                    // 已經出現說明視窗的旗號
                    if (SubDetailContent_dataMode == IProgram.DATAMODE_SAVE)
                        bMsgShowed_SubDetailContent_SaveMode = true;
                    lostFocus_doValidation = false;

                    showMessage();
                }

                //只要是離開正常存檔的路徑就需要重新設定旗號
                if (SubDetailContent_dataMode == IProgram.DATAMODE_NONE ||
                    SubDetailContent_dataMode == IProgram.DATAMODE_BROWSER ||
                    SubDetailContent_dataMode == IProgram.DATAMODE_EDIT ||
                    SubDetailContent_dataMode == IProgram.DATAMODE_NEW)
                    bMsgShowed_SubDetailContent_SaveMode = false; // 重設旗號
            }
        }

        // afterValidate fires on both success and failure, after any message dialog has been
        // opened.
        listeners = getEventListenerList().getListeners(QryValidationListener.class);
        qve = new EventObject(this);
        for (int i=0; i< listeners.length; i++)
            ((QryValidationListener) listeners[i]).afterValidate(qve);

        return result;
    }

    private void showMessage()
    {
        // Uses the active application's locale, or the JVM default when no application instance is
        // active.
        ResourceBundle res = ResourceBundle.getBundle(
            "dsc.echo2app.resource.localization.CommonMsg",
            (ApplicationInstance.getActive() == null ? Locale.getDefault() : ApplicationInstance.getActive().getLocale()));
        // fieldName is substituted into the message pattern as argument {0}.
        String errorMsg = MessageFormat.format(res.getString("OpenWin.MSG_NoData"), fieldName);
        MessageDialog msgDialog = new MessageDialog(res.getString("OpenWin.MSG_Validation"), errorMsg, MessageDialog.BUTTON_OK);
        // Every ActionListener registered through addMessageDialogActionListener is attached to
        // the dialog, so callers hear about its button.
        for (EventListener listener : getEventListenerList().getListeners(ActionListener.class))
            msgDialog.addActionListener((ActionListener) listener);
        msgDialog.show();
    }

    public void addMessageDialogActionListener(ActionListener listener)
    {
        getEventListenerList().addListener(ActionListener.class, listener);
    }

    public void removeMessageDialogActionListener(ActionListener listener)
    {
        getEventListenerList().removeListener(ActionListener.class, listener);
    }

    public void showErrorReturnFieldToComponentValue()
    {
        for (int i=0; i<returnFieldToComponentList.size(); i++) {
            // "-1" is written through ReturnField.fillValue into every linked component and
            // display label alike.
            returnFieldToComponentList.get(i).fillValue("-1");
        }
        for (int i=0; i<displayFieldList.size(); i++) {
            displayFieldList.get(i).fillValue("-1");
        }
    }

    public void clearReturnFieldToComponentValue()
    {
        for (int i=0; i<returnFieldToComponentList.size(); i++) {
            // Blanks the same components that the error path marks with "-1".
            returnFieldToComponentList.get(i).fillValue("");
        }
        for (int i=0; i<displayFieldList.size(); i++) {
            displayFieldList.get(i).fillValue("");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setBackground(Color newValue) {
        // Colors only the text field and the display labels; the row itself, the button and the
        // extra return components keep their colors, because the superclass setter is not called.
        textfield.setBackground(newValue);
        for (ReturnField rf : this.displayFieldList) {
            rf.getComponent().setBackground(newValue);
        }
    }

    public boolean isEarlyQuery()
    {
        return this.earlyQuery;
    }

    public void setEarlyQuery(boolean earlyQuery)
    {
        this.earlyQuery = earlyQuery;
    }

    public List getValidationReturnResultSet()
    {
        // Holds the latest query result, and may stay from an earlier check after a later call
        // with blank text returned early.
        return this.validationReturnResultSet;
    }
}
