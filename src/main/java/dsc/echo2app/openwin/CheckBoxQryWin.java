/*
 * Shows a modal query dialog in which the user filters a result set by one field, an operator and
 * a value or range, pages through the results, and ticks rows in one or two checkbox columns
 * before confirming. A caller constructs it and sets a query id, which builds an XmlDAO and the
 * default return fields. The caller may then set the checkbox mode, column titles and initial
 * selections, and calls doOpenWin, which builds the window and table and loads the first results.
 * The checkbox renderers, the table listeners and the bulk-select buttons share per-row CheckBox
 * arrays for the visible page, per-page flag arrays and currentPage, and keep them in step with
 * the table's selection model. On OK, doConfirm copies the chosen rows' return fields into
 * returnResultSet or into ReturnField components, the window closes and the event goes on to
 * listeners added with addActionListener.
 */
package dsc.echo2app.openwin;

import dsc.dao.XmlDAO;
import dsc.echo2app.Application;
import dsc.echo2app.component.DscDateField;
import dsc.echo2app.component.DscField;
import dsc.echo2app.component.DscPageNavigator;
import dsc.echo2app.component.DscWindowPane;
import dsc.echo2app.component.table.DscPageableSortableTable;
import dsc.echo2app.component.table.PageableSortableTableModel;
import dsc.echo2app.program.QueryHelper;
import dsc.echo2app.query.QryCondition;
import dsc.util.function.UIDataFieldUtil;

import echopointng.table.DefaultPageableSortableTableModel;
import echopointng.table.SortableTableColumn;

import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Comparator;
import java.util.EventListener;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import nextapp.echo2.app.ApplicationInstance;
import nextapp.echo2.app.Border;
import nextapp.echo2.app.Button;
import nextapp.echo2.app.CheckBox;
import nextapp.echo2.app.Color;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.ContentPane;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Grid;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.MutableStyle;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.SelectField;
import nextapp.echo2.app.SplitPane;
import nextapp.echo2.app.Table;
import nextapp.echo2.app.TextField;
import nextapp.echo2.app.Window;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;
import nextapp.echo2.app.event.ChangeEvent;
import nextapp.echo2.app.event.ChangeListener;
import nextapp.echo2.app.event.EventListenerList;
import nextapp.echo2.app.layout.GridLayoutData;
import nextapp.echo2.app.list.DefaultListModel;
import nextapp.echo2.app.list.ListSelectionModel;
import nextapp.echo2.app.table.DefaultTableColumnModel;
import nextapp.echo2.app.table.TableCellRenderer;
import nextapp.echo2.app.table.TableColumnModel;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Serves as the content of its own DscWindowPane and as the ActionListener of the four bulk-select
 * buttons; callers register their own listeners through addActionListener.
 */
public class CheckBoxQryWin extends ContentPane implements ActionListener {
	/**
	 * Renders the first checkbox column: each render replaces the row's CheckBox in checkBoxList
	 * and records the table's current page, which the other handlers use to index the flag arrays.
	 */
	public class CheckboxCellRenderer implements TableCellRenderer, ActionListener {

		public CheckboxCellRenderer() {	
			super();
		}

		/**
		 * Stores the box at checkBoxList[row], an array of rowsPerPage slots, so the row index
		 * must stay below that size.
		 */
		public CheckBox getTableCellRendererComponent(Table table, Object value, int column, int row) {
			// Only this renderer updates currentPage; CheckboxCellRenderer2 and the button
			// handlers read the value left here.
			currentPage = ((PageableSortableTableModel) resultTable.getModel()).getCurrentPage();
			checkBoxList[row] = new CheckBox();
			checkBoxList[row].addActionListener(this);
			// With two boxes in multiple mode a box shows ticked only when its row is selected and
			// the flag for this page and row is set; a selected row without the flag keeps the new
			// box's default unticked state.
			if (bTwoCheckBox && selectionMode == ListSelectionModel.MULTIPLE_SELECTION) {
				if (resultTable.getSelectionModel().isSelectedIndex(row )) {
					if (bCheckBoxList[currentPage][row]) {
						checkBoxList[row].setSelected(true);
					}
				}
				else {	
					checkBoxList[row].setSelected(false);		
				}
			}
			else {
				// In every other case the box simply mirrors the row's selection.
				if (resultTable.getSelectionModel().isSelectedIndex(row )) {   
					checkBoxList[row].setSelected(true);
				}
				else {	
					checkBoxList[row].setSelected(false);		
				}
			}
								
			return checkBoxList[row];
		}

		/**
		 * Finds which of the first ten boxes fired by identity. With two boxes, ticking sets the
		 * page flag and selects the row if needed; unticking only clears the flag and leaves the
		 * row selected. With one box the tick state sets or clears the row selection directly.
		 */
		public void actionPerformed(ActionEvent e) {
			for (int i = 0; i  < 10; i++) {
			  	 	if (e.getSource() == checkBoxList[i]) {
			  	 	 	if (bTwoCheckBox) {
			  	 	 		if (checkBoxList[i].isSelected()) {
			  	 	 			bCheckBoxList[currentPage][i] = true;
			  					if (!resultTable.getSelectionModel().isSelectedIndex(i)) {
			  						resultTable.getSelectionModel().setSelectedIndex(i, true);
			  						// tableDoClicked runs only after a new selection, so boxes of
			  						// rows that are still selected pick up their stored flags
			  						// again.
			  						tableDoClicked();		
			  					}
			  					
			  	 	 		}
			  	 	 		else {
			  	 	 			bCheckBoxList[currentPage][i] = false;
			  	 	 		}
			  	 	 		
			  	 	 	} 
			  	 	 	else {
	  	 	 				if (checkBoxList[i].isSelected()) { 
			  					resultTable.getSelectionModel().setSelectedIndex(i, true);
			  				}
			  				else {
			  					resultTable.getSelectionModel().setSelectedIndex(i, false);
		
			  				}
			  	 	 	}
	   				}
	   				
	   			}
       }
		
	} //END public class CheckboxCellRenderer implements TableCellRenderer, ActionListener {
	
	/**
	 * Renders the second checkbox column, which initUI adds only in two-box mode; it keeps boxes
	 * in checkBoxList2 and flags in bCheckBoxList2 but does not update currentPage.
	 */
	public class CheckboxCellRenderer2 implements TableCellRenderer, ActionListener {

		public CheckboxCellRenderer2() {	
			super();
		}

		public CheckBox getTableCellRendererComponent(Table table, Object value, int column, int row) {
			
			checkBoxList2[row] = new CheckBox();

			checkBoxList2[row].addActionListener(this);
			if (bTwoCheckBox && selectionMode == ListSelectionModel.MULTIPLE_SELECTION) {
				if (resultTable.getSelectionModel().isSelectedIndex(row )) {
					if (bCheckBoxList2[currentPage][row]) {
						checkBoxList2[row].setSelected(true);
					}
				}
				else {	
					checkBoxList2[row].setSelected(false);		
				}
			}
			else {
				if (resultTable.getSelectionModel().isSelectedIndex(row )) {   
					checkBoxList2[row].setSelected(true);
				}
				else {	
					checkBoxList2[row].setSelected(false);		
				}
			}
			return checkBoxList2[row];
		}

		/**
		 * Works like the first renderer's handler for the second box, but acts only when
		 * bTwoCheckBox is set; unticking clears only the flag.
		 */
		public void actionPerformed(ActionEvent e) {
			for (int i = 0; i  < 10; i++) {
			  	 	if (e.getSource() == checkBoxList2[i]) {
			  	 	 	if (bTwoCheckBox) {
			  	 	 		if (checkBoxList2[i].isSelected()) {
			  	 	 			bCheckBoxList2[currentPage][i] = true;
			  					if (!resultTable.getSelectionModel().isSelectedIndex(i)) {
			  						resultTable.getSelectionModel().setSelectedIndex(i, true);
			  						tableDoClicked();		
			  					}
			  					
			  	 	 		}
			  	 	 		else {
			  	 	 			bCheckBoxList2[currentPage][i] = false;
			  	 	 		}
			  	 	 		
			  	 	 	} 
	   				}
	   			
	   		}
       }
		
	} //END public class CheckboxCellRenderer2 implements TableCellRenderer,
	/**
	 * Orders data-column values as strings: null sorts after any non-null value, and the rest
	 * compare by String.compareTo, so "10" comes before "9"; a value that is not a String throws
	 * ClassCastException.
	 */
	private static final Comparator INT_COMPARATOR = new Comparator() {

		public int compare(Object o1, Object o2) {
			if ((o1 == null) && (o2 == null)) {
				return 0;
			}
			else if (o1 == null) {
				return 1;
			}
			else if (o2 == null) {
				return -1;
			}
			else {
				
				return ((String) o1).compareTo((String) o2);
				
			}
		}
	}; //END private static final Comparator INT_COMPARATOR = new Comparator(){
	
	/**
	 * Lists the query fields; the selected index picks the QryField whose type decides the value
	 * inputs.
	 */
	private SelectField fieldName_SelectField;
	private SelectField operator_SelectField;
	/**
	 * Holds valueComponent1, replaced whenever the selected field changes; value2_Row holds
	 * valueComponent2 in the same way.
	 */
	private Row value1_Row;
	private Button query_Button;
	private Row value2_Row;
	private DscPageNavigator dscPageNavigation1;
	private DscPageableSortableTable resultTable;
	private ResourceBundle resourceBundle;
	private static final Logger logger=Logger.getLogger(CheckBoxQryWin.class);

	/**
	 * Recreated by each doOpenWin; OK and Cancel close it.
	 */
	private DscWindowPane windowPane;
	private String qryID;
	/**
	 * Names of the fields copied out on confirm, taken from the DAO's query fields by setQueryID
	 * or from a comma list by setReturnField.
	 */
	private String[] returnFields;
	/**
	 * Filled by doConfirm with one list of string values per chosen row and cleared at the start
	 * of each confirm, so after Cancel it still holds the previous confirm's result.
	 */
	private ArrayList returnResultSet = new ArrayList();
	
	//楔入欄位回傳之List
	private ArrayList<ReturnField> returnFieldToComponentList;
	private Component valueComponent1;
	private Component valueComponent2;
	/**
	 * Fixed by the constructor; doConfirm, the renderers and button enabling read this field,
	 * while setSelectionMode changes only the table's selection model.
	 */
	private int selectionMode = ListSelectionModel.SINGLE_SELECTION;
	/**
	 * Base condition passed to doOpenWin; doQuery ANDs the user's condition onto it and puts
	 * filterParams ahead of the user's values.
	 */
	private String filter = "";
	private Object[] filterParams;
	/**
	 * Null until setQueryID gets a non-blank id; the query, the field list and the window position
	 * and size all come from it.
	 */
	private XmlDAO xmlDAO;
	private EventListenerList listenerList;
	
	//是否在執行OpenWin時便查詢該資料
	private boolean earlyQuery = true;
	/**
	 * Must be set before doOpenWin, since initUI reads it to decide how many checkbox columns to
	 * build and where the data columns start.
	 */
	private boolean bTwoCheckBox = false; //false: 一個CheckBox;   true: 兩個CheckBox
	/**
	 * Used as a header only in two-box mode; a single box column is headed "1st".
	 */
	private String title1stColumn; //第一個CheckBox欄位的標題
	private String title2ndColumn; //第二個CheckBox欄位的標題
	public void setTitle1stColumn(String title1stColumn) {
		this.title1stColumn = title1stColumn;
	}
	public void setTitle2ndColumn(String title2ndColumn) {
		this.title2ndColumn = title2ndColumn;
	}

	/**
	 * Initial selected indices of the operator and field selects, applied by initUI, so they must
	 * be set before doOpenWin.
	 */
	private int openWinQryOp = 0;
	private int openWinQryFieldName = 0;
	public void setOpenWinQryOp(int openWinQryOp) {
		this.openWinQryOp = openWinQryOp;
	}

	public void setOpenWinQryFieldName(int openWinQryFieldName) {
		this.openWinQryFieldName = openWinQryFieldName;
	}

	public DscPageableSortableTable getResultTable() {
		return this.resultTable;
	}

	public boolean isBTwoCheckBox() {
		return bTwoCheckBox;
	}
	public void setBTwoCheckBox(boolean twoCheckBox) {
		bTwoCheckBox = twoCheckBox;
	}

	/**
	 * selectionMode is stored before initComponents runs, because that method disables the
	 * bulk-select buttons in single mode.
	 */
	public CheckBoxQryWin(int selectionMode) {
		super();
		this.selectionMode = selectionMode;
		initComponents();
	}

	public CheckBoxQryWin(String queryID, int selectionMode) throws Exception{
		this(selectionMode);
		setQueryID(queryID);
	}

	public String getQueryID() {
		return qryID;
	}

	/**
	 * Resets returnFields and xmlDAO first; a null or blank id leaves both null, so doOpenWin
	 * later returns without showing anything. Otherwise every query field's name becomes a return
	 * field, and a null field list leaves returnFields null.
	 */
	public void setQueryID(String queryID) throws Exception {
		this.qryID = queryID;
		returnFields = null;
		xmlDAO = null;
		if (queryID==null || queryID.trim().length() == 0) {	
			return;
		}

		xmlDAO = new XmlDAO(qryID);
		List fieldList = xmlDAO.getQryField();
		if (fieldList !=null) {
			returnFields = new String[fieldList.size()];
			for (int i=0; i<fieldList.size(); i++) {
				returnFields[i] = ((QryField) fieldList.get(i)).getFieldName();
			}
		}
		
	}
	
		/**
		 * Joins the return fields with commas, e.g. {"A","B"} gives "A,B"; no fields gives "".
		 */
		public String getReturnField() {
			if (returnFields!=null && returnFields.length>0) {
				String result="";
				for (int i=0; i<returnFields.length; i++) {
					if (i>0) {
						result += ",";
					}
					result += returnFields[i];
				}
				return result;
			}
			else {
				return "";
			}
		
		} //END public String getReturnField() {


	/**
	 * StringUtils.split treats adjacent commas as one and drops empty tokens, so "A,,B" gives
	 * {"A","B"}; null input gives null.
	 */
	public void setReturnField(String returnField) {
		returnFields = StringUtils.split(returnField, ",");
		
	} //END public void setReturnField(String returnField) {

	
	/**
	 * 設定回傳欄位與component對應關係之設定
	 * 
	 * @param returnFieldToComponentList the returnFieldToComponentList to set
	 */
	public void setReturnFieldToComponentList(ArrayList<ReturnField> returnFieldToComponentList) {
		this.returnFieldToComponentList = returnFieldToComponentList;
	}
	
	public List<ReturnField> getReturnFieldToComponentList() {
		return returnFieldToComponentList;
	}
	
	public List getReturnResultSet() {
		return returnResultSet;
	}
	
	public int getSelectionMode() {
		// Reads the table's selection model, which can differ from the selectionMode field after
		// setSelectionMode.
		return resultTable.getSelectionModel().getSelectionMode();
	}
	
	public void setSelectionMode(int selectionMode) {
		resultTable.getSelectionModel().setSelectionMode(selectionMode);
	}


	public void doOpenWin() {
		// Passes a null filter with an empty parameter array.
		doOpenWin(null);
	}
	
	/**
	 * 
	 * @param filter "xx=? and yy=?"
	 * @param params "aaa", 123
	 */
	public void doOpenWin(String filter, Object ... params) {
		// Each call builds a new window pane; without a DAO nothing is shown. The filter is stored
		// for doQuery and handed to the DAO, the query runs only when earlyQuery is set, and
		// refreshResultTable then fills the table from whatever result set the DAO holds.
		System.out.println("******QryWinCBox********** doOpenWin(String filter, Object...params) {");
		this.filter = filter;
		this.filterParams = params;
		
		if (xmlDAO == null)
			return ;
		initUI();
		
		// The filter is set on the DAO before the query, so the first results already respect it.
		xmlDAO.setFilterCondition(filter, filterParams);
		if (earlyQuery) { //initUI()後開始查詢
			xmlDAO.doQueryData();
		}
		refreshResultTable();
		
	} // END public void doOpenWin(String filter, Object... params)

	public void addActionListener(ActionListener l) {
		getEventListenerList().addListener(ActionListener.class, l);
	}
	
	/**
	 * Forwards the dialog's own button event, so listeners see action command "OK" or "CANCEL";
	 * when no listener list was ever created, nothing is sent.
	 */
	private void fireActionPerformed(ActionEvent e) {
		if (hasEventListenerList()) {
			EventListener[] listeners = getEventListenerList().getListeners(ActionListener.class);
			for (int i = 0; i < listeners.length; i++) {
				((ActionListener) listeners[i]).actionPerformed(e);
			}
		}
	}
	/**
	 * Builds the window and the table for the current DAO. The window size is the DAO's size plus
	 * 100 wide and 50 high, with the screen size as maximum; the pane is modal and is added to the
	 * default window's content only when that window and content exist.
	 */
	private void initUI() {
		// windowPane
		windowPane = new DscWindowPane();
		windowPane.setStyleName("Default.Window");
		Point p = xmlDAO.getWindowLocation();
		windowPane.setPositionX(new Extent(p.x));
		windowPane.setPositionY(new Extent(p.y));
		Dimension dim = xmlDAO.getWindowSize();
		windowPane.setWidth(new Extent(dim.width + 100));
		windowPane.setHeight (new Extent(dim.height + 50));
		windowPane.setMaximumWidth(new Extent (Application.getApp().getScreenWidth()));
		windowPane.setMaximumHeight (new Extent (Application.getApp().getScreenHeight()));
		windowPane.setTitle(resourceBundle.getString("OpenWin.DLG_WindowTitle"));
		windowPane.setModal(true);
		windowPane.add(this);

		Window win = Application.getApp().getDefaultWindow();
		if (win != null && win.getContent() != null) {
			win.getContent().add(windowPane);
		}
		
		// fieldName_SelectField
		DefaultListModel lsmQry = new DefaultListModel();
		for (int i=0; i<xmlDAO.getQryField().size(); i++) {
			lsmQry.add(xmlDAO.getQryField().get(i));
		}
		fieldName_SelectField.setModel(lsmQry);
		fieldName_SelectField.setSelectedIndex(openWinQryFieldName);
		
		// operator_SelectField
		DefaultListModel lsmOp = new DefaultListModel();
		QryCondition.Operator[] ops = QryCondition.Operator.values();
		for (int i=0; i<ops.length; i++) {
			lsmOp.add(ops[i]);
		}		
		operator_SelectField.setModel(lsmOp);
		operator_SelectField.setSelectedIndex(openWinQryOp);
		// Setting the selected indices above does not go through the selects' action listeners, so
		// fieldNameSelectChange is called here to create value inputs for the initial field.
		fieldNameSelectChange();
		
		
		// CHECKBOX初始化 設定資料
		rowsPerPage = 10;
		checkBoxList  = new CheckBox[rowsPerPage];
		checkBoxList2 = new CheckBox[rowsPerPage];
		bCheckBoxList = new boolean[100][rowsPerPage];
		bCheckBoxList2 = new boolean[100][rowsPerPage];
		for (int i = 0 ; i < 100; i ++) {
			for (int j = 0 ; j < rowsPerPage; j++) {
				bCheckBoxList[i][j] = false;
				bCheckBoxList2[i][j] = false;
			}
		}
		
		resultTable.setStyleName("Table.DscPageableSortableTable");
		TableColumnModel columnModel = new DefaultTableColumnModel();
		
		// Column 0 is always the first checkbox column; column 1 is the second only in two-box
		// mode.
		SortableTableColumn tableColumn = new SortableTableColumn(0);
		tableColumn.setWidth(new Extent(60));
		tableColumn.setCellRenderer(new CheckboxCellRenderer());
		tableColumn.setHeaderRenderer(resultTable.getDefaultHeaderRenderer());
		tableColumn.setModelIndex(0);
		if (bTwoCheckBox) {
			tableColumn.setHeaderValue(title1stColumn);
		}
		else {
			tableColumn.setHeaderValue("1st");
		}
		columnModel.addColumn(tableColumn);
		
		if (bTwoCheckBox) {
			tableColumn = new SortableTableColumn(1);
			tableColumn.setWidth(new Extent(60));
			tableColumn.setCellRenderer(new CheckboxCellRenderer2());
			tableColumn.setHeaderRenderer(resultTable.getDefaultHeaderRenderer());
			tableColumn.setModelIndex(1);
			tableColumn.setHeaderValue(title2ndColumn);
			columnModel.addColumn(tableColumn);
		}
		
		// Data columns follow the checkbox columns: with two boxes and three query fields, fields
		// 0 to 2 sit at model columns 2, 3 and 4, and column i takes its header from field i minus
		// the offset. refreshResultTable and doConfirm use the same offset.
		int initialValueOfIndex_i = 1;
		if (bTwoCheckBox) {
			initialValueOfIndex_i = 2;
		}
		// 資料欄位接在CheckBox欄位之後
		for (int i=initialValueOfIndex_i; i<xmlDAO.getQryField().size()+initialValueOfIndex_i; i++) {
			tableColumn = new SortableTableColumn(i);
			tableColumn.setHeaderRenderer(resultTable.getDefaultHeaderRenderer());				
			tableColumn.setComparator(INT_COMPARATOR);
			tableColumn.setModelIndex(i);
			tableColumn.setHeaderValue(((QryField) xmlDAO.getQryField().get(i-initialValueOfIndex_i)).getShowText());
			columnModel.addColumn(tableColumn);
		}
		
		resultTable.setColumnModel(columnModel);
		
		// A new model is created on each open and given the table's selection model.
		PageableSortableTableModel model = new PageableSortableTableModel(columnModel);
		resultTable.setModel(model);
		model.setSelectionModel(resultTable.getSelectionModel());
			
		// These listeners are added on every initUI call, to the same resultTable.
		resultTable.addActionListener(new tableActionListener());
		resultTable.getSelectionModel().addChangeListener(new selectionModelChangeListener());
		
		dscPageNavigation1.setTable(resultTable);
		// The navigator's page size comes from system info, while the flag arrays and box slots
		// above are sized for 10 rows per page.
		dscPageNavigation1.setRowsPerPage(Application.getApp().getSystemInfo().getBrowserPageRecord());
		resultTable.setSelectionEnabled(true);

	} // END private void initUI() {
	

	class tableActionListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			tableDoClicked();
		} // END public void actionPerformed(ActionEvent e) {
	} // END class tableActionListener implements ActionListener {
	
	/**
	 * In two-box mode, re-syncs the visible page's boxes with the selection. Selected rows get
	 * their flagged boxes ticked, never unticked here; unselected rows have ticked boxes unticked
	 * and their flags cleared, so deselecting a row drops its flags on this page.
	 */
	void tableDoClicked() {
		if (bTwoCheckBox) {
			for (int i = 0; i< rowsPerPage; i++) { 
				if (resultTable.getSelectionModel().isSelectedIndex(i)) {    
					if (bCheckBoxList[currentPage][i] ) {
						checkBoxList[i].setSelected(true);
					}
					
					if (bCheckBoxList2[currentPage][i]) {
						checkBoxList2[i].setSelected(true);
					}
				}
	   			else {
	   				if ((checkBoxList[i] != null) && checkBoxList[i].isSelected()) {
	   					checkBoxList[i].setSelected(false);
	   					
	   					bCheckBoxList[currentPage][i] = false;
	   				}

	   				if ((checkBoxList2[i] != null) && checkBoxList2[i].isSelected()) {
	   					checkBoxList2[i].setSelected(false);
	   					bCheckBoxList2[currentPage][i] = false;
	   				}	
	   			}
			}
		}
	}

	/**
	 * In one-box mode, mirrors every selection change into the first column's boxes for the
	 * visible page.
	 */
	class selectionModelChangeListener implements ChangeListener  {
		
		public void stateChanged (ChangeEvent e) {
			if (!bTwoCheckBox) {
           for (int i = 0; i< rowsPerPage; i++) {
   			 	
   			 	if (resultTable.getSelectionModel().isSelectedIndex(i)) { 
   			 		checkBoxList[i].setSelected(true);
           }
   			 	else {
   			 		if (checkBoxList[i] != null) {
      			 	checkBoxList[i].setSelected(false);
   			 		}
           }
			  } //end of for loop
			}		
		} //end of   public void stateChanged (ChangeEvent e) {
	}// END class selectionModelChangeListener implements ChangeListener  {

	/**
	 * Maps a field type code to an input, case-insensitively: "S" gives a TextField, "N" a
	 * DscField, "D" a DscDateField; any other code gives null, which operatorSelectChange skips.
	 */
	private Component createField(String type) {
		if (type.equalsIgnoreCase("S")) {
			return new TextField();
		} else if (type.equalsIgnoreCase("N")) {
			return new DscField();
		} else if (type.equalsIgnoreCase("D")) {
			return new DscDateField();
		} 
		return null;
	}
	/**
	 * Replaces both value inputs with fresh ones of the selected field's type, so typed values are
	 * lost on a field change, then re-applies the operator's enable state. With no selection (-1)
	 * the inputs stay as they are.
	 */
	private void fieldNameSelectChange() {
		if (fieldName_SelectField.getSelectedIndex() != -1) {
			QryField  qf = (QryField) xmlDAO.getQryField().get(fieldName_SelectField.getSelectedIndex());
			valueComponent1 = createField(qf.getType());
			value1_Row.removeAll();
			value1_Row.add(valueComponent1);
			
			valueComponent2 = createField(qf.getType());
			value2_Row.removeAll();
			value2_Row.add(valueComponent2);

			operatorSelectChange();
		}
	}
	/**
	 * The operator's input count decides which inputs are editable: 0 disables both, 1 enables
	 * only the first, 2 enables both. Disabled inputs turn light gray and enabled ones white; any
	 * other count leaves them unchanged.
	 */
	private void operatorSelectChange() {
		if (operator_SelectField.getSelectedIndex()!=-1) {
			String operatorStr = operator_SelectField.getSelectedItem().toString();
			int n = QueryHelper.getInputCount(QryCondition.Operator.value(operatorStr));
			if (n==0) {
				if (valueComponent1!=null) {
					valueComponent1.setEnabled(false);
					valueComponent1.setBackground(Color.LIGHTGRAY);
				}
				if (valueComponent2!=null) {
					valueComponent2.setEnabled(false);
					valueComponent2.setBackground(Color.LIGHTGRAY);
				}
			}
			else if (n==1) {
				if (valueComponent1!=null) {
					valueComponent1.setEnabled(true);
					valueComponent1.setBackground(Color.WHITE);
				}
				if (valueComponent2!=null) {
					valueComponent2.setEnabled(false);
					valueComponent2.setBackground(Color.LIGHTGRAY);
				}
				
			}			
			else if (n==2) {
				if (valueComponent1!=null) {
					valueComponent1.setEnabled(true);
					valueComponent1.setBackground(Color.WHITE);
				}
				if (valueComponent2!=null) {
					valueComponent2.setEnabled(true);
					valueComponent2.setBackground(Color.WHITE);
				}
			}
		}
		
	}
	
	/**
	 * Reloads the model from the DAO's result set. setValueAt takes column then row here; each row
	 * gets false in its checkbox columns and its field values at the shifted columns. An exception
	 * is printed and stops loading, leaving the rows already added.
	 */
	private void refreshResultTable() {
		PageableSortableTableModel tablemodel = (PageableSortableTableModel)resultTable.getModel();
	  tablemodel.clear();
		try {
			ArrayList detailData = xmlDAO.getResultSet();
			Iterator iterator = detailData.iterator();
			System.out.println("%%%%%refreshResultTable%%%%%%detailData.size(): " + detailData.size());
			int i = 0;
			while(iterator.hasNext()) {
				ArrayList list = (ArrayList) iterator.next();
				// 先指定每列第一 欄位的預設值
     		tablemodel.setValueAt(new Boolean(false), 0, i);
     		int initialValueOfIndex_j = 1;
     		if (bTwoCheckBox) {
     			tablemodel.setValueAt(new Boolean(false), 1, i);
     			initialValueOfIndex_j = 2;
     		}
     		for (int j=0; j<xmlDAO.getQryField().size(); j++) {
     			tablemodel.setValueAt(list.get(j), j+initialValueOfIndex_j, i);
     		}
				i++;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// 勾選旗標需涵蓋查詢結果的每一頁
		if (tablemodel.getTotalPages() > bCheckBoxList.length) {
			// Grows the flag arrays when the result has more pages than the arrays have rows: e.g.
			// 150 pages against 100 gives new 150-row arrays whose first 100 rows are the old row
			// arrays. Flags already set are kept, not cleared, across queries.
			boolean[][] b1 = new boolean[tablemodel.getTotalPages()][rowsPerPage];
			boolean[][] b2 = new boolean[tablemodel.getTotalPages()][rowsPerPage];
			System.arraycopy(bCheckBoxList, 0, b1, 0, bCheckBoxList.length);
			System.arraycopy(bCheckBoxList2, 0, b2, 0, bCheckBoxList2.length);
			bCheckBoxList = b1;
			bCheckBoxList2 = b2;
		}
		
		dscPageNavigation1.reset();
		
	}

	/**
	 * Builds the user's condition from the selected field, operator and inputs, combines it with
	 * the base filter and reruns the query.
	 */
	private void doQuery() {
		QryField qf							=	(QryField) fieldName_SelectField.getSelectedItem();
		QryCondition.Operator	op			= (QryCondition.Operator) operator_SelectField.getSelectedItem();
		
		
		String 		name 					= qf.getFieldName();	
		String		qryFilter	= "";
		String[]	qryFilterValue 			= null;
		int				nop						= QueryHelper.getInputCount(op);
						
		// With no input the operator stands alone after the field name, with no parameter.
		if (nop == 0){
			qryFilter	=	name + " " + op.toString() + " ";
		} else if (nop==1) {
			qryFilterValue = UIDataFieldUtil.bindFieldsToValue(valueComponent1);
			// LIKE wraps the value as a contains match, "abc" becoming "%abc%"; an empty LIKE
			// input becomes "%%", which is non-empty and so still adds the condition. For other
			// operators an empty input drops the condition.
			if (op == QryCondition.Operator.LIKE) {
				qryFilterValue[0]	=	"%" +  qryFilterValue[0] + "%";							
			}	
			if (qryFilterValue[0].length() > 0) {
				qryFilter = name + " " + op.toString() + " ? ";
			}	else {
				qryFilterValue = null;
			}	
		} else if (nop==2){
			String[] str1			= UIDataFieldUtil.bindFieldsToValue(valueComponent1);
			String[] str2			= UIDataFieldUtil.bindFieldsToValue(valueComponent2);
			// A range needs both inputs; if either is empty, no condition is added.
			if (str1[0].length() > 0 && str2[0].length() > 0){
				qryFilter = name + " " + op.toString() + " ? and ? ";
				qryFilterValue = new String [] {str1[0] , str2[0]};			
			}		
		}
		
		String inFilter = filter;
		if (inFilter == null) {
			inFilter = "";
		}

		ArrayList inParamList =	new ArrayList();
		for (int i=0; filterParams!=null && i<filterParams.length; i++) {
			inParamList.add(filterParams[i]);
		}
		
		// "and" joins the parts only when both are non-empty. Example: base "xx=?" with "aaa" and
		// user part "NAME LIKE ? " with "%abc%" give "xx=? and NAME LIKE ? " with parameters
		// ["aaa", "%abc%"], base parameters first to match the placeholders' order.
		if (inFilter!=null && inFilter.trim().length() > 0 && qryFilter!=null && qryFilter.trim().length() > 0) {
			inFilter += " and ";
		}
		inFilter += qryFilter;
		
		for (int i = 0; qryFilterValue != null && i< qryFilterValue.length; i ++) {
			inParamList.add(qryFilterValue[i]);
  	}
									
		xmlDAO.setFilterCondition(inFilter, inParamList.toArray());
		xmlDAO.doQueryData();
		refreshResultTable();
		
	}  //END private void doQuery() {

	/**
	 * Filled by setSingleSelectionCheckBoxValue, which doConfirm calls in single mode with two
	 * boxes.
	 */
	boolean[]																	singleSelectionCheckBoxValue = new boolean[2];
	/**
	 * Index 0 is the first box and 1 is the second. An entry is set when any row on the current
	 * page has its flag. Each call starts again from false, so a box unticked since an earlier
	 * call reads false.
	 */
	public void setSingleSelectionCheckBoxValue() {
		singleSelectionCheckBoxValue = new boolean[2];
		// Scans only the first 10 rows of currentPage, the width of the flag rows.
		for (int i=0; i<10; i++) {
			if (bCheckBoxList[currentPage][i]) {
				singleSelectionCheckBoxValue[0] = bCheckBoxList[currentPage][i];
			}
			if (bCheckBoxList2[currentPage][i]) {
				singleSelectionCheckBoxValue[1] = bCheckBoxList2[currentPage][i];
			}
		}
	} //END public void setSingleSelectionCheckBoxValue() {
	public boolean[] getSingleSelectionCheckBoxValue() {
		return singleSelectionCheckBoxValue;
	}

	/**
	 * Built by setMultipleSelectionCheckBoxValue with one [first, second] pair per flagged row;
	 * count is shared by its two passes.
	 */
	boolean[][] multipleSelectionCheckBoxValue = null;
	int count = 0;
	/**
	 * The first pass counts rows on any page with either flag; the second fills the pairs in
	 * page-then-row order. E.g. page 0 row 1 with only the first flag and page 2 row 4 with both
	 * give [[true,false],[true,true]]; the pairs carry no row position beyond that order.
	 */
	public void setMultipleSelectionCheckBoxValue() {
		count = 0;
		for (int page=0; page<bCheckBoxList.length; page++) {
			for (int row = 0 ; row<10; row++) {
				if (bCheckBoxList[page][row] || bCheckBoxList2[page][row]) {
					count++;
				}
			}
		}
		
		
		multipleSelectionCheckBoxValue = new boolean[count][2];
		count = 0;
		for (int page=0; page<bCheckBoxList.length; page++) {
			for (int row = 0 ; row<10; row++) {
				if (bCheckBoxList[page][row]) {
					multipleSelectionCheckBoxValue[count][0] = true;
				}
				if (bCheckBoxList2[page][row]) {
					multipleSelectionCheckBoxValue[count][1] = true;
				}
				if (bCheckBoxList[page][row] || bCheckBoxList2[page][row]) {
					count++;
				}

			} 
		}
	}
	
	/**
	 * Hands over the array and clears the field, so a second call returns null until the values
	 * are built again.
	 */
	public boolean[][] getMultipleSelectionCheckBoxValue() {
		boolean[][] multipleSelectionCheckBoxValue = this.multipleSelectionCheckBoxValue;
		this.multipleSelectionCheckBoxValue = null;
		return multipleSelectionCheckBoxValue;
	}
	
	private void doConfirm() {
		
		// 註: getValueAt(column, row); 
		
		returnResultSet.clear();
		if (returnFields!=null) {
			int[] fieldIndexs = new int[returnFields.length];
			for (int i=0; i<returnFields.length; i++) {
				// Each return field maps to its query-field index, which is then shifted by the
				// number of checkbox columns to address the model.
				fieldIndexs[i] = xmlDAO.getQryFieldIndex(returnFields[i]) ;
				System.out.println("fieldIndexs[i]: " + fieldIndexs[i]);
			}
			// Single mode reads only the lowest selected row and adds one list for it.
			if (selectionMode == ListSelectionModel.SINGLE_SELECTION) {
				if (!resultTable.getSelectionModel().isSelectionEmpty()) {

					ArrayList list = new ArrayList();
					Object[] bCheckBox = new Object[2];
					for (int i=0; i<fieldIndexs.length; i++) {
						// 資料欄位index需加上CheckBox欄位數
						if (bTwoCheckBox) {
							// Refreshes singleSelectionCheckBoxValue for the caller to read after
							// the confirm; it is recomputed once per return field.
							setSingleSelectionCheckBoxValue();
							Object obj = ((PageableSortableTableModel) resultTable.getModel()).getValueAt(fieldIndexs[i]+2, resultTable.getSelectionModel().getMinSelectedIndex()); 
							
							String value = new String("");
							if (obj!=null) {
								value = obj.toString();
							}	
							list.add(value);
						}
						else {
							Object obj = ((PageableSortableTableModel)resultTable.getModel()).getValueAt(fieldIndexs[i]+1, resultTable.getSelectionModel().getMinSelectedIndex());
							String value = new String("");
							if (obj!=null) {
								value = obj.toString();
							}	
							list.add(value);
						}	
					}
					returnResultSet.add(list);
				}
			}
			else if (selectionMode == ListSelectionModel.MULTIPLE_SELECTION) {
				((PageableSortableTableModel) resultTable.getModel()).getPageSelection();
				// The model's BitSet covers every page; length() is one past the highest set bit,
				// so the loop visits each selected absolute row, read with getValueAtAbsolute.
				BitSet selection = ((PageableSortableTableModel) resultTable.getModel()).getAllSelection();
				if (selection.size() > 0) {
					for (int i = 0; i < selection.length(); i++) {
						if (selection.get(i)) {
							ArrayList list = new ArrayList();
							for (int j=0; j<fieldIndexs.length; j++) {
								if (bTwoCheckBox) {
									// Rebuilds multipleSelectionCheckBoxValue for the caller, once
									// per field of each selected row.
									setMultipleSelectionCheckBoxValue();
									Object obj = ((PageableSortableTableModel) resultTable.getModel()).getValueAtAbsolute(fieldIndexs[j]+2, i);
									String value = new String("");
									if (obj!=null) {
										value = obj.toString();
									}	
									list.add(value);									
								}
								else {
									Object obj = ((PageableSortableTableModel) resultTable.getModel()).getValueAtAbsolute(fieldIndexs[j]+1, i);
									String value = new String("");
									if (obj!=null) {
										value = obj.toString();
									}	
									list.add(value);
								}
							}
							returnResultSet.add(list);
						}
					}
				}
			}

		} //end of if (returnFields != null) {
		
		// ReturnField targets get values only in single mode with a selection; a failed read, such
		// as a null cell, fills "".
		if (returnFieldToComponentList!=null && returnFieldToComponentList.size()>0) {
			if (selectionMode == ListSelectionModel.SINGLE_SELECTION && !resultTable.getSelectionModel().isSelectionEmpty()) {
				for (int i=0; i<getReturnFieldToComponentList().size(); i++) {
					ReturnField  rf = getReturnFieldToComponentList().get(i);
					int columnIndex = xmlDAO.getQryFieldIndex(rf.getFieldName());
					String value;
					try {
						// 資料欄位index需加上CheckBox欄位數
						value = resultTable.getModel().getValueAt(columnIndex + (bTwoCheckBox ? 2 : 1), resultTable.getSelectionModel().getMinSelectedIndex()).toString();
					}
					catch (Exception e) {
						value = "";
					}
		
					rf.fillValue(value);
				}
				return;
			}
		}	
		else if (selectionMode == ListSelectionModel.SINGLE_SELECTION && returnFieldToComponentList!=null) {
			for (int i=0; i<getReturnFieldToComponentList().size(); i++) {
				ReturnField  rf = getReturnFieldToComponentList().get(i);
				xmlDAO.getQryFieldIndex(rf.getFieldName());
				String value = "tiger";
				rf.fillValue(value);	
			}
			return;
		}
		
	}  // END private void doConfirm() {
	
	private void fieldName_SelectChange(ActionEvent e) {
		fieldNameSelectChange();
	}

	private void operator_SelectChange(ActionEvent e) {
		operatorSelectChange();
	}

	
	/**
	 * OK confirms before closing and notifying, so listeners already see the filled results;
	 * Cancel notifies and then closes without confirming; QUERY reruns the search.
	 */
	private void button_ActionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("OK")) {
			doConfirm();
			windowPane.userClose();
			fireActionPerformed(e); //將本動作交給上層元件處理...
		}
		else if (e.getActionCommand().equals("CANCEL")) {
			fireActionPerformed(e); //將本動作交給上層元件處理...
			windowPane.userClose();
		}
		else if (e.getActionCommand().equals("QUERY")) {
			doQuery(); //依條件查詢
		}
	}
	Button btnSelectAll = null;
	Button btnSelectNone = null;
	Button btnSelectAllPages = null;
	Button btnSelectNonePages = null;
	/**
	 * Set to 10 by initUI; sizes checkBoxList, checkBoxList2 and each flag row.
	 */
	int rowsPerPage;
	/**
	 * Page last rendered by CheckboxCellRenderer; indexes the first dimension of the flag arrays.
	 */
	int currentPage;
	/**
	 * Boxes of the visible page, one per row slot, recreated by the renderers; a slot stays null
	 * until its row is rendered.
	 */
	CheckBox[] 	checkBoxList;
	/**
	 * Tick flags of the first box by [page][row], kept for every page so ticks survive paging;
	 * bCheckBoxList2 does the same for the second box.
	 */
	boolean[][]	 bCheckBoxList;
	CheckBox[]  checkBoxList2;
	boolean[][]	 bCheckBoxList2;
	int numBtnPressed = 0;
	/**
	 * Handles the four bulk buttons by action command; the local rowsPerPage, read from the model,
	 * shadows the field. In one-box mode only the selection model changes and the selection
	 * listener updates the boxes; in two-box mode the flags and boxes are set as well.
	 */
	public void actionPerformed(ActionEvent e) {
		numBtnPressed++;
		System.out.println("CheckBoxQryWin..actionPerformed..numBtnPressed: " + numBtnPressed);
		int rowsPerPage = ((DefaultPageableSortableTableModel) resultTable.getModel()).getRowsPerPage();
		if (e.getActionCommand()=="btnSelectAll") {
			if (bTwoCheckBox) {
				System.out.println("2個CheckBox  全選   btnSelectAll");
				// 末頁只處理實際筆數
				if (((PageableSortableTableModel) resultTable.getModel()).getTotalPages()-1 == ((PageableSortableTableModel) resultTable.getModel()).getCurrentPage()) {
					int count = ((PageableSortableTableModel)resultTable.getModel()).getRowCount();
					for (int i = 0; i < count; i++) {
						if (checkBoxList[i] != null) {
							resultTable.getSelectionModel().setSelectedIndex( i, true);
						}

						bCheckBoxList[currentPage][i] = true;
						checkBoxList[i].setSelected(true);
		
						bCheckBoxList2[currentPage][i] = true;
				    checkBoxList2[i].setSelected(true);
					}				
					
				}
				else {
      	// Pages before the last cover the model's full page size.
      	for (int i = 0; i < rowsPerPage; i++) {
					if (checkBoxList[i] != null) {
	        	  resultTable.getSelectionModel().setSelectedIndex( i , true);
					}

					bCheckBoxList[currentPage][i] = true;
					checkBoxList[i].setSelected(true);
	
					bCheckBoxList2[currentPage][i] = true;
	        checkBoxList2[i].setSelected(true);
        	
      	}
				}
			System.out.println("Leave: 2個CheckBox  全選   btnSelectAll");	
			}
			else {
				System.out.println("1個CheckBox  全選   btnSelectAll");
				// 末頁只處理實際筆數
				if ((((PageableSortableTableModel) resultTable.getModel()).getTotalPages()-1) == ((PageableSortableTableModel) resultTable.getModel()).getCurrentPage()) {
					int count = ((PageableSortableTableModel)resultTable.getModel()).getRowCount();
					for (int i = 0; i < count; i++) {
						if (checkBoxList[i] != null) {
							resultTable.getSelectionModel().setSelectedIndex(i, true);
						}
					}				
				}
				else {
					for (int i = 0; i < rowsPerPage; i++) {
						if (checkBoxList[i] != null) {
							resultTable.getSelectionModel().setSelectedIndex(i,true);
						}
					}
				}	 			
			System.out.println("Leave: 1個CheckBox  全選   btnSelectAll");	
			}
		}
		else if (e.getActionCommand()=="btnSelectNone") {
			if (bTwoCheckBox) {
				System.out.println("2個CheckBox  不選  btnSelectNone");
    		// Clears selection, flags and boxes for each row of the visible page; other pages keep
    		// their flags.
    		for (int i = 0; i < rowsPerPage; i++) {
          resultTable.getSelectionModel().setSelectedIndex(i,false);
      		bCheckBoxList[currentPage][i] = false;
      		// 資料不足一頁時, 沒有資料的列沒有CheckBox
      		if (checkBoxList[i] != null) {
      			checkBoxList[i].setSelected(false);
      		}

      		bCheckBoxList2[currentPage][i] = false;
      		if (checkBoxList2[i] != null) {
      			checkBoxList2[i].setSelected(false);
      		}
    		}
				System.out.println("Leave: 2個CheckBox  不選  btnSelectNone");	
			}
			else {
				System.out.println("1個CheckBox  不選  btnSelectNone");

				// Only the visible page's rows are deselected.
				for (int i = 0; i < rowsPerPage; i++) {
					resultTable.getSelectionModel().setSelectedIndex(i,false);
				}	
				System.out.println("Leave: 1個CheckBox  不選  btnSelectNone");	
			}	
		}
		else if (e.getActionCommand()=="btnSelectAllPages") {
			if (bTwoCheckBox) {
				System.out.println("2個CheckBox  全頁  btnSelectAllPages");
				// 末頁只處理實際筆數
				if (((PageableSortableTableModel) resultTable.getModel()).getTotalPages()-1 == ((PageableSortableTableModel) resultTable.getModel()).getCurrentPage()) {
					int count = ((PageableSortableTableModel)resultTable.getModel()).getRowCount();
					for (int i = 0; i < count; i++) {
						if (checkBoxList[i] != null) {
							resultTable.getSelectionModel().setSelectedIndex( i, true);
						}

						bCheckBoxList[currentPage][i] = true;
						checkBoxList[i].setSelected(true);
		
						bCheckBoxList2[currentPage][i] = true;
				    checkBoxList2[i].setSelected(true);
					}				
					
				}
				else {
       	for (int i = 0; i < rowsPerPage; i++) {
					if (checkBoxList[i] != null) {
	        	  resultTable.getSelectionModel().setSelectedIndex( i , true);
					}

					bCheckBoxList[currentPage][i] = true;
					checkBoxList[i].setSelected(true);
	
					bCheckBoxList2[currentPage][i] = true;
	        checkBoxList2[i].setSelected(true);
        	
       	}
				}	
				// Sets the flags for every page, not just the current one. Pages before the last
				// get every row; the last page gets the rows left over. For example, 23 rows make 3
				// pages: pages 0 and 1 get all rows, page 2 gets rows 0 to 2; 20 rows make 2 full
				// pages.
				int totalPages = ((PageableSortableTableModel) resultTable.getModel()).getTotalPages();
				int rows  = ((PageableSortableTableModel) resultTable.getModel()).getRowsPerPage();
				for (int j = 0; j<totalPages-1; j++) {
					for (int i=0; i<rows; i++) {
						bCheckBoxList[j][i] = true;
	
						bCheckBoxList2[j][i] = true;
					}
				}
				int last = ((PageableSortableTableModel) resultTable.getModel()).getTotalRows();
				int count = last - (totalPages - 1) * rows;
						
				for (int i = 0; i<count; i++) {
					bCheckBoxList[totalPages-1][i] = true;
	
					bCheckBoxList2[totalPages-1][i] = true;	
				}	
				((PageableSortableTableModel) resultTable.getModel()).setAllRowsSelected(resultTable);
				System.out.println("Leave: 2個CheckBox  全頁  btnSelectAllPages");	
			}
			else {
				System.out.println("1個CheckBox  全頁  btnSelectAllPages");	
				((PageableSortableTableModel) resultTable.getModel()).setAllRowsSelected(resultTable);
				System.out.println("Leave:　1個CheckBox  全頁  btnSelectAllPages");	
			}	
			
		}
		else if (e.getActionCommand()=="btnSelectNonePages") {
			// Clears the flags of every page, the current boxes and the model's selection on
			// every page.
			if (bTwoCheckBox) {
				System.out.println("2個CheckBox  無頁  btnSelectNonePages");
				for (int j = 0 ; j < bCheckBoxList.length; j++) { 
					for (int i = 0; i < rowsPerPage; i++) {
						bCheckBoxList[j][i] = false;

						bCheckBoxList2[j][i] = false;
					}
				}
				for (int i = 0; i < rowsPerPage; i++) {
					if (checkBoxList[i] != null) {
						checkBoxList[i].setSelected(false);
						checkBoxList2[i].setSelected(false);
					}
			}
				((PageableSortableTableModel) resultTable.getModel()).clearAllRowsSelected();
				System.out.println("Leave: 2個CheckBox  無頁  btnSelectNonePages");	
			}
			else {
				System.out.println("1個CheckBox  無頁  btnSelectNonePages");
				((PageableSortableTableModel) resultTable.getModel()).clearAllRowsSelected();
				System.out.println("Leave: 1個CheckBox  無頁  btnSelectNonePages");	
			}	
			
		}
	}

	/**
	 * Builds the fixed layout once per instance. Texts come from the active application instance's
	 * locale, so the dialog must be constructed while one is active. The top pane, 80 px high,
	 * holds the filter grid and the page navigator; below it, a second split pane puts the OK and
	 * Cancel row at the bottom (32 px) and the result table above.
	 */
	private void initComponents() {
		resourceBundle = ResourceBundle.getBundle("dsc.echo2app.resource.localization.CommonMsg", ApplicationInstance.getActive().getLocale());
		SplitPane splitPane1 = new SplitPane(); //詢問單
		splitPane1.setOrientation(SplitPane.ORIENTATION_VERTICAL_TOP_BOTTOM);
		splitPane1.setSeparatorPosition(new Extent(80, Extent.PX));
		add(splitPane1);

		Column column1 = new Column();
		splitPane1.add(column1);
		
		Grid grid1 = new Grid();
		// Four columns: the first row holds field select, operator select, first value and Query;
		// on the next row a spacer spans two cells so the second value sits under the first,
		// followed by the bulk buttons.
		grid1.setSize(4);
		column1.add(grid1);
		
		fieldName_SelectField = new SelectField();
		fieldName_SelectField.addActionListener(new ActionListener () {
			public void actionPerformed(ActionEvent e) {
				fieldName_SelectChange(e);
			}
		});
		grid1.add(fieldName_SelectField);
		
		operator_SelectField = new SelectField();
		operator_SelectField.addActionListener(new ActionListener () {
			public void actionPerformed(ActionEvent e) {
				operator_SelectChange(e);
			}
		});
		grid1.add(operator_SelectField);
		
		value1_Row = new Row();
		grid1.add(value1_Row);
		
		// Placeholder input, replaced by fieldNameSelectChange once initUI fills the field select.
		TextField textField1 = new TextField();
		value1_Row.add(textField1);
		
		query_Button = new Button();
		query_Button.setText(resourceBundle.getString("Generic.Query"));
		query_Button.setActionCommand("QUERY");
		MutableStyle style = new MutableStyle();
		style.setProperty("border", new Border(1, Color.BLACK, Border.STYLE_OUTSET));
		query_Button.setStyle(style);
		query_Button.addActionListener(new ActionListener () {
			public void actionPerformed(ActionEvent e) {
				button_ActionPerformed(e);
			}
		});
		grid1.add(query_Button);
		
		Row row3 = new Row();
		
		GridLayoutData layoutData1 = new GridLayoutData();
		layoutData1.setColumnSpan(2);
		row3.setLayoutData(layoutData1);
		
		grid1.add(row3);
		
		value2_Row = new Row();
		grid1.add(value2_Row);
		
		TextField textField2 = new TextField();
		value2_Row.add(textField2);

		Row row2 = new Row ();
		btnSelectAll = new Button("全選");
		btnSelectAll.setActionCommand("btnSelectAll");
		btnSelectAll.setInsets(new Insets(new Extent(2, Extent.PX)));
		btnSelectAll.setBackground(Color.YELLOW);
		btnSelectAll.setStyleName("Default.ToolbarButton");
		row2.add(btnSelectAll);
		btnSelectNone = new Button("不選");
		btnSelectNone.setActionCommand("btnSelectNone");
		btnSelectNone.setInsets(new Insets(new Extent(2, Extent.PX)));
		btnSelectNone.setBackground(Color.GREEN);
		btnSelectNone.setStyleName("Default.ToolbarButton");
		row2.add(btnSelectNone);
		btnSelectAllPages = new Button("全頁"); 
		btnSelectAllPages.setActionCommand("btnSelectAllPages");
		btnSelectAllPages.setInsets(new Insets(new Extent(2, Extent.PX)));
		btnSelectAllPages.setBackground(Color.YELLOW);
		btnSelectAllPages.setStyleName("Default.ToolbarButton");
		row2.add(btnSelectAllPages);
		btnSelectNonePages = new Button("無頁");
		btnSelectNonePages.setActionCommand("btnSelectNonePages");
		btnSelectNonePages.setInsets(new Insets(new Extent(2, Extent.PX)));
		btnSelectNonePages.setBackground(Color.GREEN);
		btnSelectNonePages.setStyleName("Default.ToolbarButton");
		row2.add(btnSelectNonePages);
		// In single mode the four bulk buttons are disabled and shown gray.
		if (selectionMode == ListSelectionModel.SINGLE_SELECTION) {
			btnSelectAll.setEnabled(false);
			btnSelectNone.setEnabled(false);
			btnSelectAllPages.setEnabled(false);
			btnSelectNonePages.setEnabled(false);	
			btnSelectAll.setDisabledBackground(new Color(190, 190, 190));
			btnSelectNone.setDisabledBackground(new Color(190, 190, 190));
			btnSelectAllPages.setDisabledBackground(new Color(190, 190, 190));
			btnSelectNonePages.setDisabledBackground(new Color(190, 190, 190));
		}		
		// This pane handles all four buttons and tells them apart by action command.
		btnSelectAll.addActionListener(this);
		btnSelectNone.addActionListener(this);
		btnSelectAllPages.addActionListener(this);
		btnSelectNonePages.addActionListener(this);
		grid1.add(row2);
		
		dscPageNavigation1 = new DscPageNavigator();
		dscPageNavigation1.setBackground(new Color(0xc0c0c0));
		dscPageNavigation1.setBorder(new Border(new Extent(2, Extent.PX), Color.WHITE, Border.STYLE_GROOVE));
		// Replaced by the system's browser page size in initUI.
		dscPageNavigation1.setRowsPerPage(20);
		column1.add(dscPageNavigation1);
			
		SplitPane splitPane2 = new SplitPane(); // Table and bottom button
		splitPane2.setResizable(true);
		splitPane2.setOrientation(SplitPane.ORIENTATION_VERTICAL_BOTTOM_TOP);
		splitPane2.setSeparatorPosition(new Extent(32, Extent.PX));
		splitPane1.add(splitPane2);
		
		Row row5 = new Row();
		row5.setCellSpacing(new Extent(2, Extent.PX));
		row5.setStyleName("Default.BottomButtonRow");
		splitPane2.add(row5);

		Button OK_Button = new Button();
		OK_Button.setText(resourceBundle.getString("Generic.Ok"));
		OK_Button.setActionCommand("OK");
		OK_Button.setInsets(new Insets(new Extent(2, Extent.PX)));
		OK_Button.setBorder(new Border(new Extent(2, Extent.PX), Color.WHITE, Border.STYLE_OUTSET));
		OK_Button.setStyleName("Default.Button");
		OK_Button.addActionListener(new ActionListener () {
			public void actionPerformed(ActionEvent e) {
				button_ActionPerformed(e);
			}
		});
		row5.add(OK_Button);
		
		Button cancel_Button = new Button();
		cancel_Button.setText(resourceBundle.getString("Generic.Cancel"));
		cancel_Button.setActionCommand("CANCEL");
		cancel_Button.setInsets(new Insets(new Extent(2, Extent.PX)));
		cancel_Button.setBorder(new Border(new Extent(2, Extent.PX), Color.WHITE, Border.STYLE_OUTSET));
		cancel_Button.setStyleName("Default.Button");
		cancel_Button.addActionListener(new ActionListener () {
			public void actionPerformed(ActionEvent e) {
				button_ActionPerformed(e);
			}
		});
		row5.add(cancel_Button);

		
		resultTable = new DscPageableSortableTable();
		// Columns are not built from the model, because initUI installs its own column model with
		// the checkbox columns first.
		resultTable.setAutoCreateColumnsFromModel(false);
		resultTable.setStyleName("Table.DscPageableSortableTable");
		splitPane2.add(resultTable);

		
		
	}

	public boolean isEarlyQuery() {
		return earlyQuery;
	}

	/**
	 * Read by doOpenWin; when false the dialog opens without querying and the table shows what the
	 * DAO already holds.
	 */
	public void setEarlyQuery(boolean earlyQuery) {
		this.earlyQuery = earlyQuery;
	} //END public void setEarlyQuery(boolean earlyQuery) {
	
} // END CLASS dsc.echo2app.openwin.CheckBoxQryWin extends ContentPane {
