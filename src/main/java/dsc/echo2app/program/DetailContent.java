/*
 * A detail data-entry pane for one kind of record: a toolbar on top, and below it a resizable
 * split holding this form and a browser table of the loaded records. init builds a DataObjectSet
 * from the application DAO for getDataObjectClass(), takes the master/detail relation from
 * createRelation(), then runs doInit and doLayout. Toolbar commands go through
 * detailToolbarActionPerformed to doNew, doEdit, doDelete, doSave or doCancel. Each of these
 * changes the current record through dataObjectSet, rebinds the form fields and switches dataMode,
 * and doUIRefresh then locks or unlocks the browser. dataObject, the set's cursor and the
 * browser's selected row are shared state that these steps keep pointing at the same record.
 */
package dsc.echo2app.program;

import dsc.dao.DataObjectSet;
import dsc.dao.DataRelation;
import dsc.echo2app.Application;
import dsc.echo2app.MessageDialog;
import dsc.echo2app.component.DSCombo2InterFace;
import dsc.echo2app.component.binder.UIDataObjectBinder;

import java.sql.BatchUpdateException;
import java.util.ResourceBundle;

import nextapp.echo2.app.ContentPane;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.FillImage;
import nextapp.echo2.app.Grid;
import nextapp.echo2.app.ResourceImageReference;
import nextapp.echo2.app.SplitPane;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;
import nextapp.echo2.app.layout.SplitPaneLayoutData;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.exception.NestableRuntimeException;
import org.apache.log4j.Logger;

/**
 * Subclasses supply the record class, the browser columns and, for a detail of a master, the
 * relation; the base versions of those hooks return null.
 */
public class DetailContent extends ContentPane {
	protected static final Logger logger = Logger.getLogger(DetailContent.class);
	protected static final Logger swLogger= Logger.getLogger("StopWatch");
	
	private BrowserContent browserContent;
	
	public BrowserContent getBrowserContent() {
		return browserContent;
	}
	/**
	 * Stays at DATAMODE_NONE until the first setDataMode call; doUIRefresh and cancel read it to
	 * decide what to lock or undo.
	 */
	private int dataMode = IProgram.DATAMODE_NONE;
	/** 数据输入模式，可能的值为：<br>
	 * 1：查询模式。<br>
	 * 2：新建记录模式。<br>
	 * 3: 修改记录模式。<br>
	 */
	public int getDataMode() {
		return dataMode;
	}
	/** 取当前选中数据的对象引用。注意当进行数据挂接数据装入新数据的时候，该对象的引用会发生变化。 */
	private Object dataObject;
	/** 取当前数据集对象 */
	private DataObjectSet dataObjectSet;
	/** 主从数据关系引用 */
	private DataRelation dataRelation;
	/**
	 * Overwritten by whichever step fails last, then shown by the do* methods in a message dialog.
	 */
	private String errorMessage = "";
	/** 主显示区域控件 */
	private ContentPane mainContent;
	/** 程序对象的引用 */
	private DefaultProgram mainProgram;
	/** 主分割区域，分别放置工具条和工作区 */
	private SplitPane mainSplitPane;
	/** 上层主数据集控件的引用 */
	private DataContent masterDataContent;
	/** 供分页导航触发选中记录变化 */
	public void doDataSelectChange_for_DscPageNavigation() {
		doDataSelectChange();
	}
	/** 是否使用带复选框的浏览表格 */
	private boolean tableWithCheckBox = false;
	public void setTableWithCheckBox(boolean tableWithCheckBox) {
		this.tableWithCheckBox = tableWithCheckBox;
	}
	/** 供查询校验使用的当前操作模式 */
	public int dataMode_DscQryValidate = 0;
	private Grid rootLayout;
	public DSCombo2InterFace dSCombo2InterFace;
	/**
	 * Hook run by doSave after checkDataObject passes and before the record is written to the set;
	 * empty here.
	 */
	public void beforeSaveToDataObjectSet() {
		
	}
	private DetailToolbar detailToolbar;
	/**
	 * Delegates to the set and copies its error text on failure, so callers can show
	 * getErrorMessage().
	 */
	public boolean beginTranscation(){
		if (!dataObjectSet.beginTranscation()) {
			setErrorMessage(dataObjectSet.getErrorMessage());
			return false;
		}
		return true;
	}
	public void commit(){
		dataObjectSet.commit();
	}
	
	/** 
	 * Override this fuction if have detailData 
	 * @return DataRelationInfo the relationInfo between Master and this data 
	 */
	
	public DataRelation createRelation(){
		return null;
	}
	
	/**
	 * Delete does not run here: a confirmation dialog opens and doDelete runs later, only if the
	 * dialog reports "ok". Any command not listed throws, so a toolbar that sends new command
	 * names needs a matching branch.
	 */
	public void detailToolbarActionPerformed(ActionEvent e){
		assert (getProgram() != null): "Program is must be setting";
		if (e.getActionCommand().equals("new")){
			doNew();
		}else if (e.getActionCommand().equals("edit")){
			doEdit();
		}else if (e.getActionCommand().equals("delete")){
			MessageDialog msgDialog = new MessageDialog(34, 
					getProgram().getCommMsgRes()
					.getString("Generic.MSG.DeleteConfirm"));
			msgDialog.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					if ("ok".equals(e.getActionCommand())) {
						doDelete();
					}
				}
			});
		}else if (e.getActionCommand().equals("save")){
			doSave();
		}else if (e.getActionCommand().equals("cancel")){
			doCancel();
		}else if (e.getActionCommand().equals("drilldown")){
			doDrillDown();
		}else{
			throw new NestableRuntimeException("Unknow ToolBar Action ["+e.getActionCommand()+"]");
		}
	}
	/**
	 * cancel() must run before setDataMode, because it reads the current mode to decide whether to
	 * drop a new record or reload an edited one.
	 */
	public void doCancel(){
		cancel();
		dataMode_DscQryValidate=1;
		setDataMode(IProgram.DATAMODE_BROWSER);		
	}
	/**
	 * Keeps the selection in range after a delete: with 5 records and row 4 deleted, 4 remain,
	 * recNo 4 >= 4, so row 3 is selected. When no records remain, the form is bound to an empty
	 * object instead.
	 */
	public boolean doDelete(){
		int recNo = browserContent.getCurrentSelectRowNo();
		if (delete(recNo)){
			browserContent.refresh();
			if (browserContent.getDataObjectSet().getRecordCount()>0){
				if (recNo >= browserContent.getDataObjectSet().getRecordCount())
					browserContent.setCurrentSelectRowNo(browserContent.getDataObjectSet().getRecordCount()-1) ;
				doDataSelectChange();
			}else{
				Object dataObj = dataObjectSet.getEmptyDataObject();
				getUIDataObjectBinder().bindDataToFields(dataObj);					
			}
			return true;
		}else{
			Application.getApp().showMessageDialog(17, getErrorMessage());
			return false;
		}
	}
	/**  实现钻取事件*/
	public void doDrillDown(){		
	}
	/** 用户点击Edit按钮的时候触发事件 */
	public boolean doEdit(){
		int recNo = browserContent.getCurrentSelectRowNo();
		dataMode_DscQryValidate=3;
		if (edit(recNo)) { 
			setDataMode(IProgram.DATAMODE_EDIT);
			return true;			
		}else{
			Application.getApp().showMessageDialog(17, getErrorMessage());
			return false;
		}		
	}
	/** 点击新增按钮的事件 */
	public boolean doNew() {
		if (insert()) {
			dataMode_DscQryValidate = 2;
			setDataMode(IProgram.DATAMODE_NEW);
			return true;
		} else {
			Application.getApp().showMessageDialog(
					17, getErrorMessage());
			return false;
		}
	}
	/** 点击保存按钮的事件 */
	public boolean doSave(){  
		saveUIToDataObject();
		if (!checkDataObject()){
			Application.getApp().showMessageDialog(17, getErrorMessage());
			return false;
		}		
		beforeSaveToDataObjectSet();
		if (!saveToDataObjectSet()){  
			Application.getApp().showMessageDialog(17, getErrorMessage());
			return false;
		}		
		saveOK();
		return true;
	}
	public Object getDataObject() {
		return dataObject;
	}
	/** 
	 * Spring ORM dao object need dataObjectClass that should be override
	 * @return the dataObject (Class) to be used ,must be implement ;
	 */
	public Class getDataObjectClass() {
		return null;
	}
	
	public DataObjectSet getDataObjectSet() {
		return dataObjectSet;
	}
	
	public DataRelation getDataRelation(){
		return dataRelation;
	}
	
	public String getErrorMessage() {
		return errorMessage;
	}
	
	public ContentPane getMainContentPane(){
		return mainContent;
	}

	public DataContent getMasterDataContent() {
		return masterDataContent;
	}
	public DefaultProgram getProgram(){
		return mainProgram;
	}
	/** 
	 * Query-Function use <br><br>
	 * @return Query param objects for dao query  e.g, new String[] {"%aa%","%bb%", "%cc%"}
	 * @see #getQueryString()
	 */
	public Object[] getQueryParams() {
		return null;
	}
	/**
	 *  Query-Function use
	 * <br> e.g," where flow like ? and customer like ? and businessCode like ? "
	 * @return 返回对要显示的数据查询的自定义where sql字句
	 * @see #getQueryParams()
	 */
	
	public String getQueryString() {
		return "";
	}
	/**
	 * Only valid after init has created dataObjectSet.
	 */
	public UIDataObjectBinder getUIDataObjectBinder(){	
		return dataObjectSet.getUIDataObjectBinder();
	}
	
	private SplitPane detailWorkSplitPane;
	/** 主框架初始化过程 */
	public int init(DefaultProgram defaultProgram, DataContent masterDataContent){
		this.mainProgram = defaultProgram;
		this.masterDataContent = masterDataContent;
		if (defaultProgram == null) {
			return IProgram.RET_GENERROR;
		}
		if (getDataObjectClass() == null) {
			logger.error("DataObjectClass is required!");
			return IProgram.RET_GENERROR;
		}
		// The set must exist before createRelation and doInit, since doInit hands it to the
		// browser.
		dataObjectSet = new DataObjectSet(Application.getApp().getDao(getDataObjectClass()),getDataObjectClass());
		dataObjectSet.setRightInfo(mainProgram.getRightInfo());
		dataRelation = createRelation();
		int ret = doInit();
		if (ret == IProgram.RET_OK) {			
			getUIDataObjectBinder().bindCaptions(getDataObjectSet().getConfigHelper());
			getUIDataObjectBinder().doDataBindUIStyle();
			doLayout();
		}
		return ret;
	}
	public void rollBack(){
		dataObjectSet.rollback();		
	}
	/**
	 * Every mode change also refreshes the toolbar and the browser's enabled state.
	 */
	public void setDataMode(int value) {		
		dataMode = value;
		doUIRefresh();
	}
	public void setErrorMessage(String value) {
		errorMessage = value;
	}
	/**
	 * Turns update failures into messages from the program's bundle and returns false, instead of
	 * letting the exception propagate.
	 */
	public boolean updateDataObjectSet(){
		try {
			dataObjectSet.applyUpdate();			
		} catch (org.springframework.jdbc.UncategorizedSQLException sqlE) {
			// A BatchUpdateException under the Spring wrapper is reported as a duplicate primary
			// key.
			if (sqlE.getSQLException() instanceof BatchUpdateException) {
				// 主键重复异常				
				setErrorMessage(getMessage().getString(
						"Generic.MSG.PkDuplication"));
				logger.error("Primary key duplication!",sqlE);
			}else{
				setErrorMessage(getMessage().getString(
						"Generic.MSG.UnkownErrWhenUpdate"));
				logger.error("unknow error when update data!",sqlE);
			}
			return false;
			
		} catch (org.springframework.orm.hibernate3.HibernateOptimisticLockingFailureException optl) {
			// 乐观锁冲突
			setErrorMessage(getMessage().getString(
					"Generic.MSG.DoubleUpdateError"));
			logger.error("double update error!",optl);

			return false; 
			
		} catch (Exception e) {
			errorMessage = getMessage().getString(
					"Generic.MSG.UnkownErrWhenUpdate");
			logger.error("unknow error when update data!",e);
			return false;
		}
		return true;
	}
	private ResourceBundle getMessage(){
		return getProgram().getCommMsgRes();
	}
	/**
	 * In new mode the current record, which add() appended, is deleted and the selection is
	 * redrawn. In edit mode the form is rebound from the set's current object.
	 */
	protected void cancel() {
		if (getDataMode() == IProgram.DATAMODE_NEW) {
			dataObjectSet.delete();
			browserContent.refresh();
			doDataSelectChange();
		}else if (getDataMode() == IProgram.DATAMODE_EDIT){
			dataObject = dataObjectSet.getDataObject();
			getUIDataObjectBinder().bindDataToFields(dataObject);
		}
	}
	protected boolean checkDataObject(){
		if (!dataObjectSet.checkDataObject(dataObject)) {
			 setErrorMessage(dataObjectSet.getErrorMessage());
			 return false;
		}
		return true;
        
	}
	protected void clearAll(){
		dataObjectSet.clearAll();
		browserContent.refresh();
		Object dataObj = dataObjectSet.getEmptyDataObject();
		getUIDataObjectBinder().bindDataToFields(dataObj);
        
	}
	/**
	 * Moves the cursor to recNo first, so delete() acts on that row; errors from either step leave
	 * their message in errorMessage.
	 */
	protected boolean delete(int recNo){
		try {
			if (!dataObjectSet.moveTo(recNo)) {
				setErrorMessage(dataObjectSet.getErrorMessage());
				return false;
			}
			
			if (dataObjectSet.delete()) {
				return true;
			}else{
				setErrorMessage(dataObjectSet.getErrorMessage());
				return false;
			}
		} catch (Exception e) {
			logger.error(getMessage().getString("Generic.MSG.DeleteDataError"),e);
			setErrorMessage("Delete data error!");
			return false;
		} 
		
	}
	/**
	 * Replaces the dataObject reference with the record at recNo, so any earlier reference no
	 * longer tracks the form.
	 */
	protected boolean doDataContentRefresh(int recNo){
		if (dataObjectSet.moveTo(recNo) ) {
			dataObject = dataObjectSet.getDataObject();
			getUIDataObjectBinder().bindDataToFields(dataObject);
			return true;
		}else{
			setErrorMessage(dataObjectSet.getErrorMessage());
			return false;
		}
	}	
	/**
	 * Picks the data source in order: a non-blank getQueryString() wins, even when a relation
	 * exists; otherwise the relation loads the children of the master's current record; otherwise
	 * all records are queried. A negative count means failure.
	 */
	protected boolean doDataRefresh(){
		boolean ret = false;
		int count = 0;
		if (StringUtils.isNotBlank(getQueryString())) {
			count = dataObjectSet.query(0, getQueryString(),getQueryParams());			 			
		}else if (dataRelation !=null) {
			String[] pFields = dataRelation.getParentField();
			String[] cFileds = dataRelation.getChildField();			
			count = dataObjectSet.findByParent(masterDataContent.getDataObject(), pFields, cFileds);		
		}else {			
			count = dataObjectSet.query(0, null, new Object[0]);			
		}
		if (count>=0 ) {
			ret = true;
		}else{
			setErrorMessage(dataObjectSet.getErrorMessage());
			ret = false;
		}
		if (ret) {
			 // Re-applies the current page, or page 0 when none is set yet.
			 if (browserContent.getCurrentPage()>=0) {
					browserContent.setCurrentPage(browserContent.getCurrentPage());
			 } else {
					browserContent.setCurrentPage (0);
			 }
			 if (dataObjectSet.getRecordCount()>0) {
				 // Reselects the previous row when one was selected, otherwise row 0, then loads
				 // that row into the form.
				 if (browserContent.getCurrentSelectRowNo()>=0) {
					 browserContent.setSelectedIndex(browserContent.getCurrentSelectRowNo(), true);
				 }else{
					 browserContent.setSelectedIndex(0, true);
				 }
				 doDataSelectChange();
				 browserContent.refresh();
			 }else{
				 clearAll();
			 }
		 }
		return ret;
	}
	/**
	 * Called on browser selection changes and by page navigation; rebinds the selected row and
	 * refreshes the toolbar state.
	 */
	protected void doDataSelectChange() {
		int recNo = browserContent.getCurrentSelectRowNo();
		doDataContentRefresh(recNo);		
		doUIRefresh();
	}	
	/**
	 *  Program init<br>
	 *  Creates the toolbar, work split pane and browser content.
	 *  @return 初始化结果
	 */	
	protected int doInit() {
		mainContent = new ContentPane();
		mainSplitPane = new SplitPane();
		setDetailToolbar(new DetailToolbar(this));
		getDetailToolbar().setStyleName("Default.Toolbar");
		getDetailToolbar().addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){ detailToolbarActionPerformed(e);}
		});		
		setDetailWorkSplitPane(new SplitPane());
		getDetailWorkSplitPane().setSeparatorVerticalImage(new FillImage(new ResourceImageReference("/dsc/echo2app/resource/image/SplitVertBar.png")));
		if (tableWithCheckBox) 
			browserContent = new BrowserContent(tableWithCheckBox,this);
		else
			browserContent = new BrowserContent(this);
		// getBrowserDisplayColumns must return a non-null array, since its length is read here.
		String[] displayColumns = getBrowserDisplayColumns();
		String[] columnsWithFirst = new String[displayColumns.length + 1];
		columnsWithFirst[0] = "1st";
		for (int i=0; i < displayColumns.length; i++) 
			columnsWithFirst[i+1] = displayColumns[i];  
		browserContent.init(dataObjectSet, displayColumns);		
		browserContent.addSelectChangeActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){ doDataSelectChange();}
		});
		
		return IProgram.RET_OK;
	}
	/**
	 * The toolbar gets a 36 px top pane; below it this form takes 80 px above a 5 px draggable
	 * bar, with the browser underneath.
	 */
	protected void doLayout(){		
		mainSplitPane.setOrientation(SplitPane.ORIENTATION_VERTICAL_TOP_BOTTOM);
		mainSplitPane.setSeparatorPosition(new Extent(36));
		mainContent.add(mainSplitPane);
		mainSplitPane.add(getDetailToolbar());
		getDetailWorkSplitPane().setOrientation(SplitPane.ORIENTATION_VERTICAL_TOP_BOTTOM);
		getDetailWorkSplitPane().setSeparatorPosition(new Extent(80));
		getDetailWorkSplitPane().setSeparatorHeight(new Extent(5));
		getDetailWorkSplitPane().setResizable(true);
		getDetailWorkSplitPane().add(this);
		getDetailWorkSplitPane().add(browserContent);
		mainSplitPane.add(getDetailWorkSplitPane());
				
		SplitPaneLayoutData layoutData = new SplitPaneLayoutData();
		// A zero minimum size lets the split bar be dragged until this form is fully hidden.
		layoutData.setMinimumSize(new Extent(0, Extent.PX));
		setLayoutData(layoutData);		
	}
	/** 
	 * 将主数据的关联字段值复制到新建的数据对象上
	 */
	protected void doNewDefaulData(){
		if (dataRelation != null) {
			Object parentData = masterDataContent.getDataObject();
			String[] pkFields = dataRelation.getParentField();
			String[] pkDetailFields = dataRelation.getChildField();
			try {
				for (int i=0; i < pkFields.length; i++) {
					String key = pkFields[i];
					Object value = PropertyUtils.getProperty(parentData, key);
					PropertyUtils.setProperty(dataObject, pkDetailFields[i], value);
				}
			} catch (Exception e) {
				throw new NestableRuntimeException("relation key not copied to the new record", e);
			}
		}
		
	}
	/**
	 * While a record is being created or edited, the browser table and navigator are disabled so
	 * the selection cannot move away from the unsaved record.
	 */
	protected void doUIRefresh() {
		getDetailToolbar().refresh();
		if (getDataMode() == IProgram.DATAMODE_NEW || getDataMode() == IProgram.DATAMODE_EDIT) {
			browserContent.getBrowserTable().setEnabled(false);
			browserContent.getBrowserNav().setEnabled(false);
		}else{
			browserContent.getBrowserTable().setEnabled(true);
			browserContent.getBrowserNav().setEnabled(true);
		}		
	}
	/**
	 * Override this for edit data check or edit data initializing
	 * @recNo 移动的记录的行号
	 * @return 不允许编辑模式返回false 否则返回true
	 */
	
	protected boolean edit(int recNo){
		return true;
	}
	/** Override this function to get DataBrowserColumns
	 */
	
	protected String[] getBrowserDisplayColumns() {
		// Must be overridden with a non-null array of column names for the browser.
		return null;
	}
	/**
	 * The relation defaults are copied before binding, so the form shows the linked key values
	 * right away.
	 */
	protected boolean insert(){
		
		try {
			Object obj = dataObjectSet.add();
			
			if (obj != null) {
				dataObject = obj;
				doNewDefaulData();
				getUIDataObjectBinder().bindDataToFields(dataObject);
				browserContent.refresh();
				return true;
			}else{
				setErrorMessage(dataObjectSet.getErrorMessage());
				return false;
			}
		} catch (Exception e) {
			logger.error("Insert data error!",e);
			setErrorMessage(getMessage().getString("Generic.MSG.InsertError"));
			// the record add() appended is removed again, so no record without its link stays
			dataObjectSet.delete();
			
			return false;
		}	
	}
	
	/**
	 * oldMode is read before setDataMode changes it. A new record is assumed to be last: with 3
	 * records after saving, row 2 is selected and reloaded into the form.
	 */
	protected void saveOK(){		
		int oldMode = getDataMode();
		browserContent.refresh();	
		if (oldMode == IProgram.DATAMODE_NEW) {
			int recNo = browserContent.getDataObjectSet().getRecordCount()-1;	// select last record
			browserContent.setCurrentSelectRowNo(recNo);				
		}
		dataMode_DscQryValidate=4;
		setDataMode(IProgram.DATAMODE_BROWSER);		
		int recNo = browserContent.getCurrentSelectRowNo();
		doDataContentRefresh(recNo);
		dataMode_DscQryValidate=1;
	}		
	
	
	
	/**
	 * Writes the edited dataObject into the set; a false result copies the set's error text.
	 */
	protected boolean saveToDataObjectSet(){		
		if (dataObjectSet.modify(dataObject)) {			
			return true;
		}else{
			setErrorMessage(dataObjectSet.getErrorMessage());
			return false;
		}		
	}
	/**
	 *  保存主数据用户界面上的数据到数据对象上
	 */
	protected void saveUIToDataObject() {
		getUIDataObjectBinder().bindFieldsToData(dataObject);
	}

	/** 用主数据的主键值更新所有从数据的关联字段 */
	protected boolean updateAllPKValue(){
		Object parentData = masterDataContent.getDataObjectSet().getDataObject();
		String[] pkFields = dataRelation.getParentField();
		Object[] pkValues = new Object[pkFields.length];
		try {
			for (int i=0; i < pkFields.length; i++) {
				String key = pkFields[i];
				pkValues[i] = PropertyUtils.getProperty(parentData, key);					
			}
			if (dataObjectSet.updateAllDataObjectValue(dataRelation.getChildField(), pkValues)) {
				return true;
			}else{
				setErrorMessage(dataObjectSet.getErrorMessage());
				return false;
			}
		} catch (Exception e) {
			logger.error("update primary key of detail content fail!");
			setErrorMessage(getMessage().getString("Generic.MSG.UpdateChildenPkFail"));
			return false;		}
	}
	public void setDetailToolbar(DetailToolbar detailToolbar) {
		this.detailToolbar = detailToolbar;
	}
	public DetailToolbar getDetailToolbar() {
		return detailToolbar;
	}
	public void setDetailWorkSplitPane(SplitPane detailWorkSplitPane) {
		this.detailWorkSplitPane = detailWorkSplitPane;
	}
	public SplitPane getDetailWorkSplitPane() {
		return detailWorkSplitPane;
	}
}
