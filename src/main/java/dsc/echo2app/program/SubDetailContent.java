/*
 * Manages a child record list for a parent program: it loads the child records of a master record
 * into a DataObjectSet, lists them in a BrowserContent under a toolbar inside a window pane, and
 * binds the current record to this pane's fields. init stores the program and master record,
 * builds the set for the subclass's getDataObjectClass, takes the relation from createRelation,
 * then runs doInit, binds captions, runs doLayout and doInitProgramOK, and ends in browser mode.
 * Toolbar commands reach the do* methods; save and delete first change the set in memory, then
 * open a transaction, write with updateDataObjectSet, and commit or roll back. dataObject,
 * dataMode and transactionStatus are shared by these steps, and every mode change goes through
 * setDataMode, which refreshes the toolbar and enabled states.
 */
package dsc.echo2app.program;

import dsc.dao.DataObjectSet;
import dsc.dao.DataRelation;
import dsc.echo2app.Application;
import dsc.echo2app.MessageDialog;
import dsc.echo2app.component.DscWindowPane;
import dsc.echo2app.component.binder.UIDataObjectBinder;

import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.ResourceBundle;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.ContentPane;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.FillImage;
import nextapp.echo2.app.Grid;
import nextapp.echo2.app.ResourceImageReference;
import nextapp.echo2.app.SplitPane;
import nextapp.echo2.app.Window;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;
import nextapp.echo2.app.layout.SplitPaneLayoutData;
import nextapp.echo2.extras.app.TabPane;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.exception.NestableRuntimeException;
import org.apache.log4j.Logger;
import org.springframework.jdbc.UncategorizedSQLException;
import org.springframework.orm.hibernate3.HibernateOptimisticLockingFailureException;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

/**
 * 子DetailContent，非独立的应用程序，需要父Program提供支持
 * 
 */

public class SubDetailContent extends ContentPane {
	protected static final Logger logger = Logger.getLogger(DetailContent.class);
	
	protected static final Logger swLogger = Logger.getLogger("StopWatch");

	/** return code: ok */
	public static final int RET_OK = 0;

	/** return code:database fail */
	public static final int RET_DBERROR = -1;

	/** return code:general error */
	public static final int RET_GENERROR = -2;

	/** 窗口模式：显示，隐藏 */
	public static final int SHOW_HIDE = 0;

	/** 窗口模式：显示 */
	public static final int SHOW_SHOW = 1;

	/** 窗口模式：显示，模式窗口运行于后台程序 */
	public static final int SHOW_MODAL = 2;

	/** 浏览窗口 */
	private BrowserContent browserContent;

	/** 当前数据模式 */
	private int dataMode = IProgram.DATAMODE_NONE;

	/** 当前数据对象 */
	private Object dataObject;

	/** 数据对象集合 */
	private DataObjectSet dataObjectSet;

	/**
	 * Pairs parent and child field names; when null, doDataRefresh runs an unfiltered query and
	 * doNewDefaulData copies no keys.
	 */
	private DataRelation dataRelation;

	/** 程序运行中所发生的最后一个错误信息 */
	private String errorMessage = "";

	/** 主程序句柄 */
	private DefaultProgram mainProgram;

	/** 上下分隔的模式窗口，上为按钮，下为主窗体和浏览窗体 */
	private SplitPane mainSplitPane;

	/** 父窗口数据对象 */
	private Object masterDataObject;

	/** 工作窗口与浏览窗口的分隔窗口 */
	protected SplitPane detailWorkSplitPane;

	/**
	 * Created in doInit; its actions are routed to subDetailToolbarActionPerformed, and
	 * doUIRefresh refreshes it on each mode change.
	 */
	private SubDetailToolbar subDetailToolbar;



	/**
	 * Fetched again by each beginTranscation for the set's DAO, and used by commit and rollBack.
	 */
	protected PlatformTransactionManager transactionManager;

	/**
	 * Non-null only between beginTranscation and commit or rollBack; while set, beginTranscation
	 * refuses to start another transaction.
	 */
	protected TransactionStatus transactionStatus;

	/**
	 * 供数据校验使用的数据模式
	 */
	public int dataMode_DscQryValidate = 0;

	private Grid rootLayout;

	/**
	 * 构造函数
	 */
	public SubDetailContent() {
		super();
		// The widgets are built by init through doInit, so the pane cannot be shown or used until
		// init has run.
		initComponents();

	}

	/**
	 * 数据正式保存到dataObjectSet前触发的方法
	 */
	public void beforeSaveToDataObjectSet() {
	}

	/**
	 * 建立 关联关系
	 * 
	 * @return
	 */
	public DataRelation createRelation() {
		// Returning null leaves the set unfiltered by the master record; overrides return the
		// parent/child field pairing.
		return null;
	}

	/**
	 * 取消（放弃 编辑和插入的数据）
	 */
	public void doCancel() {
		// cancel decides what to undo from the current mode, so it must run before the mode is
		// switched to browser.
		cancel();
		dataMode_DscQryValidate = 1;
		setDataMode(IProgram.DATAMODE_BROWSER);
	}

	/**
	 * 删除
	 * 
	 * @return
	 */
	public boolean doDelete() {
		// Row index of the browser's current selection; the same index addresses the record in the
		// set.
		int recNo = browserContent.getCurrentSelectRowNo();

		// 从记录集中删除这条记录，并不从数据库中删除

			if (!delete(recNo)) {
				// No transaction is open yet, so rollBack here only restores the set before the
				// stored error is shown.
				Application.getApp().showMessageDialog(
						17,
						getErrorMessage());
				rollBack();
				return false;
			}

		// 记录集提交(更新数据表)
		if (!beginTranscation()) {
      Application.getApp().showMessageDialog(
          17,
					getErrorMessage());
			return false;
		}
			// The transaction is opened only after the in-memory delete succeeded.
			if (updateDataObjectSet()) {
				commit();
				browserContent.refresh();
				// 浏览到前一条
				if (recNo >= browserContent.getDataObjectSet().getRecordCount()) {
					browserContent.setCurrentSelectRowNo(browserContent
							.getDataObjectSet().getRecordCount() - 1);
				}

				// 刷新数据区内容
				if (mainSplitPane.getComponent(1) != browserContent) {
					recNo = browserContent.getCurrentSelectRowNo();
					doDataContentRefresh(recNo);
				}

				return true;
			} else {

				// Undoes both the open transaction and the set's pending delete.
				rollBack();
        Application.getApp().showMessageDialog(
            17,
						getErrorMessage());
				return false;
			}

	}

	/**
	 * drilldown功能 建议将所有关联数据集的dataModule设置为同一引用，并建立Relation 在实际使用过程中，最好将主程序的一些关联数据准备好
	 */
	public void doDrillDown() {
	}

	/**
	 * 编辑，当用户选择编辑按钮时触发某些数据准备操作 此方法返回为false时，不进行编辑窗口模式的转变和刷新
	 * 
	 * @return
	 */
	public boolean doEdit() {
		int recNo = browserContent.getCurrentSelectRowNo();
		dataMode_DscQryValidate = 3;
		// 进行编辑数据的相关准备，例如更改某些字段的性质或者给字段进行排序等特殊操作
		if (edit(recNo)) {
			setDataMode(IProgram.DATAMODE_EDIT);
			return true;
		} else {
      Application.getApp().showMessageDialog(
          17,
					getErrorMessage());
			return false;
		}

	}

	/**
	 * 增加
	 * 
	 * @return
	 */
	public boolean doNew() {
		dataMode_DscQryValidate = 2;
		// insert adds a record to the set, copies the relation keys into it and shows it in the
		// fields.
		if (insert()) {
			setDataMode(IProgram.DATAMODE_NEW);
			return true;
		} else {
      Application.getApp().showMessageDialog(
          17,
					getErrorMessage());
			return false;
		}

	}

	/**
	 * 保存
	 * @return
	 */
	public boolean doSave() {
		// Field values are copied into dataObject first, so validation and the set see what the
		// user typed.
		saveUIToDataObject();
		if (!checkDataObject()) {
      Application.getApp().showMessageDialog(
          17,
					getErrorMessage());
			return false;
		}
		// 在保存过程中，调用beforeSaveToDataObjectSet方法，创建 或更改数据
		beforeSaveToDataObjectSet();
		// 将dataObject保存到到dataObjectSet中
		if (!saveToDataObjectSet()) {
      Application.getApp().showMessageDialog(
          17,
					getErrorMessage());
			return false;
		}
		
			// 记录集提交(更新数据表)
			if (!beginTranscation()) {
        Application.getApp().showMessageDialog(
            17,
						getErrorMessage());
				return false;
			}
			if (updateDataObjectSet()) {
				commit();
				// 刷新浏览区内容
  			int oldMode=getDataMode();
			browserContent.refresh();
			if(oldMode==IProgram.DATAMODE_NEW){
			int recNo=browserContent.getDataObjectSet().getRecordCount()-1;
			browserContent.setCurrentSelectRowNo(recNo);
			}
				setDataMode(IProgram.DATAMODE_BROWSER);
				// setDataMode has already switched to browser, so saveOK's new-record branch does
				// not run and it rebinds the fields to the selected row.
				saveOK();
				return true;
			} else {
				// Restores the transaction and the set after a failed write; the modified record
				// stays in dataObject.
				rollBack();
        Application.getApp().showMessageDialog(
            17,
						getErrorMessage());
				return false;
			}

	}



	/**
	 * 获取浏览区域对象
	 * 
	 * @return
	 */
	public BrowserContent getBrowserContent() {
		return browserContent;
	}

	/**
	 * 返回当前dataMode
	 * 
	 * @return
	 */
	public int getDataMode() {
		return dataMode;
	}

	/**
	 * 获取数据对象
	 * 
	 * @return Object Object
	 */
	public Object getDataObject() {
		return dataObject;
	}

	/**
	 * 获取当前DetailContent类对应的dataObject类
	 * 
	 * @return
	 */
	public Class getDataObjectClass() {
		return null;
	}

	/**
	 * 获取当前 数据集合对象
	 * 
	 * @return
	 */
	public DataObjectSet getDataObjectSet() {
		return dataObjectSet;
	}

	/**
	 * 获取最后错误信息
	 * 
	 * @return String String
	 */
	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * 获取 主数据对象
	 * 
	 * @return
	 */
	public Object getMasterDataObject() {
		return masterDataObject;
	}

	// 归属主程序
	public DefaultProgram getProgram() {
		return mainProgram;
	}

	public UIDataObjectBinder getUIDataObjectBinder() {
		// Needs the set that init creates; before init the field is null.
		return dataObjectSet.getUIDataObjectBinder();
	}
	
	/**
	 * 初始化函数，编写程序根据情况扩展此方法，但要注意doInitProgramOK()方法的调用
	 * 
	 * @return
	 */
	public int init(DefaultProgram defaultProgram, Object masterDataObject) {
		mainProgram = defaultProgram;
		this.masterDataObject = masterDataObject;
		int ret = RET_OK;
		// The program is stored before this check, so getProgram returns null after a failed init
		// with no program.
		if (mainProgram == null) {
			return RET_GENERROR;
		}

		// The subclass must name its record class, since the DAO and the set are both built from
		// it.
		if (getDataObjectClass() == null) {
			logger.error("DataObjectClass is required");
			return RET_GENERROR;
		}

		// 初始化数据操作模块/声明本程序中全局使用的数据集
		dataObjectSet = new DataObjectSet(Application.getApp().getDao(getDataObjectClass()), getDataObjectClass());
		// The program's right information is handed to the set.
		dataObjectSet.setRightInfo(mainProgram.getRightInfo());

		// 创建关联关系
		dataRelation = createRelation();

		// 初始化
		ret = doInit();
		// Captions, styles, layout and the init hook run only when doInit succeeded.
		if (ret == RET_OK) {
			getUIDataObjectBinder().bindCaptions(getDataObjectSet().getConfigHelper());
			getUIDataObjectBinder().doDataBindUIStyle();



			// 布局
			doLayout();

			// 初始化程序成功后
			doInitProgramOK();
		}

		// Browser mode is set even on failure; doUIRefresh then needs the toolbar and browser that
		// doInit creates.
		setDataMode(IProgram.DATAMODE_BROWSER);
		return ret;
	}

	/**
	 * 刷新操作（显示当前选中数据，可用于编辑模式下取消操作）
	 * 
	 * @return
	 */
	public int refresh() {
		// A false result from doDataRefresh still returns RET_OK; only a thrown exception gives
		// RET_GENERROR.
		try {
			doDataRefresh();

			doUIRefresh();
			return RET_OK;
		} catch (Exception e) {
			logger.error("refresh error", e);
			return RET_GENERROR;
		}
	}

	/**
	 * 设置当前dataMode
	 * 
	 * @param value
	 */
	public void setDataMode(int value) {
		// Every mode change passes through here, so the toolbar and field enabling follow the
		// mode.
		dataMode = value;

			// 设置工具条状态
			doUIRefresh();


	}

	/**
	 * 设置错误信息
	 * 
	 * @param value
	 *            String
	 */
	public void setErrorMessage(String value) {
		errorMessage = value;
	}

	/**
	 * 显示窗口
	 * 
	 * @param state
	 * @return
	 */
	public int showIt(int state) {
		// 仅在echo2运行环境可用（默认窗口及其内容存在）时处理
		Window win=Application.getApp().getDefaultWindow();
		// Without a default window, or one with no content, nothing is shown or hidden and RET_OK
		// is returned.
		if(win==null)return RET_OK;
		if(win.getContent()==null)return RET_OK;
		// State values other than the three SHOW_ constants leave the window unchanged.
		switch (state) {
		case SHOW_HIDE: {
			windowPane.setVisible(false);
		}
			break;
		case SHOW_SHOW: {
			windowPane.setModal(false);
			windowPane.setVisible(true);
		}
			break;
		case SHOW_MODAL: {
			windowPane.setModal(true);
			windowPane.setVisible(true);
		}
			break;
		}
		return RET_OK;
	}
	/**
	 * Created in doInit and added to the default window's content when one exists; showIt toggles
	 * its visibility and modality.
	 */
	protected DscWindowPane windowPane;



	/**
	 * 对子主工具条动作的响应
	 * 
	 * @param e
	 */
	public void subDetailToolbarActionPerformed(ActionEvent e) {
		// Checked only when Java assertions are enabled.
		assert (getProgram() != null) : "Program is must be setting";

		// Commands are matched by exact string; an unknown command throws a runtime exception.
		if (e.getActionCommand().equals("query")) {
			doQuery();
		} else if (e.getActionCommand().equals("new")) {
			doNew();
		} else if (e.getActionCommand().equals("edit")) {
			doEdit();
		} else if (e.getActionCommand().equals("delete")) {
			// Deletion waits for the confirmation dialog; doDelete runs only when it reports "ok".
			MessageDialog msgDialog = new MessageDialog(
					34,
					getProgram().getCommMsgRes()
							.getString("Generic.MSG.DeleteConfirm"));
			msgDialog.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if ("ok".equals(e.getActionCommand())) {
						doDelete();
					}
				}
			});
		} else if (e.getActionCommand().equals("save")) {
			doSave();
		} else if (e.getActionCommand().equals("cancel")) {
			doCancel();
		} else if (e.getActionCommand().equals("drilldown")) {
			doDrillDown();
		} else
			throw new NestableRuntimeException("Unknow ToolBar Action ["
					+ e.getActionCommand() + "]");
	}

	/**
	 * 更新 数据对象集合的数据到数据库
	 * 
	 * @return
	 */
	public boolean updateDataObjectSet() {

		try {
			// Writes the set's pending inserts, updates and deletes through its DAO.
			dataObjectSet.applyUpdate();
			return true;
		} catch (UncategorizedSQLException e) {
			// A batch failure is reported to the user as a duplicate primary key; any other SQL
			// error gets the generic update message.
			if (e.getSQLException() instanceof BatchUpdateException) {
				setErrorMessage(getMessage().getString(
						"Generic.MSG.PkDuplication"));
				logger.error("Prime Key duplicate!", e);
			}
			else {
				setErrorMessage(getMessage().getString(
						"Generic.MSG.UnkownErrWhenUpdate"));
				logger.error("unknow error when update record!", e);
			}
			return false;
		} catch (HibernateOptimisticLockingFailureException e) {
			// 如果在更新过程中，记录被锁定，不可用的时候触发
			setErrorMessage(getMessage().getString(
					"Generic.MSG.DoubleUpdateError"));
			// Raised when the record was changed by another update since it was read.
			logger.error("doble update error!", e);
			return false;
		} catch (Exception e) {
			setErrorMessage(getMessage().getString(
					"Generic.MSG.UnkownErrWhenUpdate"));
			logger.error("unknow error when update record!", e);
			return false;
		}
	}

	private ResourceBundle getMessage() {
		// Messages come from the program's common bundle, so mainProgram must be set.
		return getProgram().getCommMsgRes();
	}

	private void initComponents() {
	}

	/**
	 * 事务控制（开启事务）
	 * 
	 * @return boolean
	 */
	protected boolean beginTranscation() {
			// Example: if a commit or rollback was skipped, the status stays set and every later
			// save or delete fails here until rollBack clears it.
			if (transactionStatus != null) {
				setErrorMessage(getMessage()
						.getString("Generic.MSG.TxRestartError"));
				return false;
			}
			transactionManager = Application.getApp().getTransactionManager(getDataObjectSet().getDao());
			transactionStatus = transactionManager
					.getTransaction(new DefaultTransactionDefinition());
			// The set opens its own transaction as well; on failure the manager's transaction is
			// undone.
			if (!dataObjectSet.beginTranscation()) {
				setErrorMessage(dataObjectSet.getErrorMessage());
				// Rolled back and cleared so that a later call is not refused as a restart.
				transactionManager.rollback(transactionStatus);
				transactionStatus = null;
				return false;
			}
		return true;
	}

	/**
	 * 取消操作
	 */
	protected void cancel() {
		// 回退数据
		if (getDataMode() == IProgram.DATAMODE_NEW) {
			// In new mode the current record is the one insert added, so deleting it drops it; the
			// fields then show the browser's selected row.
			dataObjectSet.delete();
			browserContent.refresh();
			doDataSelectChange();
		} else if (getDataMode() == IProgram.DATAMODE_EDIT) {
			// 回退数据
			dataObject = dataObjectSet.getDataObject();
			getUIDataObjectBinder().bindDataToFields(dataObject);

		}
	}

	/**
	 * 数据处理--数据检查，包括有效性检查和数据一致性检查
	 * 
	 * @return boolean boolean
	 */
	protected boolean checkDataObject() {
		// Validation is left to the set; its error text becomes this pane's error message.
		if (!dataObjectSet.checkDataObject(dataObject)) {
			setErrorMessage(dataObjectSet.getErrorMessage());
			return false;
		}
		return true;
	}

	/**
	 * 清除所有数据
	 */
	protected void clearAll() {
			// Empties the set and the list, then fills the fields from a blank record.
			dataObjectSet.clearAll();
			browserContent.refresh();
			Object dataObj = dataObjectSet.getEmptyDataObject();
			getUIDataObjectBinder().bindDataToFields(dataObj);
	}

	/**
	 * 事务提交（提交事务）
	 */
	protected void commit() {
			// The transaction manager commits first and the status is cleared, even when the
			// commit throws; the set's own commit follows.
			try {
				transactionManager.commit(transactionStatus);
			} finally {
				transactionStatus = null;
			}
			// 为event通知提供多余一次提交
			dataObjectSet.commit();
	}

	/**
	 * 删除
	 * 
	 * 
	 * @param recNo
	 *            int
	 * @return boolean
	 */
	protected boolean delete(int recNo) {
		try {
			// The set's cursor is moved to the row first, because the set deletes its current
			// record.
			if (!dataObjectSet.moveTo(recNo)) {
				setErrorMessage(dataObjectSet.getErrorMessage());
				return false;
			}
			if (!dataObjectSet.delete()) {
				setErrorMessage(dataObjectSet.getErrorMessage());
				return false;
			}
			return true;
		} catch (Exception e) {
			// Exceptions become a stored message with a false result, so callers only need to test
			// the return value.
			logger.error("Delete data error!", e);
			setErrorMessage(getMessage().getString(
					"Generic.MSG.DeleteDataError"));
			return false;
		}
	}

	/**
	 * 数据内容刷新功能（针对主数据内容区的刷新） 默认实现 从记录集中获取指定记录并刷新数据到主数据窗口
	 * 
	 * @param recNo
	 *            int
	 * @return boolean
	 */
	protected boolean doDataContentRefresh(int recNo) {

		// An index the set cannot move to leaves the fields unchanged and returns false with the
		// set's error.
		if (dataObjectSet.moveTo(recNo)) {
			dataObject = dataObjectSet.getDataObject();
			getUIDataObjectBinder().bindDataToFields(dataObject);
		} else {
			setErrorMessage(dataObjectSet.getErrorMessage());
			return false;
		}
		return true;
	}

	/**
	 * 数据刷新功能
	 * 
	 * @return boolean
	 */
	protected boolean doDataRefresh() {
		// With a relation, the set loads the children whose child fields match the master's parent
		// fields; without one, an unfiltered query is capped at the system's browser maximum.
		boolean ret = false;
		if (dataRelation != null) {
			// 如果定义了关联关系
			if (dataObjectSet.findByParent(masterDataObject,
					dataRelation.getParentField(), dataRelation.getChildField()) >= 0) {
				// 如果查询正常
				ret = true;
			} else {
				// 如果出错
				setErrorMessage(dataObjectSet.getErrorMessage());
				ret = false;
			}
		} else {
			if (dataObjectSet.query(Application.getApp().getSystemInfo().
					getBrowserMaxRecord(), null) >= 0) {
				ret = true;
			} else {
				setErrorMessage(dataObjectSet.getErrorMessage());
				ret = false;
			}
		}
		// On success the list goes to page 0 and the first row is selected and bound; an empty
		// result leaves the fields showing what was there before.
		if (ret) {
			browserContent.setCurrentPage(0);
			if (dataObjectSet.getRecordCount() > 0) {
				browserContent.setSelectedIndex(0,true);
				doDataSelectChange();
 		    	browserContent.refresh();
			}
		}
		return ret;
	}
	/**
	 * 数据刷新功能 在doDataRefresh()方法查询更新browserContent之后被触发 只要保证在设置之前 browserContent中选中的行数>0，此方法一定会被触发的
	 * 
	 */
	protected void doDataSelectChange() {
		// Binds the fields to whichever row the browser currently has selected.
		int recNo = browserContent.getCurrentSelectRowNo();

		doDataContentRefresh(recNo);
	}

	/**
	 * 初始化函数
	 * 
	 * @return int
	 */
	protected int doInit() {
  		// The window pane starts at 600 by 400 pixels.
  		windowPane=new DscWindowPane();
			windowPane.setStyleName("Default.Window");
			windowPane.setWidth(new Extent(600));
			windowPane.setHeight(new Extent(400));
			Window win=Application.getApp().getDefaultWindow();
			// Attached only when an Echo2 window with content exists, matching the check in
			// showIt.
			if(win!=null)
				if(win.getContent()!=null)
					win.getContent().add(windowPane);
		mainSplitPane=new SplitPane();
		

		// Actions from the toolbar go to subDetailToolbarActionPerformed.
		setSubDetailToolbar(new SubDetailToolbar(this));
		getSubDetailToolbar().setStyleName("Default.Toolbar");
		getSubDetailToolbar().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				subDetailToolbarActionPerformed(e);
			}
		});


		detailWorkSplitPane=new SplitPane();		
		detailWorkSplitPane.setSeparatorVerticalImage(new FillImage(new
				ResourceImageReference("/dsc/echo2app/resource/image/SplitVertBar.png")));

		browserContent=new BrowserContent();

	
			// Uses the set created earlier in init, so overriding code must not call doInit before
			// that set exists.
			browserContent.init(dataObjectSet, getBrowserDisplayColumns());// 设置浏览区域所对应的字段
		// Each selection change in the list rebinds the fields to the new row.
		browserContent.addSelectChangeActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				System.out.println("!!!!!!!!!!!addSelectChangeActionListener");
				doDataSelectChange();
				
			}
		});

		return RET_OK;
	}

	/**
	 * 初始化结束后调用 最好在需要进行编辑逻辑控制的类中声明，用户程序种可以在此方法种安排选择事件处理类等
	 */
	protected void doInitProgramOK() {
	}

	/**
	 * 布局构制
	 */
	protected void doLayout() {
		// Top area of 36 pixels holds the toolbar; the bottom holds the work split pane.
		mainSplitPane.setOrientation(SplitPane.ORIENTATION_VERTICAL_TOP_BOTTOM);
		mainSplitPane.setSeparatorPosition(new Extent(36));

		windowPane.add(mainSplitPane);
		
		mainSplitPane.add(getSubDetailToolbar());
		
		detailWorkSplitPane.setOrientation(SplitPane.ORIENTATION_VERTICAL_TOP_BOTTOM);
		// This pane sits above the 80-pixel separator and the browser list below it, with a
		// resizable 5-pixel bar.
		detailWorkSplitPane.setSeparatorPosition(new Extent(80));
		detailWorkSplitPane.setSeparatorHeight(new Extent(5));
		detailWorkSplitPane.setResizable(true);
		
		// This content pane itself becomes the upper half of the work split pane.
		detailWorkSplitPane.add(this);

		
		detailWorkSplitPane.add(browserContent);
		
		mainSplitPane.add(detailWorkSplitPane);
  		SplitPaneLayoutData layoutData=new SplitPaneLayoutData();
			// A zero minimum size lets the separator shrink this pane completely.
			layoutData.setMinimumSize(new Extent(0, Extent.PX));
		setLayoutData(layoutData);
		
	}

	/**
	 * 设定新建数据的缺省字段
	 */
	protected void doNewDefaulData() {
//此方法要充分运用到dataRelation中所声明的父子字段关系

		if (dataRelation != null) {

			// Example: parent fields {"a","b"} and child fields {"x","y"} set the new record's x
			// to the master's a and its y to the master's b.
			Object parentData = masterDataObject;
			String[] pkFields = dataRelation.getParentField();// 获取 父记录主键

			String[] pkDetailFields = dataRelation.getChildField();// /获取子记录主键
			try {
				// Parent and child fields are paired by index, so the child list must be at least
				// as long as the parent list. A failure stops the insert, which removes the new
				// record again.
				for (int i = 0; i < pkFields.length; i++) {
					String key = pkFields[i];
					Object value = PropertyUtils.getProperty(parentData, key);
					PropertyUtils.setProperty(dataObject, pkDetailFields[i], value);
				}

			} catch (Exception e) {
				// The exception reaches insert's catch block, which reports the insert error.
				throw new NestableRuntimeException("relation key not copied to the new record", e);
			}

		}

	}

	/**
	 * 查询操作
	 */
	protected void doQuery() {
		// Reloads the set and the fields through refresh.
		refresh();
	}

	/**
	 * 刷新当前窗体的工具条等UI状态
	 */
	protected void doUIRefresh() {
		getSubDetailToolbar().refresh();
		// The list is disabled while a record is being added or edited, so the selection cannot
		// change mid-edit.
		if (getDataMode() == IProgram.DATAMODE_NEW
				|| getDataMode() == IProgram.DATAMODE_EDIT)
			browserContent.setEnabled(false);
		else
			browserContent.setEnabled(true);

		// 遍历本窗体（含Grid内嵌组件），按数据模式统一设置可用状态
		ArrayList al = new ArrayList();
		// Components are walked with a stack; a Grid is opened and its children are pushed,
		// anything else is enabled here and disabled in the other branch.
		if (dataMode != IProgram.DATAMODE_NONE
				&& dataMode != IProgram.DATAMODE_BROWSER) {
			int count = getComponentCount();
			for (int i = 0; i <= count - 1; i++) {
				Component c = getComponent(i);
				al.add(c);
			}

			// Only Grids are descended into; any other container is enabled or disabled as a
			// whole.
			while (al.size() != 0) {
				int index = al.size();
				Object c = al.get(index - 1);
				al.remove(index - 1);
				if (c instanceof Grid) {
					int count2 = ((Grid) c).getComponentCount();
					for (int i = 0; i <= count2-1; i++) {
						Component c2 = ((Grid) c).getComponent(i);
						al.add(c2);
					}
				}

				else {
					((Component) c).setEnabled(true);
				}

			}
		} else {
			int count =this.getComponentCount();
			for (int i = 0; i <= count -1; i++) {
				Component c = getComponent(i);
				al.add(c);

			}

			while (al.size() != 0) {
				int index = al.size();
				Object c = al.get(index - 1);
				al.remove(index - 1);
				if (c instanceof Grid) {
					int count2 =((Grid) c).getComponentCount();
					for (int i = 0; i <=count2 -1; i++) {
						Component c2 = ((Grid) c).getComponent(i);
						al.add(c2);
					}
				} else if (c instanceof TabPane) {

				}

				else {
					((Component) c).setEnabled(false);
				}

			}
		}

	}

	/**
	 * 编辑操作管理，内建返回true值 用户可以重写此方法原样返回true或者返回false，当然用户也能够选择重写不然后start编辑窗口模式等操作管理
	 * 
	 * @param recNo
	 *            int 用于编辑的数据内容记录号
	 * @return boolean
	 */
	protected boolean edit(int recNo) {
		// Returning false here blocks edit mode; doEdit then shows the stored error message.
		return true;
	}

	/**
	 * 
	 * 获取浏览窗口的数据所应显示在browesContent中的列名字符串数组
	 * 
	 * @return
	 */
	protected String[] getBrowserDisplayColumns() {
		// Column names passed to the browser in doInit; the default returns null.
		return null;
	}

	/**
	 * 插入操作
	 * 
	 * @return boolean
	 */
	protected boolean insert() {
		// add returns the new record, or null with the set's error message.
		Object obj = dataObjectSet.add();

		if (obj != null) {
			try {
				dataObject = obj;
				// 设置默认字段
				doNewDefaulData();
				getUIDataObjectBinder().bindDataToFields(dataObject);
				browserContent.refresh();
				return true;

			} catch (Exception e) {
				e.printStackTrace();
				logger.error("Insert error!", e);
				setErrorMessage(getMessage().getString("DataContent.MSG.insertError"));
				// Removes the just-added record and clears dataObject so the set matches the
				// screen.
				dataObjectSet.delete();
				dataObject = null;
				return false;
			}
		}
		setErrorMessage(dataObjectSet.getErrorMessage());
		return false;
	}

	/**
	 * 事务回滚（事务回退）
	 */
	protected void rollBack() {
		// Clearing the status lets beginTranscation run again. With no transaction begun, only
		// the set is restored.
		if (transactionStatus != null)
			transactionManager.rollback(transactionStatus);
		transactionStatus = null;
		dataObjectSet.rollback();
	}

	/**
	 * 严格上讲，作为子程序保存后操作，则重新选定此子程序的当前记录
	 */
	protected void saveOK() {
	// Reads the mode before any change, so callers that leave new mode in place get the appended
	// last row selected.
	int oldMode=getDataMode();
	browserContent.refresh();
	if(oldMode==IProgram.DATAMODE_NEW){
		int recNo=browserContent.getDataObjectSet().getRecordCount()-1;
		browserContent.setCurrentSelectRowNo(recNo);
	}
	
		// The validation mode is 4 while the fields are rebound, then 1 again.
		dataMode_DscQryValidate= 4;
		setDataMode(IProgram.DATAMODE_BROWSER); // 刷新后应当安排到“浏览”状态
		int recNo = browserContent.getCurrentSelectRowNo();
		doDataContentRefresh(recNo);
	dataMode_DscQryValidate= 1;
	}

	/**
	 * 将dataObject保存到dataObjectSet中
	 * 
	 * @return boolean boolean
	 */
	protected boolean saveToDataObjectSet() {
		// Stores the edited dataObject into the set; the database is written later by
		// updateDataObjectSet.
		if (!dataObjectSet.modify(dataObject)) {

			setErrorMessage(dataObjectSet.getErrorMessage());
			return false;
		}

		return true;
	}

	/**
	 * 将界面赋值到dataObject中
	 */
	protected void saveUIToDataObject() {
		// Copies field values into the current record, overwriting its properties.
		getUIDataObjectBinder().bindFieldsToData(dataObject);
	}

	/**
	 * 将子表的主键与右父表的主键作自动链接，要求子表主键顺序于父表链接字段顺序一致
	 * 
	 * @return
	 */
	protected boolean updateAllPKValue() {
		Object parentData = masterDataObject;
		// Requires dataRelation to be set; values are read from the master in parent-field order.
		String[] pkFields = dataRelation.getParentField();
		Object[] pkValues = new Object[pkFields.length];
		try {
			for (int i = 0; i < pkFields.length; i++) {
				String key = pkFields[i];
				pkValues[i] = PropertyUtils.getProperty(parentData, key);
			}
			// 更新子记录所有主键值
			if (!dataObjectSet.updateAllDataObjectValue(
					dataRelation.getChildField(), pkValues)) {
				setErrorMessage(dataObjectSet.getErrorMessage());
				return false;
			}
		} catch (Exception e) {
			// Any exception while reading or writing gives the UpdateChildenPkFail message and a
			// false result.
			logger.error("update primary key of detail content fail!");
			setErrorMessage(getMessage().getString(
					"Generic.MSG.UpdateChildenPkFail"));
			return false;
		}
		return true;
	}
	

	/**
	 * @param subDetailToolbar the subDetailToolbar to set
	 */
	public void setSubDetailToolbar(SubDetailToolbar subDetailToolbar) {
		this.subDetailToolbar = subDetailToolbar;
	}

	/**
	 * @return the subDetailToolbar
	 */
	public SubDetailToolbar getSubDetailToolbar() {
		return subDetailToolbar;
	}
	
	
	/**
	 * 自动链接主键值设定
	 * 
	 * @return
	 */
	final protected boolean autoPrimaryKeyValue() {
		// Takes a connection from the application, runs the overridable variant with it, then
		// hands it back to be closed.
		Connection conn=Application.getApp().getConnection();
		boolean ret=autoPrimaryKeyValue(conn);
		Application.getApp().closeConnection(conn);
		return ret;
	}
	/**
	 * 自动链接主键值设定
	 * 的具体方法实现
	 * @return
	 */
	protected boolean autoPrimaryKeyValue(Connection conn) {
		    // The default makes no change and reports success.
		    return true;
		    }
}
