/*
 * Shows a text field and a hidden select field in a column and swaps their visibility. Pressing
 * Enter runs the SQL template with the typed text on a connection from Application and fills the
 * select with a "null" placeholder followed by one entry per row. It also copies the first
 * NumOfFields columns of each row into parallel lists, then shows the select in place of the text
 * field. Choosing an entry writes it back to the text field, loads that row's columns into
 * selectedFields and the optional return labels, and swaps back. Registered hosts receive
 * callbacks through their dSCombo2InterFace before and after each step.
 */
package dsc.echo2app.component;

import dsc.echo2app.Application;
import dsc.echo2app.program.DataContent;
import dsc.echo2app.program.DefaultProgram;
import dsc.echo2app.program.DetailContent;

import echopointng.ListBoxEx;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.regex.Matcher;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.SelectField;
import nextapp.echo2.app.TextField;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;
import nextapp.echo2.app.list.DefaultListModel;

import org.apache.commons.lang.StringUtils;

/**
 * 
 * @todo 类说明:一个可输入对呀数据值的扩展选择框组件，一个富文本框+一个扩展列表选框<br>
 * 根据富文本角内容的SQL查询结果，下拉列表框过滤显示
 * 
 */
public class DSCombo2 extends Column {
	private ResourceBundle resourceBundle;
	private nextapp.echo2.app.SelectField selectField1;
	private nextapp.echo2.app.TextField textField1;
	private DefaultListModel model1 = new DefaultListModel();
	private ListBoxEx listBox1;
	private String sOldValue = null;
	private Connection conn;
	private Extent height;
	private Extent width;
	private String SQL;

	/**
	 * Count of leading result columns kept per row; setSelectMultipleFields sets it together with
	 * selectedFields and FieldsList.
	 */
	private int NumOfFields = 1;
	/**
	 * With more than one field, entries read "col1,col2" and only the part before the first comma
	 * returns to the text field.
	 */
	private boolean dropDownDisplayTwoFields = false;
	/**
	 * When true, readData appends each host's callPrePressEnter text to the SQL after a space.
	 */
	private boolean addAnotherWheres = false;
	/**
	 * One list per kept column; result row n sits at index n of every list, which is dropdown
	 * index n + 1 because of the placeholder.
	 */
	private ArrayList FieldsList = new ArrayList();
	private String[] selectedFields;
	private Label[] returnLabels = null;
	/**
	 * returnLabels[i] receives selectedFields[indexOfFields[i]], so each value must be below
	 * NumOfFields.
	 */
	private int[] indexOfFields = null;

	public void setReturnLabel(Label[] returnLabels, int[] indexOfFields) {
		this.returnLabels = returnLabels;
		this.indexOfFields = indexOfFields;
	}

	/**
	 * For example, 3 creates a three-slot selectedFields and three column lists, so columns 1 to 3
	 * of each row are kept.
	 */
	public void setSelectMultipleFields(int NumOfFields) {
		this.NumOfFields = NumOfFields;
		selectedFields = new String[NumOfFields];
		for (int i = 0; i < NumOfFields; i++) {
			FieldsList.add(new ArrayList());
		}
	}

	public TextField getTextField() {
		return this.textField1;
	}

	public SelectField getselectField() {
		return this.selectField1;
	}

	public void setdropDownDisplayTwoFields(boolean dropDownDisplayTwoFields) {
		this.dropDownDisplayTwoFields = dropDownDisplayTwoFields;
	}

	public void setaddAnotherWheres(boolean addAnotherWheres) {
		this.addAnotherWheres = addAnotherWheres;
	}

	public String[] getselectedFields() {
		return this.selectedFields;
	}
	/**
	 * Hosts left null are skipped by every callback below.
	 */
	private DefaultProgram defaultProgram = null;
	private DataContent dataContentProgram = null;
	private DetailContent DetailContentProgram = null;
	public void setdataContentProgram(DataContent dataContentProgram) {
		this.dataContentProgram = dataContentProgram;
	}

	public void setDetailContentProgram(DetailContent DetailContentProgram) {
		this.DetailContentProgram = DetailContentProgram;
	}
	
	public void setdefaultProgram(DefaultProgram defaultProgram) {
		this.defaultProgram = defaultProgram;
	}
	
	
	private DsCombo2InWP WP = null;
	public void setWP(DsCombo2InWP WP){
		this.WP = WP;
	}
	
	/**
	 * 默认宽度150，高度16
	 */
	public DSCombo2() {
		this.width = new Extent(150, Extent.PX);
		// Default size is 150 x 16 px.
		this.height = new Extent(16, Extent.PX);
		initComponents();
		AdjWidthHeight();

	}

	/**
	 * @todo 创建一个指定宽度iWidth和高度iHeight的组件
	 * @param iWidth
	 *            int
	 * @param iHeight
	 *            int
	 */
	public DSCombo2(int iWidth, int iHeight) {
		this.width = new Extent(iWidth, Extent.PX);
		this.height = new Extent(iHeight, Extent.PX);
		initComponents();
		AdjWidthHeight();
	}

	private void AdjWidthHeight() {
		// The children were built as locals in initComponents, so the fields are filled here by id
		// lookup.
		selectField1 = (SelectField) this.getComponent("selectField1");
		selectField1.setModel(model1);
		textField1 = (TextField) this.getComponent("textField1");

		selectField1.setWidth(width);
		textField1.setWidth(width);
		// The select field is 6 px taller than the text field, e.g. 16 gives 22 px.
		selectField1.setHeight(Extent.add(height, new Extent(6, Extent.PX)));
		textField1.setHeight(height);
	}

	/**
	 * @todo 内部程序：根据富文本框输入的内容过滤数据并显示在下拉选择框中
	 * @param e
	 *            ActionEvent
	 */
	private void textField1_click(ActionEvent e) {
		// Connection setup callbacks go to the default, data content and WP hosts before the
		// query.
		if (defaultProgram != null){
			defaultProgram.dSCombo2InterFace.callPrePressEnterSetConn(e);
		}
		if (dataContentProgram != null){
			dataContentProgram.dSCombo2InterFace.callPrePressEnterSetConn(e);
		}
		if (WP != null){
			WP.dSCombo2InterFace.callPrePressEnterSetConn(e);
		}
		sOldValue = textField1.getText().toString();
		readData(sOldValue, e);
		// The select opens with no entry chosen, and the text field is hidden while it shows.
		selectField1.setVisible(true);
		selectField1.setSelectedIndex(-1);
		textField1.setVisible(false);
		
		
		System.out.println("textField1_click");
		
		// callPressEnter runs after the dropdown is filled, for all four host kinds.
		if (defaultProgram != null){
			defaultProgram.dSCombo2InterFace.callPressEnter(e);
		}
		if (dataContentProgram != null){
			dataContentProgram.dSCombo2InterFace.callPressEnter(e);
		}
		if (DetailContentProgram != null){
			DetailContentProgram.dSCombo2InterFace.callPressEnter(e);
		}
		if (WP != null){
			WP.dSCombo2InterFace.callPressEnter(e);
		}
	}
	/**
	 * Queries with the given text through readData2, which appends no host WHERE text, and makes
	 * no host callbacks.
	 */
	public void myTextField1_click(String Text) {
		sOldValue = textField1.getText().toString();
		readData2(Text);
		selectField1.setVisible(true);
		selectField1.setSelectedIndex(-1);
		textField1.setVisible(false);
	}
	/**
	 * @todo 内部程序：选中下拉项后，把选中内容填入文本框，并切换回文本框显示
	 * @param e
	 *            ActionEvent
	 */
	private void selectField1_click(ActionEvent e) {
		// Choosing the placeholder gives the string "null".
		String value = selectField1.getSelectedItem().toString();
		int selectedIndex = selectField1.getSelectedIndex();
        System.out.println("selectedIndex: " + selectedIndex);
		if (NumOfFields >= 1) {
			
			 // Dropdown index 3 reads element 2 of each column list, i.e. the third result row.
			 if (selectedIndex != 0){
				 // 第0项为"null"占位项
				 selectedIndex--;

				 Iterator it = FieldsList.iterator();

				 ArrayList al;
				 String s;
				 int i = 0;

				 while (it.hasNext()) {
					 al = (ArrayList) it.next();
					 // Lists are in column order, so selectedFields[i] holds column i + 1 of the
					 // chosen row.
					 s = (String) al.get(selectedIndex);
					 selectedFields[i] = s;
					 i++;
				 }
			 }else {
				 selectedIndex = 0;
				 // 选回占位项时清掉上次选中的字段值
				 if (selectedFields != null)
					 Arrays.fill(selectedFields, null);
			 }
			 if(selectedFields != null) {
				 System.out.println("selectedFields: " + selectedFields);
			 }else {
				 System.out.println("selectedFields: null");
			 }
		}
		if (!value.equals(new String("null"))) {
			if (NumOfFields > 1 && dropDownDisplayTwoFields) {
				// For example, "A01,Widget" puts "A01" into the text field.
				String[] s = StringUtils.split(value, ",");
				textField1.setText(s[0]);
			} else {
				textField1.setText(value);
			}

			if (returnLabels != null && indexOfFields != null) {
				for (int i = 0; i < returnLabels.length; i++) {
					// For example, indexOfFields {1} sets label 0 to selectedFields[1], the second
					// column.
					returnLabels[i].setText(selectedFields[indexOfFields[i]]);
				}
			}
		}

		sOldValue = null;
		// The placeholder or a blank entry clears the text field and every return label.
		if (value.equals(new String("null")) || value.equals(new String(""))) {
			textField1.setText("");
			if (returnLabels != null) {
				for (int i = 0; i < returnLabels.length; i++) {
					returnLabels[i].setText("");
				}
			}
		} 
		
		// Swaps back so the text field is shown again.
		selectField1.setVisible(false);
		textField1.setVisible(true);
		
		System.out.println("selectField1_click");
		// callClickTriangle runs after the text and labels are updated.
		if (defaultProgram != null){
			defaultProgram.dSCombo2InterFace.callClickTriangle(e);
		}
		if (dataContentProgram != null){
			dataContentProgram.dSCombo2InterFace.callClickTriangle(e);
		}
		if (DetailContentProgram != null){
			DetailContentProgram.dSCombo2InterFace.callClickTriangle(e);
		}
		if (WP != null){
			WP.dSCombo2InterFace.callClickTriangle(e);
		}
	}

	private void readData(String query, ActionEvent e) {
		String sSQL = null;
		// Each query takes its own connection from Application and closes it in finally; this
		// local hides the conn field.
		Connection conn = Application.getApp().getConnection();
		model1.removeAll();
		// The placeholder at index 0 shifts every row by one in the dropdown.
		model1.add(new String("null"));
		
		Statement stmt = null;
		try {
			stmt = conn.createStatement();
			sSQL = SQL;
			// 单引号转义，并按字面替换占位符
			sSQL = sSQL.replaceFirst("@arg0@", Matcher.quoteReplacement(query.replace("'", "''")));

			// Host strings are appended in the order default, data content, detail, WP; a host
			// returning "and x = 1" yields SQL + " and x = 1".
			if (addAnotherWheres){
				if (defaultProgram != null){
					String wheres = defaultProgram.dSCombo2InterFace.callPrePressEnter(e);
					sSQL = sSQL + " " + wheres ;
				}
	            if (dataContentProgram != null){
	            	String wheres = dataContentProgram.dSCombo2InterFace.callPrePressEnter(e);
	            	sSQL = sSQL + " " + wheres ;
	            }
	            if (this.DetailContentProgram != null){
	            	String wheres = DetailContentProgram.dSCombo2InterFace.callPrePressEnter(e);
	            	sSQL = sSQL + " " + wheres ;
	            }
	            if (this.WP != null){
	            	String wheres = WP.dSCombo2InterFace.callPrePressEnter(e);
	            	sSQL = sSQL + " " + wheres ;
	            }
					
			}

			ResultSet rset = stmt.executeQuery(sSQL);
			ArrayList al;
			int i;
			Iterator it2 = null, it = null;

			if (NumOfFields >= 1) {
				// Each column list is cleared, so row indices restart at 0 for this result.
				it2 = FieldsList.iterator();
			}
			while (it2.hasNext()) {
				al = (ArrayList) it2.next();
				al.clear();
			}

			int index = 0;
			while (rset.next()) {
				if (NumOfFields > 1 && dropDownDisplayTwoFields) {
					this.model1.add(rset.getString(1) + "," + rset.getString(2));
				} else {
					this.model1.add(rset.getString(1));
				}
				if (NumOfFields >= 1) {
					it = FieldsList.iterator();
					// JDBC columns are 1-based, so the first list gets column 1, the second gets
					// column 2, and so on.
					i = 1;
					while (it.hasNext()) {
						al = (ArrayList) it.next();
						al.add(index, rset.getString(i));
						i++;
					}
				}
				index++;
			}

		} catch (Exception e1) {
			// On failure the message is printed, and the dropdown keeps the placeholder and any
			// rows already added.
			e1.printStackTrace();
		} finally {
			// 查询失败时也要归还连接
			try {
				if (stmt != null)
					stmt.close();
				conn.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}

	}
	/**
	 * Same as readData, but with no event and no host WHERE text.
	 */
	private void readData2(String query) {
		String sSQL = null;
		Connection conn = Application.getApp().getConnection();
		model1.removeAll();
		model1.add(new String("null"));
		
		Statement stmt = null;
		try {
			stmt = conn.createStatement();
			sSQL = SQL;
			// 单引号转义，并按字面替换占位符
			sSQL = sSQL.replaceFirst("@arg0@", Matcher.quoteReplacement(query.replace("'", "''")));

			ResultSet rset = stmt.executeQuery(sSQL);
			ArrayList al;
			int i;
			Iterator it2 = null, it = null;

			if (NumOfFields >= 1) {
				it2 = FieldsList.iterator();
			}
			while (it2.hasNext()) {
				al = (ArrayList) it2.next();
				al.clear();
			}

			int index = 0;
			while (rset.next()) {
				if (NumOfFields > 1 && dropDownDisplayTwoFields) {
					this.model1.add(rset.getString(1) + "," + rset.getString(2));
				} else {
					this.model1.add(rset.getString(1));
				}
				if (NumOfFields >= 1) {
					it = FieldsList.iterator();
					i = 1;
					while (it.hasNext()) {
						al = (ArrayList) it.next();
						al.add(index, rset.getString(i));
						i++;
					}
				}
				index++;
			}

		} catch (Exception e1) {
			e1.printStackTrace();
		} finally {
			// 查询失败时也要归还连接
			try {
				if (stmt != null)
					stmt.close();
				conn.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}

	}
	public String getTextFieldValue() {
		return this.textField1.getText();
	}

	public void setSQL(String argSQL) {
		this.SQL = argSQL;
	}

	/**
	 * Rebuilds the extent and reapplies sizes to both children.
	 */
	public void setWidth(int iWidth) {
		this.width = null;
		this.width = new Extent(iWidth, Extent.PX);
		AdjWidthHeight();
	}

	public void setHeight(int iHeight) {
		this.height = null;
		this.height = new Extent(iHeight, Extent.PX);
		AdjWidthHeight();
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {
		// Begin initializing components

		nextapp.echo2.app.TextField textField1 = new nextapp.echo2.app.TextField();
		textField1.setId("textField1");
		textField1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				textField1_click(e);
			}
		});

		textField1.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
			}

		});
		add(textField1);
		nextapp.echo2.app.SelectField selectField1 = new nextapp.echo2.app.SelectField();
		selectField1.setId("selectField1");
		// The select starts hidden so the text field shows first.
		selectField1.setVisible(false);
		selectField1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectField1_click(e);
			}
		});
		add(selectField1);
	}
}
