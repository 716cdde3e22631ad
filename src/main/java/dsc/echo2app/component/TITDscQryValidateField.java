/*
 * Combines a text field, a query button and a row of labels into one input that looks a value up,
 * either through a pop-up query window or through immediate validation against a query definition.
 * The mode decides which path runs: Enter or leaving the text field validates in modes 1 and 2,
 * and the button opens the window in modes 0 and 1. Both paths hand over the same ordered target
 * list and join the stored filter with a condition on the typed text. Registered
 * QryValidationListener objects are called around each open and each validation.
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
 * Extends Row so the text field, button and display labels sit side by side in the order they are
 * added; labels from setDisplayFieldName come after the button.
 */
public class TITDscQryValidateField extends Row {
	public static final int TYPE_Label = 0;
	public static final int TYPE_TextField = 1;
	public static final int TYPE_TextArea = 2;

	/**
	 * Values for setMode; MODE_Validation also hides the query button.
	 */
	public static final int MODE_OpenWin = 0;
	public static final int MODE_OpenWinWithValidation = 1;
	public static final int MODE_Validation = 2;

	private int mode; // 0:只有開窗查詢, 1:開窗查詢 with 立即驗證, 2:立即驗證, 且無查詢按鈕
	private String qryID;
	private String fieldName;
	private String fieldOp;
	private DscField textfield;
	private Button button;
	/**
	 * Labels built from the comma-separated display field names; each is added to the row and
	 * passed as a target when the field opens the window or validates.
	 */
	private ArrayList<ReturnField> displayFieldList = new ArrayList<ReturnField>();
	/**
	 * Extra targets registered with addReturnFieldToComponent; they follow the display labels in
	 * the list given to the window or Validation.
	 */
	private ArrayList<ReturnField> returnFieldToComponentList = new ArrayList<ReturnField>();
	private String returnField;
	/**
	 * Base filter with ? placeholders matched in order by filterParams; it starts empty so the
	 * typed-text condition can be appended without a leading and.
	 */
	private String filter = "";
	private Object[] filterParams;
	/**
	 * Set by doActionPerformed to the window's result on OK, or null otherwise; doValidation also
	 * nulls it on blank input.
	 */
	private List returnResultSet;
	private QryWin qryWin;
	private CheckBoxQryWin checkBoxQryWin;

	private int qryWinType = 1; // 1:新開窗行為, 2:帶有checkbox的開窗行為
	// 產生DscQryValidateField時，設定單筆或多筆選取模式在這
	private int selectionMode = ListSelectionModel.SINGLE_SELECTION; // 0: 單筆選取 2:多筆選取

	private String validationID;
	private Validation validation;
	private QryCondition validationCondition = new QryCondition();

	/**
	 * Passed to each query window as it is built, so a change affects only windows opened later.
	 */
	private boolean earlyQuery = true; // 預設立即查詢

	/**
	 * Builds the text field before the button, then starts in MODE_OpenWin, so the button shows
	 * and the validation handlers do nothing until setMode changes it.
	 */
	public TITDscQryValidateField() {

		fieldName = "";
		textfield = new DscField();
		textfield.setActionCommand("validate");
		textfield.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// In MODE_OpenWin, Enter alone never checks the value.
				if (mode == MODE_OpenWinWithValidation || mode == MODE_Validation) {
					doValidation();
				}
			}
		});
		textfield.addFocusListener(new FocusListener() {
			@Override
			public void focusLost(FocusEvent e) {
				// Leaving the field also validates, so a value confirmed with Enter and then left
				// is validated again.
				if (mode == MODE_OpenWinWithValidation || mode == MODE_Validation) {
					doValidation();
				}
			}

			@Override
			public void focusGained(FocusEvent e) {
			}
		});
		add(textfield);

		button = new Button();
		button.setStyleName("Default.SpeedButton");
		button.setIcon(new ResourceImageReference("/dsc/echo2app/resource/image/btnQueryWindow.gif"));
		button.setDisabledIcon(new ResourceImageReference("/dsc/echo2app/resource/image/btnQueryWindowD.gif"));
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (mode == MODE_OpenWin || mode == MODE_OpenWinWithValidation) {
					doOpenWin();
				}
			}
		});
		add(button);

		setMode(MODE_OpenWin);
	}

	public void setTextFieldInvisible(boolean bb) {
		textfield.setVisible(bb);
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
		// The button is shown in modes 0 and 1 and hidden only in MODE_Validation.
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

	/*
	 * 取得所有Display名稱, 以","串接
	 */
	public String getDisplayFieldName() {
		// Joins names in list order, e.g. fields NAME and DEPT give "NAME,DEPT"; an empty list
		// gives an empty string.
		String s = "";
		if (displayFieldList != null) {
			for (int i = 0; i < displayFieldList.size(); i++) {
				if (i > 0)
					s += ",";
				s += displayFieldList.get(i).getFieldName();
			}
			return s;
		} else {
			return s;
		}
	}

	/*
	 * 依據","分割最新修改 Label欄位名稱
	 */
	public void setDisplayFieldName(String fieldName) {
		// StringUtils.split treats runs of commas as one separator and drops empty tokens, so
		// "A,,B" yields two labels.
		String[] s = StringUtils.split(fieldName, ",");
		for (int i = 0; i < displayFieldList.size(); i++) {
			Component c = displayFieldList.get(i).getComponent();
			// Old labels leave the row before the list is cleared, so repeated calls replace
			// labels instead of adding more.
			remove(c);
		}
		displayFieldList.clear();
		Label label;
		for (int i = 0; i < s.length; i++) {
			label = new Label();
			// 非執行中的 Application 時顯示欄位名稱
			if (!(Application.getActive() instanceof Application)) {
				// The label shows its field name only when no running Application is active; at
				// run time labels start blank.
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
		this.returnField = value;
	}

	public List getReturnResultSet() {
		return returnResultSet;
	}

	public Button getButton() {
		return button;
	}

	public TextField getTextField() {
		return textfield;
	}

	public Extent getTextWidth() {
		return textfield.getWidth();
	}

	public void setTextWidth(Extent extent) {
		textfield.setWidth(extent);
	}

	/**
	 * Entries are read afresh on each doOpenWin and doValidation call, so they must be added
	 * before those run.
	 */
	public void addReturnFieldToComponent(String fieldName, Component c) {
		returnFieldToComponentList.add(new ReturnField(fieldName, c));
	}

	public void clearReturnFieldToComponent() {
		returnFieldToComponentList.clear();
	}

	/**
	 * The typed-text condition and its parameter are appended after these on each query, without
	 * changing the stored values.
	 */
	public void setupFilter(String filter, Object... param) {
		this.filter = filter;
		filterParams = param;
	}

	/**
	 * Listeners get beforeOpenwin/afterOpenwin around the window and beforeValidate/afterValidate
	 * around validation, each with an EventObject whose source is this field.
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
	
	public void setSelectionMode(int selectionMode) {
		this.selectionMode = selectionMode;
	}

	public void doOpenWin() {
		Application.getApp().enqueueCommand(new JavaScriptEval("test();"));

		// call beforeOpenwin
		EventListener[] listeners = getEventListenerList().getListeners(QryValidationListener.class);
		// beforeOpenwin runs before the window is built, so a listener can still change qryID,
		// filter or target fields for this open.
		EventObject qve = new EventObject(this);
		for (int i = 0; i < listeners.length; i++) {
			((QryValidationListener) listeners[i]).beforeOpenwin(qve);
		}

		try {
			// qryWinType 1 builds a QryWin and 2 a CheckBoxQryWin; the selection mode goes both to
			// the constructor and to setSelectionMode.
			if (qryWinType == 1) {
				// 新的開窗行為
				if (selectionMode == ListSelectionModel.SINGLE_SELECTION) {
					qryWin = new QryWin(qryID, ListSelectionModel.SINGLE_SELECTION);
					qryWin.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				} else if (selectionMode == ListSelectionModel.MULTIPLE_SELECTION) {
					qryWin = new QryWin(qryID, ListSelectionModel.MULTIPLE_SELECTION);
					qryWin.setSelectionMode(ListSelectionModel.MULTIPLE_SELECTION);
				}
				//傳遞是否立即查詢
				qryWin.setEarlyQuery(earlyQuery);
			} else if (qryWinType == 2) {
				// 帶有checkbox的開窗行為
				// 0: 單筆查詢。2:多筆查詢
				if (selectionMode == ListSelectionModel.SINGLE_SELECTION) {
					this.checkBoxQryWin = new CheckBoxQryWin(qryID, ListSelectionModel.SINGLE_SELECTION);
					checkBoxQryWin.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				} else if (selectionMode == ListSelectionModel.MULTIPLE_SELECTION) {
					this.checkBoxQryWin = new CheckBoxQryWin(qryID, ListSelectionModel.MULTIPLE_SELECTION);
					checkBoxQryWin.setSelectionMode(ListSelectionModel.MULTIPLE_SELECTION);
				}
				//傳遞是否立即查詢
				checkBoxQryWin.setEarlyQuery(earlyQuery);
			}
		} catch (Exception e) {
			// If building the window throws, the stack trace is printed and the method ends;
			// afterOpenwin is not fired.
			e.printStackTrace();
			return;
		}

		if (qryWinType == 1) {
			qryWin.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					doActionPerformed(e);
				}
			});
		} else if (qryWinType == 2) {
			checkBoxQryWin.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					doActionPerformed(e);
				}
			});
		}

		if (qryWinType == 1) {
			qryWin.setReturnField(returnField);
		} else if (qryWinType == 2) {
			checkBoxQryWin.setReturnField(returnField);
		}

		// Target order: the text field under fieldName, then display labels, then extra
		// components; the text field is left out when fieldName is blank.
		ArrayList<ReturnField> rfl = new ArrayList<ReturnField>();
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

		String inFilter = filter;
		ArrayList<Object> inParamList = new ArrayList<Object>();
		for (int i = 0; filterParams != null && i < filterParams.length; i++) {
			inParamList.add(filterParams[i]);
		}
		// The typed text narrows the query only when fieldName, fieldOp and the text are all
		// non-empty. Example: filter "STATUS=?" with param "A", fieldName "CODE", fieldOp "like"
		// and text "X%" give "STATUS=? and CODE like ?" with params ["A", "X%"]; with an empty
		// filter the result is "CODE like ?".
		if (fieldName != null && fieldName.trim().length() > 0 && fieldOp != null && fieldOp.trim().length() > 0 && textfield.getText().length() > 0) {
			if (inFilter != null && inFilter.trim().length() > 0) {
				inFilter += " and ";
			}
			inFilter += fieldName + " " + fieldOp + " " + "?";
			inParamList.add(textfield.getText());
		}

		if (qryWinType == 1) {
			qryWin.doOpenWin(inFilter, inParamList.toArray());
		} else if (qryWinType == 2) {
			checkBoxQryWin.doOpenWin(inFilter, inParamList.toArray());
		}

		// These two calls run only for QryWin and only after its doOpenWin.
		if (qryWinType == 1) {
			qryWin.setTITWindowPane();
			qryWin.setTITButtonInvisible();
		}
	}

	/**
	 * Runs for every action the current window fires, through the listener added in doOpenWin.
	 */
	private void doActionPerformed(ActionEvent e) {
		// Only the OK command keeps a result; any other command sets returnResultSet to null.
		if (e.getActionCommand().equals("OK")) {

			if (qryWinType == 1) {
				returnResultSet = qryWin.getReturnResultSet();
			} else if (qryWinType == 2) {
				returnResultSet = checkBoxQryWin.getReturnResultSet();
			}
			for (Object ele : returnResultSet) {
				System.out.println(">>>>>>" + ele.toString());
			}

		} else {
			returnResultSet = null;
		}
		System.out.println("********* DscQryValidateField.java 通知開窗查詢後事件 doActionPerformed");
		// call afterOpenwin
		EventListener[] listeners = getEventListenerList().getListeners(QryValidationListener.class);
		EventObject qve = new EventObject(this);
		for (int i = 0; i < listeners.length; i++) {
			((QryValidationListener) listeners[i]).afterOpenwin(qve);
		}

		// Drops the window reference after afterOpenwin, so the next doOpenWin builds a new
		// window.
		if (qryWinType == 1) {
			qryWin = null;
		} else if (qryWinType == 2) {
			checkBoxQryWin = null;
		}
	}

	/**
	 * Method for validation action
	 * 
	 * @return true=validation success, false=validation fail
	 */
	public boolean doValidation() {
		// step 0: 若內容為空字串
		if (textfield.getText().trim().length() == 0) {
			// 1.將相關聯之欄清空。
			clearReturnFieldToComponentValue();
			// 2.將回傳結果清空。
			returnResultSet = null;
			// 3.回傳失敗。
			return false;
		}

		// step 1: call beforeValidate
		EventListener[] listeners = getEventListenerList().getListeners(QryValidationListener.class);
		// Blank input has already returned above without firing any listener.
		EventObject qve = new EventObject(this);
		for (int i = 0; i < listeners.length; i++) {
			((QryValidationListener) listeners[i]).beforeValidate(qve);
		}

		// step 2: create validation object and set and then execute
		try {
			validation = new Validation(qryID);
		} catch (Exception e) {
			e.printStackTrace();
			// A failed Validation construction returns false without clearing targets or calling
			// afterValidate.
			return false;
		}
		validation.setReturnField(returnField);
		// Same target order as doOpenWin: text field, display labels, extra components.
		ArrayList<ReturnField> rfl = new ArrayList<ReturnField>();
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

		String inFilter = filter;
		ArrayList<Object> inParamList = new ArrayList<Object>();
		for (int i = 0; filterParams != null && i < filterParams.length; i++) {
			inParamList.add(filterParams[i]);
		}
		// Unlike doOpenWin, this always compares with equality and ignores fieldOp. Example:
		// filter "STATUS=?" with param "A", fieldName "CODE" and text "X1" give "STATUS=? and
		// CODE=?" with params ["A", "X1"]. The text is passed untrimmed, though the check trims
		// it.
		if (fieldName != null && fieldName.trim().length() > 0 && textfield.getText().trim().length() > 0) {
			if (inFilter != null && inFilter.trim().length() > 0) {
				inFilter += " and ";
			}
			inFilter += fieldName + "=?";
			inParamList.add(textfield.getText());
		}

		boolean result = validation.doValidation(inFilter, inParamList.toArray());
		// On failure the linked targets are cleared and a dialog naming fieldName is built;
		// returnResultSet is not changed here.
		if (!result) {
			clearReturnFieldToComponentValue();
			// setup messagedialog
			ResourceBundle res = ResourceBundle.getBundle("dsc.echo2app.resource.localization.CommonMsg", ApplicationInstance.getActive() == null ? Locale.getDefault() : ApplicationInstance.getActive().getLocale());
			String errorMsg = MessageFormat.format(res.getString("OpenWin.MSG_NoData"), new Object[] { fieldName });
			MessageDialog msgDialog = new MessageDialog(res.getString("OpenWin.MSG_Validation"), errorMsg, MessageDialog.BUTTON_OK);

			// Listeners added through addMessageDialogActionListener are attached to each no-data
			// dialog.
			for (EventListener el : getEventListenerList().getListeners(ActionListener.class)) {
				msgDialog.addActionListener((ActionListener) el);
			}
		}

		// step 3: call afterValidate
		listeners = getEventListenerList().getListeners(QryValidationListener.class);
		// afterValidate fires on both success and failure, after any dialog has been built.
		qve = new EventObject(this);
		for (int i = 0; i < listeners.length; i++) {
			((QryValidationListener) listeners[i]).afterValidate(qve);
		}

		return result;
	}

	/**
	 * Kept in this component's own listener list under ActionListener, then copied onto each
	 * no-data dialog by doValidation.
	 */
	public void addMessageDialogActionListener(ActionListener listener) {
		getEventListenerList().addListener(ActionListener.class, listener);
	}

	public void removeMessageDialogActionListener(ActionListener listener) {
		getEventListenerList().removeListener(ActionListener.class, listener);
	}

	// Clear Component Value when Validation fail
	public void clearReturnFieldToComponentValue() {
		// Blanks extra components and display labels; the text field's own text is left as it is.
		for (int i = 0; i < returnFieldToComponentList.size(); i++) {
			returnFieldToComponentList.get(i).fillValue("");
		}
		for (int i = 0; i < displayFieldList.size(); i++) {
			displayFieldList.get(i).fillValue("");
		}
	}

	@Override
	public void setBackground(Color newValue) {
		// Colours the text field and display labels; super.setBackground is not called, so the
		// row's own background property stays unset.
		textfield.setBackground(newValue);
		for (ReturnField rf : displayFieldList) {
			rf.getComponent().setBackground(newValue);
		}
	}

	/*
	 * 取得是否立即查詢
	 */
	public boolean isEarlyQuery() {
		return earlyQuery;
	}

	/*
	 * 設定是否立即查詢
	 */
	public void setEarlyQuery(boolean earlyQuery) {
		this.earlyQuery = earlyQuery;
	}

}
