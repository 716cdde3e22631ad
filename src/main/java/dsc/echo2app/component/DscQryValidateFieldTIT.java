/*
 * Combines a text field, a lookup button and optional display labels in one row, so a user can
 * pick a value from a query window or have a typed value checked against a query. In an
 * open-window mode, pressing the button builds a QryWin or CheckBoxQryWin for qryID. It passes
 * that window the return-field mappings and a filter made from setupFilter plus the typed value,
 * and when the window closes it stores the chosen rows. In a validation mode, Enter or focus loss
 * runs doValidation. That method queries through Validation with fieldName matched to the typed
 * text, then either fills the mapped components or clears them and shows a message dialog.
 * Registered QryValidationListeners hear before and after each window and each validation.
 */
package dsc.echo2app.component;

import dsc.echo2app.Application;
import dsc.echo2app.MessageDialog;
import dsc.echo2app.component.event.FocusEvent;
import dsc.echo2app.component.event.FocusListener;
import dsc.echo2app.component.event.QryValidationListener;
import dsc.echo2app.openwin.CheckBoxQryWin;
import dsc.echo2app.openwin.QryWin;
import dsc.echo2app.openwin.ReturnField;
import dsc.echo2app.openwin.Validation;
import dsc.echo2app.query.QryCondition;

import echopointng.command.JavaScriptEval;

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
 * 帶查詢窗及帶驗證的欄位
 * (TIT -> Transaction Inquery Window)
 *
 * <pre>
 * qryID
 * returnField                  回傳至TextField
 * returnResultSet              回傳至 List
 * returnFieldToComponentList:  回傳至其他欄位元件, 可多個同時進行回傳
 * </pre>
 *
 */
public class DscQryValidateFieldTIT extends Row {
    public static final int TYPE_Label = 0;
    public static final int TYPE_TextField = 1;
    public static final int TYPE_TextArea = 2;

    /*
     * 開窗 / 開窗+驗證 / 僅驗證 (不顯示按鈕)
     */
    public static final int MODE_OpenWin = 0;
    public static final int MODE_OpenWinWithValidation = 1;
    public static final int MODE_Validation = 2;
    /**
     * Set through setMode; the button listener acts only in MODE_OpenWin and
     * MODE_OpenWinWithValidation, and the text field listeners act only in the two validation
     * modes.
     */
    private int mode;

    /**
     * Query definition key handed to the QryWin, CheckBoxQryWin and Validation constructors, so it
     * must be set before the first open or validation.
     */
    private String qryID;
    /*
     * 欄位名稱
     */
    private String fieldName;
    /**
     * SQL comparison operator placed between fieldName and the placeholder in the open-window
     * filter; when it is empty the typed value is left out of that filter, and validation uses "="
     * instead of it.
     */
    private String fieldOp;
    private DscField textfield;
    private Button button;
    /*
     * 因為有可能要fill不只一個欄位
     */
    private ArrayList<ReturnField> displayFieldList = new ArrayList();

    /**
     * Extra fieldName-to-component mappings added by addReturnFieldToComponent, merged after the
     * text field and the display labels into the list given to each query window or validation.
     */
    private ArrayList<ReturnField> returnFieldToComponentList = new ArrayList();
    /**
     * Column name passed to setReturnField on the query window and on Validation.
     */
    private String returnField;
    /*
     * Server Side Filter Condition of SQL where
     */
    private String filter = "";
    /**
     * Positional values for the "?" placeholders in filter, in order; the typed value, when it is
     * used, is appended after them.
     */
    private Object[] filterParams;
    /**
     * Rows chosen in the last query window that closed with OK; null after any other close, after
     * validating an empty field, and before any window has closed.
     */
    private List returnResultSet;
    /**
     * Created anew by each doOpenWin for the chosen window type and set back to null by
     * doActionPerformed once that window reports.
     */
    private QryWin qryWin;
    private CheckBoxQryWin checkBoxQryWin;
    /*
     * QryWin=1, CheckBoxQryWin=2
     */
    private int qryWinType = 1;
    /*
     * 0 或 2, 傳給查詢窗
     */
    private int selectionMode = ListSelectionModel.SINGLE_SELECTION;
    /**
     * Position and size applied to a QryWin after it opens; a CheckBoxQryWin does not receive
     * them.
     */
    int windowPaneX = 50;
    int windowPaneY = 280;
    int windowPaneWidth = 500;
    int windowPaneHeight = 300;

    /*
     * 用於驗證輸入值
     */
    private String validationID;
    /**
     * Recreated by every doValidation call.
     */
    private Validation validation;
    /*
     * Validation 用到
     */
    private QryCondition validationCondition = new QryCondition();
    /**
     * Passed to either query window through setEarlyQuery before it opens.
     */
    private boolean earlyQuery = true;

    /**
     * Builds the row as text field, then lookup button; labels added later by setDisplayFieldName
     * come after the button.
     */
    public DscQryValidateFieldTIT() {
        fieldName = "";
        textfield = new DscField();
        textfield.setActionCommand("validate");
        textfield.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (mode == MODE_OpenWinWithValidation || mode == MODE_Validation) {
                    doValidation();
                }
            }
        });
        // Validation runs both on Enter and on focus loss, so one edit can trigger it twice.
        textfield.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {

            }

            public void focusLost(FocusEvent e) {
                if (mode == MODE_OpenWinWithValidation || mode == MODE_Validation) {
                    doValidation();
                }
            }
        });
        add(textfield);
        button = new Button();
        button.setStyleName("Default.SpeedButton");
        button.setIcon(new ResourceImageReference("/dsc/echo2app/resource/image/btnQueryWindow.gif"));
        button.setDisabledIcon(new ResourceImageReference("/dsc/echo2app/resource/image/btnQueryWindowD.gif"));
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (mode == MODE_OpenWin || mode == MODE_OpenWinWithValidation) {
                    doOpenWin();
                }
            }
        });
        add(button);
        // Must follow the button's creation because setMode changes the button's visibility;
        // starting in MODE_OpenWin shows the button and skips validation.
        setMode(MODE_OpenWin);
    }

    /**
     * Passes b straight to setVisible, so true shows the text field and false hides it.
     */
    public void setTextFieldInvisible(boolean b) {
        textfield.setVisible(b);
    }

    public int getMode() {
        return mode;
    }

    /**
     * Hides the lookup button only for MODE_Validation; any other value leaves it visible.
     */
    public void setMode(int mode) {
        this.mode = mode;
        button.setVisible(mode != MODE_Validation);
    }

    public String getQryID() {
        return qryID;
    }

    public void setQryID(String qryID) {
        this.qryID = qryID;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldOperator() {
        return fieldOp;
    }

    public void setFieldOperator(String op) {
        this.fieldOp = op;
    }

    /**
     * Joins the display field names with commas in list order, e.g. labels for NAME and DEPT give
     * "NAME,DEPT"; an empty list gives "".
     */
    public String getDisplayFieldName() {
        String s = "";
        if (displayFieldList != null) {
            for (int i = 0; i < displayFieldList.size(); i++) {
                if (i > 0) {
                    s += ",";
                }
                s += displayFieldList.get(i).getFieldName();
            }
            return s;
        } else {
            return s;
        }
    }

    /**
     * Removes the labels made by any earlier call from the row, then adds one new Label per name
     * at the end of the row. StringUtils.split drops empty tokens, so "A,,B" gives two labels.
     */
    public void setDisplayFieldName(String fieldName) {
        String s[] = StringUtils.split(fieldName, ",");
        for (int i = 0; i < displayFieldList.size(); i++) {
            Component c = displayFieldList.get(i).getComponent();
            remove(c);
        }
        displayFieldList.clear();
        for (int i = 0; i < s.length; i++) {
            Label label = new Label();
            if (!(Application.getActive() instanceof Application)) {
                // Not running inside the Application: show the field name
                label.setText(s[i]);
            }
            displayFieldList.add(new ReturnField(s[i], label));
            add(label);
        }
    }

    public String getReturnField() {
        return returnField;
    }

    public void setReturnField(String value) {
        returnField = value;
    }

    public List getReturnResultSet() {
        return returnResultSet;
    }

    public Button getButton() {
        return button;
    }

    public nextapp.echo2.app.TextField getTextField() {
        return textfield;
    }

    public Extent getTextWidth() {
        return textfield.getWidth();
    }

    public void setTextWidth(Extent extent) {
        textfield.setWidth(extent);
    }

    /**
     * Duplicates are kept, and each entry is filled and cleared on its own.
     */
    public void addReturnFieldToComponent(String fieldName, Component c) {
        returnFieldToComponentList.add(new ReturnField(fieldName, c));
    }

    public void clearReturnFieldToComponent() {
        returnFieldToComponentList.clear();
    }

    /**
     * Replaces both the base SQL condition and its parameters, e.g. setupFilter("STATUS=?", "A")
     * makes every later open and validation start from STATUS=? bound to A.
     */
    public void setupFilter(String f, Object... value) {
        filter = f;
        filterParams = value;
    }

    /**
     * Listeners receive beforeOpenwin, afterOpenwin, beforeValidate and afterValidate, each with
     * an EventObject whose source is this component.
     */
    public void addQryValidationListener(QryValidationListener listener) {
        getEventListenerList().addListener(QryValidationListener.class, listener);
    }

    public void removeQryValidationListener(QryValidationListener listener) {
        getEventListenerList().removeListener(QryValidationListener.class, listener);
    }

    public void setQryWinType(int qryWinType) {

        this.qryWinType = qryWinType;

    }

    /**
     * doOpenWin recognises ListSelectionModel.SINGLE_SELECTION and MULTIPLE_SELECTION when
     * building the window.
     */
    public void setSelectionMode(int selectionMode) {
        this.selectionMode = selectionMode;

    }

    /**
     * Order matters: beforeOpenwin listeners run first, so they can change the filter or other
     * settings before the window is built. The window is then created, its close event is wired to
     * doActionPerformed, the mappings and filter are passed, and the window is opened.
     */
    public void doOpenWin() {

        // Queues an evaluation of the client-side script call test(); for the browser's next
        // update.
        Application.getApp().enqueueCommand(new JavaScriptEval("test();"));
        EventListener[] listeners = getEventListenerList().getListeners(QryValidationListener.class);
        EventObject qve = new EventObject(this);
        for (int i = 0; i < listeners.length; i++) {
            ((QryValidationListener) listeners[i]).beforeOpenwin(qve);
        }
        try {
            if (qryWinType == 1) {
                if (selectionMode == ListSelectionModel.SINGLE_SELECTION) {
                    qryWin = new QryWin(qryID, ListSelectionModel.SINGLE_SELECTION);
                    qryWin.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                    qryWin.setsplitPane1(30);
                } else if (selectionMode == ListSelectionModel.MULTIPLE_SELECTION) {
                    qryWin = new QryWin(qryID, ListSelectionModel.MULTIPLE_SELECTION);
                    qryWin.setSelectionMode(ListSelectionModel.MULTIPLE_SELECTION);
                }
                qryWin.setEarlyQuery(earlyQuery);

            } else if (qryWinType == 2) {
                if (selectionMode == ListSelectionModel.SINGLE_SELECTION) {
                    checkBoxQryWin = new CheckBoxQryWin(qryID, ListSelectionModel.SINGLE_SELECTION);
                    checkBoxQryWin.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                } else if (selectionMode == ListSelectionModel.MULTIPLE_SELECTION) {
                    checkBoxQryWin = new CheckBoxQryWin(qryID, ListSelectionModel.MULTIPLE_SELECTION);
                    checkBoxQryWin.setSelectionMode(ListSelectionModel.MULTIPLE_SELECTION);
                }
                checkBoxQryWin.setEarlyQuery(earlyQuery);

            }
        } catch (Exception e) {
            // If the window cannot be built, nothing opens, and beforeOpenwin is the only listener
            // call made.
            e.printStackTrace();
            return;
        }
        if (qryWinType == 1) {
            qryWin.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    doActionPerformed(e);
            }
            });
        } else if (qryWinType == 2) {
            checkBoxQryWin.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    doActionPerformed(e);
        }
            });
        }
        /*
         * 設定 returnField 回傳給 textField
         */
        if (qryWinType == 1) {
            qryWin.setReturnField(returnField);
        } else if (qryWinType == 2) {
            checkBoxQryWin.setReturnField(returnField);
        }
        /**
         * 設定回傳 欄位
         */
        ArrayList<ReturnField> rfl = new ArrayList();
        // Mapping order is the text field (only when fieldName is set), then the display labels,
        // then the extra components.
        if (fieldName != null && fieldName.trim().length() > 0) {
            rfl.add(new ReturnField(fieldName, getTextField()));
        }
        for (int i = 0; i < displayFieldList.size(); i++) {
            rfl.add(displayFieldList.get(i));
        }
        for (int i = 0; i < returnFieldToComponentList.size(); i++) {
            rfl.add(returnFieldToComponentList.get(i));
        }
        if (qryWinType == 1) {
            qryWin.setReturnFieldToComponentList(rfl);
        } else if (qryWinType == 2) {
            checkBoxQryWin.setReturnFieldToComponentList(rfl);
        }
        /**
         * 開窗過濾條件
         */
        String inFilter = filter;

        ArrayList<Object> inParamList = new ArrayList();
        // Copies the filter parameters into a new list, so appending the typed value leaves
        // filterParams unchanged.
        for (int i = 0; (filterParams != null) && (i < filterParams.length); i++) {
            inParamList.add(filterParams[i]);
        }
        /*
         * 與值合成過濾條件
         */
        if ((fieldName != null && fieldName.trim().length() > 0) && (fieldOp != null && fieldOp.trim().length() > 0)
                && textfield.getText().length() > 0) {
            // Example: filter "STATUS=?" with param A, fieldName CODE, fieldOp LIKE and text X12
            // give "STATUS=? and CODE LIKE ?" with params [A, X12]; with an empty filter the
            // result is just "CODE LIKE ?". The text is used untrimmed.
            if (inFilter != null && inFilter.trim().length() > 0) {
                inFilter += " and ";
            }
            inFilter += fieldName + " " + fieldOp + " " + "?";
            /*
             * 設定開啟視窗時 Qry where 條件值
             */
            inParamList.add(textfield.getText());
        }

        if (qryWinType == 1) {
            qryWin.doOpenWin(inFilter, inParamList.toArray());
        } else if (qryWinType == 2) {
            checkBoxQryWin.doOpenWin(inFilter, inParamList.toArray());
        }

        // Geometry is applied after the QryWin has opened.
        if (qryWinType == 1) {
            qryWin.setTITWindowPane();
            qryWin.setTITButtonInvisible();
            qryWin.setWindowPaneX(windowPaneX);
            qryWin.setWindowPaneY(windowPaneY);
            qryWin.setWindowPaneWidth(windowPaneWidth);
            qryWin.setWindowPaneHeight(windowPaneHeight);
        }

    }

    /**
     * Handles the window's close event. The command "OK" stores the window's selected rows in
     * returnResultSet, and any other command sets it to null. afterOpenwin listeners then read the
     * result through getReturnResultSet, and the window reference is dropped so the next doOpenWin
     * builds a fresh one.
     */
    private void doActionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals("OK")) {
            if (qryWinType == 1) {
                returnResultSet = qryWin.getReturnResultSet();
            } else if (qryWinType == 2) {
                returnResultSet = checkBoxQryWin.getReturnResultSet();
            }
            for (Object ele : returnResultSet) {
                System.out.println(">>>>>>" + ele.toString()); //測試用
            }
        } else {
            returnResultSet = null;
        }
        System.out.println("********* DscQryValidateField.java 通知開窗查詢後事件 doActionPerformed");
        EventListener[] listeners = getEventListenerList().getListeners(QryValidationListener.class);
        EventObject qve = new EventObject(this);
        for (int i = 0; i < listeners.length; i++) {
            ((QryValidationListener) listeners[i]).afterOpenwin(qve);
        }
        if (qryWinType == 1) {
            qryWin = null;
        } else if (qryWinType == 2) {
            checkBoxQryWin = null;
        }

    }

    /**
     * validation 驗證
     * 傳回true 或 false 代表成功或失敗
     *
     * @return doValidation
     */
    public boolean doValidation() {
        // A blank or whitespace-only value fails at once without notifying any listener, and it
        // blanks every display label and mapped component.
        if ((textfield.getText().trim()).length() == 0) {
            clearReturnFieldToComponentValue();
            returnResultSet = null;
            return false;
        }
        EventListener[] listeners = getEventListenerList().getListeners(QryValidationListener.class);
        EventObject qve = new EventObject(this);
        for (int i = 0; i < listeners.length; i++) {
            ((QryValidationListener) listeners[i]).beforeValidate(qve);
        }
        try {
            // If no Validation can be built for qryID, the method returns false after
            // beforeValidate, with no afterValidate and no message.
            validation = new Validation(qryID);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        validation.setReturnField(returnField);
        ArrayList<ReturnField> rfl = new ArrayList();
        if (fieldName != null && fieldName.trim().length() > 0) {
            rfl.add(new ReturnField(fieldName, getTextField()));
        }
        for (int i = 0; i < displayFieldList.size(); i++) {
            rfl.add(displayFieldList.get(i));
        }
        for (int i = 0; i < returnFieldToComponentList.size(); i++) {
            rfl.add(returnFieldToComponentList.get(i));
        }
        validation.setReturnFieldToComponentList(rfl);
        /**
         * 開窗過濾條件
         */
        String inFilter = filter;
        ArrayList<Object> inParamList = new ArrayList();
        for (int i = 0; (filterParams != null) && (i < filterParams.length); i++) {
            inParamList.add(filterParams[i]);
        }
        /**
         * 與值合成過濾條件
         */
        if ((fieldName != null && fieldName.trim().length() > 0) && textfield.getText().trim().length() > 0) {
            // Unlike doOpenWin, this always matches with fieldName=? whatever fieldOp holds, and
            // it binds the untrimmed text. For example, an empty filter, fieldName CODE and text "
            // X1" give "CODE=?" with [" X1"].
            if (inFilter != null && inFilter.trim().length() > 0) {
                inFilter += " and ";
            }
            inFilter += fieldName + "=?";
            /**
             * 設定驗證時 Qry where 條件值
             */
            inParamList.add(textfield.getText());
        }

        // On failure the mapped components are blanked here before the message is built.
        boolean result = validation.doValidation(inFilter, inParamList.toArray());
        if (!result) {

            clearReturnFieldToComponentValue();

            // The bundle follows the active application's locale, or the JVM default when none is
            // active; fieldName fills argument {0} of the no-data text.
            ResourceBundle res = ResourceBundle.getBundle("dsc.echo2app.resource.localization.CommonMsg",
                    ApplicationInstance.getActive() == null ? Locale.getDefault() : ApplicationInstance.getActive()
                            .getLocale());
            String errorMsg = MessageFormat.format(res.getString("OpenWin.MSG_NoData"), new Object[] { fieldName });

            MessageDialog msgDialog =
                    new MessageDialog(res.getString("OpenWin.MSG_Validation"), errorMsg, MessageDialog.BUTTON_OK);

            // Hands the dialog the ActionListeners registered through
            // addMessageDialogActionListener, so callers receive its button events.
            for (EventListener listener : getEventListenerList().getListeners(ActionListener.class)) {
                msgDialog.addActionListener((ActionListener) listener);

            }
        }
        // afterValidate fires for success and failure alike, after the result is known.
        listeners = getEventListenerList().getListeners(QryValidationListener.class);
        qve = new EventObject(this);
        for (int i = 0; i < listeners.length; i++) {
            ((QryValidationListener) listeners[i]).afterValidate(qve);
        }
        return result;
    }

    /*
     * EventListener 新增/移除
     */
    public void addMessageDialogActionListener(ActionListener listener) {
        // ActionListeners stored here are handed to each failure dialog that doValidation creates.
        getEventListenerList().addListener(ActionListener.class, listener);
    }

    public void removeMessageDialogActionListener(ActionListener listener) {
        getEventListenerList().removeListener(ActionListener.class, listener);
    }

    /**
     * Fills every extra mapped component and every display label with an empty string; the text
     * field itself keeps its text.
     */
    public void clearReturnFieldToComponentValue() {
        for (int i = 0; i < returnFieldToComponentList.size(); i++) {
            returnFieldToComponentList.get(i).fillValue("");
        }
        for (int i = 0; i < displayFieldList.size(); i++) {
            displayFieldList.get(i).fillValue("");
        }
    }

    /**
     * 複寫 setBackground 設定 textfield 及 displayFieldList 的 label 欄位
     */
    @Override
    public void setBackground(Color newValue) {
        // Colors the text field and each display label; the row itself and the button are not
        // colored.
        textfield.setBackground(newValue);
        for (ReturnField rf : displayFieldList) {
            rf.getComponent().setBackground(newValue);
        }
    }

    public boolean isEarlyQuery() {
        return earlyQuery;
    }

    public void setEarlyQuery(boolean earlyQuery) {
        this.earlyQuery = earlyQuery;
    }

    /**
     * Window coordinates and size take effect on the next QryWin that opens.
     */
    public void setWindowPaneX(int x) {

        this.windowPaneX = x;
    }

    public void setWindowPaneY(int y) {

        this.windowPaneY = y;
    }

    public void setWindowPaneWidth(int width) {

        this.windowPaneWidth = width;
    }

    public void setWindowPaneHight(int height) {

        this.windowPaneHeight = height;
    }
}
