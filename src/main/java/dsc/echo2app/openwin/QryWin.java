/*
 * Provides a modal pick-list dialog: a query definition loaded through XmlDAO supplies the
 * searchable fields, the table columns and the window geometry, and the user narrows the rows with
 * one field, operator and value condition. The constructor builds the fixed layout, setQueryID
 * loads the definition, and doOpenWin creates the window, fills the selectors and the column
 * model, and fills the table. The query button turns the chosen field, operator and inputs into a
 * parameterized clause, which is appended to the caller's filter. OK copies the selected rows'
 * return-field values into returnResultSet and into any ReturnField targets, then notifies
 * registered ActionListeners. Setters that touch the window pane work only after doOpenWin, while
 * useTextFieldColumn, the default selector indexes and setEarlyQuery must be set before it.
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
import nextapp.echo2.app.Color;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.ContentPane;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.FillImageBorder;
import nextapp.echo2.app.Grid;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.MutableStyle;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.SelectField;
import nextapp.echo2.app.SplitPane;
import nextapp.echo2.app.TextField;
import nextapp.echo2.app.Window;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;
import nextapp.echo2.app.event.EventListenerList;
import nextapp.echo2.app.layout.GridLayoutData;
import nextapp.echo2.app.list.DefaultListModel;
import nextapp.echo2.app.list.ListSelectionModel;
import nextapp.echo2.app.table.DefaultTableColumnModel;
import nextapp.echo2.app.table.TableColumnModel;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class QryWin extends ContentPane implements ActionListener{
	/**
	 * Sorts column values as strings, placing nulls after every non-null value. The comparison is
	 * lexicographic, so "10" orders before "9". Each cell value must be a String or null, or the
	 * cast throws ClassCastException while sorting.
	 */
	private static final Comparator INT_COMPARATOR = new Comparator()
	{
		public int compare(Object o1, Object o2)
		{
			if (o1 == null && o2 == null)
				return 0;
			if (o1 == null)
				return 1;
			if (o2 == null)
				return -1;
			String i1 = (String) o1;
			String i2 = (String) o2;
			return i1.compareTo(i2);
		}
	};

	private SelectField fieldName_SelectField;
	private SelectField operator_SelectField;
	private Row value1_Row;
	private Button query_Button;
	private Row value2_Row;
	private DscPageNavigator dscPageNavigation1;
	private DscPageableSortableTable resultTable;
	private ResourceBundle resourceBundle;
	private static final Logger logger = Logger.getLogger(QryWin.class);

	/**
	 * Created anew in initUI on each doOpenWin, so it is null until the first doOpenWin; every
	 * method that uses it must run after that call.
	 */
	private DscWindowPane windowPane;	
	private String qryID;
	/**
	 * Names of the columns copied back on OK. setQueryID fills it with every query field, and
	 * setReturnField can narrow it afterwards.
	 */
	private String[] returnFields;
	/**
	 * Holds one ArrayList of String values per confirmed row, in returnFields order. It is cleared
	 * at the start of each doConfirm, so it reflects only the latest OK.
	 */
	private ArrayList returnResultSet = new ArrayList();
	/**
	 * Optional targets that are filled from the single selected row on OK.
	 */
	private ArrayList<ReturnField> returnFieldToComponentList;
	/**
	 * The current value inputs, rebuilt for the selected field's type. Either may be null when the
	 * type code is not S, N or D.
	 */
	private Component valueComponent1;
	private Component valueComponent2;
	/**
	 * Read by doConfirm to choose how rows are collected, and by initComponents to decide whether
	 * the select buttons are usable. It is separate from the table selection model's own mode.
	 */
	private int selectionMode = ListSelectionModel.SINGLE_SELECTION;
	/**
	 * The caller's base condition and its parameters from doOpenWin. doQuery puts them in front of
	 * every user condition, so a user query can only narrow the caller's result.
	 */
	private String filter = "";
	private Object[] filterParams;
	private XmlDAO xmlDAO;
	private EventListenerList listenerList;
	/**
	 * When true, doOpenWin runs the query at once. When false, the table shows only what xmlDAO
	 * already holds until the user presses the query button.
	 */
	private boolean earlyQuery = true;

	Button OK_Button;
	Button cancel_Button;
	Button btnSelectAll;
	Button btnSelectNone;		
	Button btnSelectAllPages;
	Button btnSelectNonePages;	
	Row row2;
	Grid grid1;
	
	//设置查询区域的默认值
	private int openWinQryOp = 0;//查询区域操作符的默认值
	private int openWinQryFieldName = 0;//查询区域查询字段的默认值
	SplitPane splitPane1;
	/**
	 * Both default indexes are applied only in initUI, so these setters must be called before
	 * doOpenWin.
	 */
	public void setOpenWinQryOp(int openWinQryOp) {
		this.openWinQryOp = openWinQryOp;
	}
	public void setOpenWinQryFieldName(int openWinQryFieldName) {
		this.openWinQryFieldName = openWinQryFieldName;
	}

	public DscPageableSortableTable getResultTable(){
		return resultTable;
	}
	
	/**
	 * Changes only the mode doConfirm uses to collect rows. It does not change the table's
	 * selection model or the enabled state of the select buttons, which is fixed in the
	 * constructor.
	 */
	public void setDoconfirmSelectionMode(int selectionMode) {
		this.selectionMode = selectionMode;
	}
	
	public QryWin( int selectionMode ){
		// The mode is stored before initComponents because the constructor disables the four
		// select buttons when it is single selection.
		this.selectionMode = selectionMode;
		initComponents();
	}
	
	public QryWin( String queryID , int selectionMode ) throws Exception{
		this(selectionMode);
		setQueryID( queryID );
	}
	
	public String getQueryID(){
		return qryID;
	}
	
	/**
	 * Clears the previous definition first, so a null or blank id leaves xmlDAO null and doOpenWin
	 * then does nothing. Otherwise the return fields default to every query field name in
	 * definition order, replacing any earlier setReturnField.
	 */
	public void setQueryID( String id ) throws Exception{
		this.qryID = id;
		returnFields = null;
		xmlDAO = null;
		if(id == null || id.trim().length() == 0){
			return;
		}        
		xmlDAO = new XmlDAO( qryID );
		List fieldList = xmlDAO.getQryField();
		if ( fieldList != null ){
			returnFields = new String[fieldList.size()];
			for( int i=0; i<fieldList.size();i++){
				returnFields[i] = ((QryField)fieldList.get(i)).getFieldName();
			}
			return;
		}
		
		return;
	}
	
	public String getReturnField() {
		// Joins the return field names with commas, so {"ID","NAME"} gives "ID,NAME". An unset or
		// empty list gives "".
		if ( returnFields != null && returnFields.length > 0 ){
			String s = "";
			for(int i=0; i < returnFields.length; i++ ){
				if ( i > 0 ) s += ",";
				s += returnFields[i];
			}
			return s;
		}
		else
			return "";
	}
	
	public void setReturnField(String value) {	
		// StringUtils.split drops empty tokens, so "ID,,NAME" becomes {"ID","NAME"}, and null
		// gives null, which makes doConfirm skip building returnResultSet. Call this after
		// setQueryID, because setQueryID overwrites the list.
		returnFields = StringUtils.split(value, ",");
	}

	public List<ReturnField> getReturnFieldToComponentList() {
		return this.returnFieldToComponentList;
	}

	public void setReturnFieldToComponentList(ArrayList<ReturnField> list) {
		this.returnFieldToComponentList = list;
	}

	public List getReturnResultSet() {
		return returnResultSet;
	}
	
	public int getSelectionMode() {
		// Reads and writes the table's selection model directly. doConfirm checks the
		// selectionMode field instead, so a change here alone does not change how rows are
		// returned.
		return	resultTable.getSelectionModel().getSelectionMode();
	}
	public void setSelectionMode(int selectionMode) {
		resultTable.getSelectionModel().setSelectionMode(selectionMode);
	}

	public void doOpenWin() {
		// Opens with no caller filter.
		doOpenWin(null);
	}
	
	public void doOpenWin( String filter , Object...params ) {
		System.out.println("******QryWin********** doOpenWin(String filter, Object...params) {");
		// Stores the base filter for later queries before checking xmlDAO, then builds a fresh
		// window and table model, applies the filter to xmlDAO and fills the table.
		// refreshResultTable runs even when earlyQuery is false; in that case it shows whatever
		// result set xmlDAO already has.
		this.filter = filter;
        this.filterParams = params;
        if ( xmlDAO == null )  return;
    	// 初始化窗口
        initUI();

		xmlDAO.setFilterCondition( filter , filterParams);
		if ( earlyQuery )
			xmlDAO.doQueryData();
		refreshResultTable();
		
	}
	
	public void addActionListener(ActionListener l) {
		// Listeners are notified after OK or Cancel with the button's own event, so
		// getActionCommand() tells "OK" from "CANCEL".
		getEventListenerList().addListener(ActionListener.class, l);
	}
	
	private void fireActionPerformed(ActionEvent e){
		// Uses the listener list inherited from the Echo2 Component; nothing is created when no
		// listener was ever added.
		if (hasEventListenerList()) {
			EventListener[] listeners =  getEventListenerList().getListeners(ActionListener.class);
			for ( int index = 0; index < listeners.length; index++) {
				((ActionListener) listeners[index]).actionPerformed(e);
			}
		}
	}

	//UI
	public void setTITButtonInvisible(){
		// Hides every query control, the cancel button and the select buttons, leaving the OK
		// button, the page navigator and the table. These controls exist from the constructor on,
		// so this may be called at any time.
		cancel_Button.setVisible(false);
		query_Button.setVisible(false);
		btnSelectAll.setVisible(false);
		btnSelectNone.setVisible(false);		
		btnSelectAllPages.setVisible(false);
		btnSelectNonePages.setVisible(false);	
		fieldName_SelectField.setVisible(false);
		operator_SelectField.setVisible(false);
		value1_Row.setVisible(false);
		value2_Row.setVisible(false);	
		row2.setVisible(false);
	}
	public void setTITWindowPane(){		
		// Removes the title bar and sets a thin red border and a fixed 600 by 430 pixel frame at
		// position 50, 280. windowPane exists only after doOpenWin, so call this afterwards or the
		// call throws NullPointerException.
		windowPane.setTitleHeight(new Extent(0, Extent.PX));
		FillImageBorder fillImageBorder1 = new FillImageBorder(Color.RED, new Insets(new Extent(1, Extent.PX)), new Insets(new Extent(1, Extent.PX)));
		windowPane.setBorder(fillImageBorder1);
		windowPane.setPositionX(new Extent(50));
		windowPane.setPositionY(new Extent(280));
		windowPane.setWidth(new Extent(600, Extent.PX));
		windowPane.setHeight(new Extent(430, Extent.PX));
	}
	/**
	 * Same precondition as setTITWindowPane: these move or resize the pane built by the last
	 * doOpenWin.
	 */
	public void setWindowPaneX(int x){	windowPane.setPositionX(new Extent(x));	}
	public void setWindowPaneY(int y){	windowPane.setPositionY(new Extent(y));	}
	
	public void setWindowPaneWidth(int width){	windowPane.setWidth(new Extent(width));}
	public void setWindowPaneHeight(int height){ windowPane.setHeight(new Extent(height));	}

	/**
	 * Builds the dialog for the current definition: window geometry, selector models, value inputs
	 * and a new column model and table model. Each call adds a new DscWindowPane to the default
	 * window.
	 */
	private void initUI() {

        //初始化窗口
        windowPane = new DscWindowPane();
        windowPane.setStyleName("Default.Window");        
        //设置窗口位置与大小
        Point p = xmlDAO.getWindowLocation();
        windowPane.setPositionX(new Extent(p.x));
        windowPane.setPositionY(new Extent(p.y));
        
        Dimension dim = xmlDAO.getWindowSize();
        // Adds margin to the definition's size, so a 400 by 300 definition yields a 450 by 400
        // pane.
        windowPane.setWidth(new Extent(dim.width+50));
        windowPane.setHeight(new Extent(dim.height+100));

        // Caps the pane at the screen size the application reports.
        windowPane.setMaximumWidth(new Extent(Application.getApp().getScreenWidth()));
    	windowPane.setMaximumHeight(new Extent(Application.getApp().getScreenHeight()));
        windowPane.setTitle(resourceBundle.getString("OpenWin.DLG_WindowTitle"));
        windowPane.setModal(true);
        // The same content pane instance is placed into each new window pane.
        windowPane.add(this);
        Window win = Application.getApp().getDefaultWindow();
        if(win != null && win.getContent() !=null)
        	win.getContent().add(windowPane);

        //设置查询选择区域
		DefaultListModel lsmQry = new DefaultListModel();
        // The items are QryField objects. doQuery casts the selected item back to QryField, and
        // fieldNameSelectChange indexes getQryField() by the selected position, so both lists must
        // keep the same order.
        for ( int i = 0; i < xmlDAO.getQryField().size(); i++){
        	lsmQry.add(xmlDAO.getQryField().get(i));
        }  
        fieldName_SelectField.setModel(lsmQry);
        fieldName_SelectField.setSelectedIndex(openWinQryFieldName);
        
        DefaultListModel lsmOp = new DefaultListModel();
        QryCondition.Operator[] ops = QryCondition.Operator.values();
        for ( int i = 0; i < ops.length; i++ ){
        	lsmOp.add(ops[i]);
        }
        operator_SelectField.setModel(lsmOp);
        operator_SelectField.setSelectedIndex(openWinQryOp);																				
        
        // Creates the value inputs for the preselected field and enables them according to the
        // preselected operator.
        fieldNameSelectChange();
        
        /**
         * 是否使用 TextFieldColumn
         * 用法:
         * qryWin.useTextFieldColumn(true,4,80);
         */
        if(bUseTextFieldColumn)
        {
        	// Applied only if useTextFieldColumn was called before this point.
        	resultTable.useTextFieldColumn(bUseTextFieldColumn, TextFieldColumnIndex, TextFieldWidth);
        }
        
        resultTable.setStyleName("Table.DscPageableSortableTable");
        TableColumnModel columnModel = new DefaultTableColumnModel();
        
        // One sortable column per query field, with a model index equal to its position in
        // getQryField(). That is the same position refreshResultTable writes each value to.
        for ( int i = 0; i < xmlDAO.getQryField().size(); i++ ){
        	SortableTableColumn tableColumn = new SortableTableColumn(i);
            tableColumn.setHeaderRenderer(resultTable.getDefaultHeaderRenderer());
            tableColumn.setComparator(INT_COMPARATOR);
            tableColumn.setModelIndex(i);
            tableColumn.setHeaderValue(((QryField)xmlDAO.getQryField().get(i)).getShowText());
            columnModel.addColumn(tableColumn);
        }
        resultTable.setColumnModel(columnModel);
        // A new model on each opening, so rows from an earlier opening are dropped.
        PageableSortableTableModel model = new PageableSortableTableModel(columnModel);
        resultTable.setModel(model);
        
        //Page All 需要的设置
        model.setSelectionModel( resultTable.getSelectionModel());
		
        dscPageNavigation1.setTable(resultTable);
        // Rows per page come from the system info and replace the 20 set in initComponents.
        dscPageNavigation1.setRowsPerPage(Application.getApp().getSystemInfo().getBrowserPageRecord());
        resultTable.setSelectionEnabled(true);
	}
	
	private Component createField( String type ){
		// Maps the definition's type code, ignoring case: S gives a TextField, N a DscField and D
		// a DscDateField. Any other code gives null, and the null checks in operatorSelectChange
		// then leave that input alone.
		if ( type.equalsIgnoreCase("S") )
			return new TextField();
		else if ( type.equalsIgnoreCase("N") )
			return new DscField();
		else if ( type.equalsIgnoreCase("D") )
			return new DscDateField();
		else
			return null;
	}

	private void fieldNameSelectChange(){
        // Index -1 means no field is selected, and the previous inputs then stay. Otherwise both
        // inputs are replaced with fresh ones of the field's type, so typed values are lost on
        // each field change. The operator state is reapplied because new components start enabled.
        if ( fieldName_SelectField.getSelectedIndex() != -1 ){
        	QryField qf = (QryField)xmlDAO.getQryField().get(fieldName_SelectField.getSelectedIndex());
        	valueComponent1 = createField( qf.getType() );
        	value1_Row.removeAll();
        	value1_Row.add(valueComponent1);
        	valueComponent2 = createField( qf.getType() );
        	value2_Row.removeAll();
            value2_Row.add(valueComponent2);
            
            //reset 
            operatorSelectChange();
        }

	}

	private void operatorSelectChange(){
        // Converts the selected item's text back to an Operator and enables as many inputs as it
        // needs: 0 greys out both, 1 enables only the first, 2 enables both. Any other count
        // leaves the inputs unchanged.
        if ( operator_SelectField.getSelectedIndex() != -1 ){
    		String operatorStr =operator_SelectField.getSelectedItem().toString(); 
    		int n = QueryHelper.getInputCount(QryCondition.Operator.value(operatorStr) );
    		if ( n == 0 ){
    			if ( valueComponent1 != null ) {
    				valueComponent1.setEnabled(false);
    				valueComponent1.setBackground(Color.LIGHTGRAY);
    			}
    			if ( valueComponent2 != null ) {
    				valueComponent2.setEnabled(false);
    				valueComponent2.setBackground(Color.LIGHTGRAY);
    			}
    		}
    		else if ( n == 1 ) {
    			if ( valueComponent1 != null ){
    				valueComponent1.setEnabled(true);
    				valueComponent1.setBackground(Color.WHITE);
    			}
    			if ( valueComponent2 != null ) {
    				valueComponent2.setEnabled(false);
    				valueComponent2.setBackground(Color.LIGHTGRAY);
    			}
    		}
    		else if ( n == 2 ){
    			if ( valueComponent1 != null ){
    				valueComponent1.setEnabled(true);
    				valueComponent1.setBackground(Color.WHITE);
    			}
    			if ( valueComponent2 != null ) {
    				valueComponent2.setEnabled(true);
    				valueComponent2.setBackground(Color.WHITE);
    			}
    		}
        }

	}

	private void refreshResultTable() {
		// Row i of the result set becomes table row i, and value j of that row goes to column j;
		// Echo2's setValueAt takes the column before the row. Only the first getQryField().size()
		// values of each row are read. Any exception is logged and the rows already written stay,
		// and the navigator is reset afterwards in every case.
		PageableSortableTableModel tablemodel = ( PageableSortableTableModel)resultTable.getModel();
        tablemodel.clear();
        try{
        	ArrayList detailData = xmlDAO.getResultSet();
            Iterator iterator = detailData.iterator();
            if ( logger.isDebugEnabled() )
            	logger.debug("refreshResultTable() - %%%%%%%%%%%detailData: " + detailData.size()); 
            int i = 0;
            while(iterator.hasNext()){
                 ArrayList list =  (ArrayList)iterator.next();
                 for ( int j = 0; j < xmlDAO.getQryField().size(); j++ ){
                     tablemodel.setValueAt(list.get(j),  j, i);
                 } 
                 i++;
            }            
        }catch(Exception e){
          	logger.error("refreshResultTable()",e);
        }
        
        dscPageNavigation1.reset();		
	}


	private void doQuery(){
        // Builds one condition of the form "field operator ?" from the selected field, the
        // selected operator and the value inputs.
        QryField qf = (QryField)fieldName_SelectField.getSelectedItem();
        QryCondition.Operator op = (QryCondition.Operator)operator_SelectField.getSelectedItem();
        String name = qf.getFieldName();
        String qryFilter = "";
        String[] qryFilterValue = null;
        int nop = QueryHelper.getInputCount(op);
        if  ( nop == 0 ){
            // Operators that take no input add only "field op", with no placeholder.
            qryFilter = name + " " + op.toString() + " " ; 
        }            
        else if ( nop == 1 ){
        	qryFilterValue = UIDataFieldUtil.bindFieldsToValue(valueComponent1);
        	// For LIKE the value is wrapped for substring matching, so "abc" becomes "%abc%". An
        	// empty LIKE input becomes "%%", which is not empty, so the clause is still added.
        	if (op==QryCondition.Operator.LIKE)
        		qryFilterValue[0] = "%" + qryFilterValue[0] + "%";
            // Any other operator with an empty value drops the condition, and the query falls back
            // to the caller's filter alone.
            if (qryFilterValue[0].length()>0){
            	qryFilter = name + " " + op.toString() + " ? "; 
            }
        	else{
        		qryFilterValue = null;
        	}
        }
        else if ( nop == 2 ){
            String[] str1 = UIDataFieldUtil.bindFieldsToValue(valueComponent1);
            String[] str2 = UIDataFieldUtil.bindFieldsToValue(valueComponent2);
            // Both bounds must be filled; if either is empty, no condition and no parameters are
            // added.
            if (str1[0].length()>0 && str2[0].length()>0){
            	qryFilter = name + " " + op.toString() + " ? and ? "; 
                qryFilterValue = new String[] {str1[0], str2[0]};
            }
        }
        
        String inFilter = filter == null ? "" : filter;
        // Caller parameters come first because the caller's filter text comes first. For example,
        // filter "DEPT = ?" with {"A"} and a user condition "NAME = ? " with "x" gives "DEPT = ?
        // and NAME = ? " with {"A","x"}.
        ArrayList inParamList = new ArrayList();
        for (int i=0; filterParams!=null && i<filterParams.length;i++)
        	inParamList.add(filterParams[i]);        
        // " and " is inserted only when both parts are non-blank, so either part alone is used as
        // it is.
        if ( inFilter != null && inFilter.trim().length() > 0 && qryFilter != null && qryFilter.trim().length() > 0)
        	inFilter += " and ";
        inFilter += qryFilter;
        for ( int i = 0; qryFilterValue != null && i < qryFilterValue.length; i++)
        	inParamList.add(qryFilterValue[i]);
        xmlDAO.setFilterCondition( inFilter ,  inParamList.toArray());
		// The query runs here regardless of earlyQuery.
		xmlDAO.doQueryData();
		refreshResultTable();
	}
	
	private void doConfirm(){
		returnResultSet.clear();
		if ( returnFields != null ) {
		
		// Holds the column index of each return field in the query definition; the value lists
		// follow this order.
		int[] fieldIndexs = new int[returnFields.length];
		for( int i=0; i < returnFields.length; i++ ){
			fieldIndexs[i] = xmlDAO.getQryFieldIndex(returnFields[i]);
		}

		// Single selection uses the lowest selected index in the table's selection model.
		if ( selectionMode == ListSelectionModel.SINGLE_SELECTION ) {
	        if ( !resultTable.getSelectionModel().isSelectionEmpty()){
				ArrayList list = new ArrayList();
		        for ( int i = 0; i < fieldIndexs.length; i++ ){
		                Object obj = resultTable.getModel().getValueAt(fieldIndexs[i], resultTable.getSelectionModel().getMinSelectedIndex());
		                // Null cells become "", so each row list holds only Strings.
		                String value = new String("");
		                if (obj != null)
		                	value = obj.toString();
		                list.add(value);
		        }
		        returnResultSet.add(list);
	        }
		}
		else if ( selectionMode == ListSelectionModel.MULTIPLE_SELECTION ) {
			((PageableSortableTableModel)resultTable.getModel()).getPageSelection();
			// Multiple mode uses the model's selection across all pages. BitSet.length() is one
			// past the highest set bit, so every selected row is visited, and getValueAtAbsolute
			// reads by absolute row rather than by position on the current page.
			BitSet selectionAll = ((PageableSortableTableModel)resultTable.getModel()).getAllSelection();
			if ( selectionAll.size() > 0 ){
				for ( int i = 0; i < selectionAll.length(); i++ ){
					if ( selectionAll.get(i) ){
						ArrayList list = new ArrayList();
				        for ( int j = 0; j < fieldIndexs.length; j++ ){
		                    Object obj = ((PageableSortableTableModel)resultTable.getModel()).getValueAtAbsolute(fieldIndexs[j],i);
		                    String value = new String("");
		                    if (obj != null)
		                    	value = obj.toString();
		                    list.add(value);
		            	}
			        	returnResultSet.add(list);
					}
				}
			}
		}
		}
		
		// ReturnField targets are filled only in single selection with a row selected. A null cell
		// or any other failure fills "".
		if ( returnFieldToComponentList != null && returnFieldToComponentList.size() > 0 
				&& selectionMode == ListSelectionModel.SINGLE_SELECTION 
				&& !resultTable.getSelectionModel().isSelectionEmpty()){
			for( int i = 0 ; i < getReturnFieldToComponentList().size(); i++ ){
				ReturnField  returnField = getReturnFieldToComponentList().get(i);
				int columnIndex = xmlDAO.getQryFieldIndex(returnField.getFieldName());
				String value ;
				try{
					value = resultTable.getModel().getValueAt(columnIndex, resultTable.getSelectionModel().getMinSelectedIndex()).toString();
				}catch (Exception e3){
					value="";
				}
				returnField.fillValue(value);
			}
		}
	}
	
    private void fieldName_SelectChange(ActionEvent e) {
    	fieldNameSelectChange();
    }

    private void operator_SelectChange(ActionEvent e) {
    	operatorSelectChange();
    }

    private void button_ActionPerformed(ActionEvent e) {
        // OK collects the result before closing and notifying, so listeners can read
        // getReturnResultSet. Cancel notifies first and leaves returnResultSet as the last OK left
        // it. QUERY reruns the query and keeps the window open.
        if ( e.getActionCommand().equals("OK")){
        	doConfirm();
        	windowPane.userClose();
        	fireActionPerformed(e);
        }
        else if ( e.getActionCommand().equals("CANCEL")){
        	fireActionPerformed(e);
            windowPane.userClose();
        }
        else if ( e.getActionCommand().equals("QUERY")){
        	doQuery();
        }
    }

	public void actionPerformed(ActionEvent e){
		// Handles the four select buttons. The first two change the selection model for rows of
		// the current page only, while the last two delegate to the model, which tracks selection
		// over every page.
		int rowsPerPage = ( (DefaultPageableSortableTableModel)resultTable.getModel()).getRowsPerPage();
		List l = ( (PageableSortableTableModel)resultTable.getModel()).getRows();
		System.out.println("~!~!~!~!~!~!: "+ l.size() );
		if ( e.getActionCommand() =="btnSelectAll" ){
			
			// On the last page the bound is the model's getRowCount(); on any other page it is
			// rowsPerPage indexes.
			if ( ( (PageableSortableTableModel)resultTable.getModel()).getTotalPages() - 1 == ( (PageableSortableTableModel)resultTable.getModel()).getCurrentPage()){
				int count = ( (PageableSortableTableModel)resultTable.getModel()).getRowCount();
				
				for ( int i = 0; i < count; i ++ ){
					resultTable.getSelectionModel().setSelectedIndex(i, true);
				}
				
			}else{
			
				for ( int i = 0; i < rowsPerPage; i ++ ){
					resultTable.getSelectionModel().setSelectedIndex(i, true);
				}
			}
		}
		else if ( e.getActionCommand() =="btnSelectNone" ){
			// Clears the first rowsPerPage indexes of the selection model.
			for ( int i = 0; i < rowsPerPage; i ++ ){
				resultTable.getSelectionModel().setSelectedIndex(i, false);
			}
		}
		else if ( e.getActionCommand() =="btnSelectAllPages" ){
			( ( PageableSortableTableModel)(resultTable.getModel())).setAllRowsSelected(resultTable);
		}
		else if ( e.getActionCommand() =="btnSelectNonePages" ){
			( ( PageableSortableTableModel) (resultTable.getModel())).clearAllRowsSelected();
		}
	}    
    
	
	
	/**
	 * 设置splitPane1分隔条的位置
	 */
	public void setsplitPane1(int length){
		// Sets the height in pixels of the top query area, 80 by default.
		splitPane1.setSeparatorPosition(new Extent(length, Extent.PX));
	}
    /**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {		
    	// Uses the locale of the active application instance, so the constructor must run where
    	// ApplicationInstance.getActive() is set.
    	resourceBundle = ResourceBundle.getBundle("dsc.echo2app.resource.localization.CommonMsg", ApplicationInstance.getActive().getLocale());	
		 splitPane1 = new SplitPane();
		splitPane1.setOrientation(SplitPane.ORIENTATION_VERTICAL_TOP_BOTTOM);
		splitPane1.setSeparatorPosition(new Extent(80, Extent.PX));
		add(splitPane1);

		Column column1 = new Column();
		splitPane1.add(column1);

		grid1 = new Grid();
		// Four-column grid: the field selector, operator selector, first value row and query
		// button fill the first line, and the second value row and the select-button row start the
		// next line.
		grid1.setSize(4);
		column1.add(grid1);

		fieldName_SelectField = new SelectField();
        fieldName_SelectField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fieldName_SelectChange(e);
            }
        });		
		grid1.add(fieldName_SelectField);

		operator_SelectField = new SelectField();
        operator_SelectField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	operator_SelectChange(e);
            }
        });        
		grid1.add(operator_SelectField);

		value1_Row = new Row();
		grid1.add(value1_Row);

		// Placeholder input; fieldNameSelectChange replaces it when the window opens.
		TextField textField1 = new TextField();
		value1_Row.add(textField1);
		
		query_Button = new Button();
		query_Button.setText(resourceBundle.getString("Generic.Query"));
		
		query_Button.setActionCommand("QUERY");
		MutableStyle	style = new MutableStyle();
		style.setProperty("border", new Border(1, Color.BLACK, Border.STYLE_OUTSET));
		query_Button.setStyle(style);
		
		query_Button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				button_ActionPerformed(e);
			}
		});
		grid1.add(query_Button);

		Row row3 = new Row();
		GridLayoutData layoutData1 = new GridLayoutData();
		layoutData1.setColumnSpan(2);
		row3.setLayoutData(layoutData1);
		row3.setBackground(Color.YELLOW);

		value2_Row = new Row();
		grid1.add(value2_Row);
		value2_Row.setBackground(Color.RED);
		
		TextField textField2 = new TextField();
		value2_Row.add(textField2);
		
		row2 = new Row();
		
		btnSelectAll=new Button("全選");
		btnSelectAll.setActionCommand("btnSelectAll");
		btnSelectAll.setInsets(new Insets(new Extent(2, Extent.PX)));
		btnSelectAll.setBackground(Color.YELLOW);		
		MutableStyle styleAll = new MutableStyle();
		styleAll.setProperty("border", new Border(2, Color.BLACK, Border.STYLE_OUTSET));
		btnSelectAll.setStyle(styleAll);
		row2.add(btnSelectAll);
		
		btnSelectNone=new Button("不選");
		btnSelectNone.setActionCommand("btnSelectNone");
		btnSelectNone.setInsets(new Insets(new Extent(2, Extent.PX)));
		btnSelectNone.setBackground(Color.GREEN);		
		MutableStyle styleNone = new MutableStyle();
		styleNone.setProperty("border", new Border(2, Color.BLACK, Border.STYLE_OUTSET));
		btnSelectNone.setStyle(styleNone);
		row2.add(btnSelectNone);
		
		btnSelectAllPages=new Button("全頁");
		btnSelectAllPages.setActionCommand("btnSelectAllPages");
		btnSelectAllPages.setInsets(new Insets(new Extent(2, Extent.PX)));
		btnSelectAllPages.setBackground(Color.YELLOW);		
		MutableStyle styleAllPages = new MutableStyle();
		styleAllPages.setProperty("border", new Border(2, Color.BLACK, Border.STYLE_OUTSET));
		btnSelectAllPages.setStyle(styleAllPages);
		row2.add(btnSelectAllPages);
		
		btnSelectNonePages=new Button("無頁");
		btnSelectNonePages.setActionCommand("btnSelectNonePages");
		btnSelectNonePages.setInsets(new Insets(new Extent(2, Extent.PX)));
		btnSelectNonePages.setBackground(Color.GREEN);		
		MutableStyle styleNonePages = new MutableStyle();
		styleNonePages.setProperty("border", new Border(2, Color.BLACK, Border.STYLE_OUTSET));
		btnSelectNonePages.setStyle(styleNonePages);
		row2.add(btnSelectNonePages);
		
		// Decided once, from selectionMode at construction time.
		if ( selectionMode == ListSelectionModel.SINGLE_SELECTION ) {
			btnSelectAll.setEnabled(false);
			btnSelectNone.setEnabled(false);
			btnSelectAllPages.setEnabled(false);
			btnSelectNonePages.setEnabled(false);
			
			btnSelectAll.setDisabledBackground(new Color(190, 190, 190));		
			btnSelectNone.setDisabledBackground(new Color(190, 190, 190));
			btnSelectAllPages.setDisabledBackground(new Color(190, 190, 190));
			btnSelectNonePages.setDisabledBackground(new Color(190, 190, 190));
		}
		
		// These buttons go to this class's actionPerformed, not to button_ActionPerformed.
		btnSelectAll.addActionListener(this);
		btnSelectNone.addActionListener(this);
		btnSelectAllPages.addActionListener(this);
		btnSelectNonePages.addActionListener(this);
		
		grid1.add(row2);

		dscPageNavigation1 = new DscPageNavigator();
		dscPageNavigation1.setBackground(new Color(0xc0c0c0));
		dscPageNavigation1.setBorder(new Border(new Extent(2,Extent.PX), Color.WHITE, Border.STYLE_GROOVE));
		dscPageNavigation1.setRowsPerPage(20);
		column1.add(dscPageNavigation1);

		SplitPane splitPane2 = new SplitPane();
		splitPane2.setResizable(true);
		// Bottom-to-top split: the 32 px button row sits at the bottom, with the table above it.
		splitPane2.setOrientation(SplitPane.ORIENTATION_VERTICAL_BOTTOM_TOP);
		splitPane2.setSeparatorPosition(new Extent(32, Extent.PX));
		splitPane1.add(splitPane2);

		Row row5 = new Row();
		row5.setCellSpacing(new Extent(2,Extent.PX));
		row5.setStyleName("Default.BottomButtonRow");
		splitPane2.add(row5);

		OK_Button = new Button();
		OK_Button.setText(resourceBundle.getString("Generic.Ok"));
		OK_Button.setActionCommand("OK");		
		OK_Button.setInsets(new Insets( new Extent(2, Extent.PX )));
		OK_Button.setBorder(new Border(new Extent(2,Extent.PX) , Color.WHITE, Border.STYLE_OUTSET));
		OK_Button.setStyleName("Default.Button");
        OK_Button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                button_ActionPerformed(e);
            }
        });
		row5.add(OK_Button);

		cancel_Button = new Button();
		cancel_Button.setText(resourceBundle.getString("Generic.Cancel"));
		cancel_Button.setActionCommand("CANCEL");
        cancel_Button.setInsets(new Insets( new Extent(2, Extent.PX )));
        cancel_Button.setBorder(new Border(new Extent(2,Extent.PX) , Color.WHITE, Border.STYLE_OUTSET));
        cancel_Button.setStyleName("Default.Button");
        cancel_Button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                button_ActionPerformed(e);
            }
        });
		row5.add(cancel_Button);

        resultTable = new DscPageableSortableTable();
        // Keeps the column model built in initUI when a new table model is set.
        resultTable.setAutoCreateColumnsFromModel(false);
        resultTable.setStyleName("Table.DscPageableSortableTable");
		splitPane2.add(resultTable);
	}


    /**
     * Text-field column settings, read only by initUI.
     */
    boolean bUseTextFieldColumn = false;
    int TextFieldColumnIndex=-1;
    int TextFieldWidth = -1;
   /**
    * 这个方法必须在doOpenWin之前执行
    * 
    */
    public void useTextFieldColumn(boolean bUseTextFieldColumn,int TextFieldColumnIndex,  int TextFieldWidth)
    {
    	// The values are only stored here; initUI passes them to resultTable.useTextFieldColumn
    	// when the flag is true.
    	this.bUseTextFieldColumn = bUseTextFieldColumn;
    	this.TextFieldColumnIndex = TextFieldColumnIndex;  
    	this.TextFieldWidth = TextFieldWidth;
    }


	public boolean isEarlyQuery() {
		
		// Read by doOpenWin only; doQuery always queries.
		return this.earlyQuery;
		
	}
	public void setEarlyQuery(boolean earlyQuery){
		// Must be set before doOpenWin to affect the first fill.
		this.earlyQuery = earlyQuery;
	}
}
