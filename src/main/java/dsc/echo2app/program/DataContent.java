/*
 * Base pane for maintaining one record of a DataObjectSet through bound UI fields. init stores the
 * program and builds the data set from the class that getDataObjectClass returns. It then runs the
 * doInit hook and, when that succeeds, binds captions and UI styles and calls doLayout. Navigation
 * and edit methods move the set, copy its current record into dataObject and bind it to the
 * fields. saveUIToDataObject and saveToDataObjectSet carry edits back. Failed operations return
 * false and leave the data set's message in errorMessage.
 */
package dsc.echo2app.program;

import dsc.dao.DataObjectSet;
import dsc.echo2app.Application;
import dsc.echo2app.component.DSCombo2InterFace;
import dsc.echo2app.component.binder.UIDataObjectBinder;

import java.sql.Connection;
import java.util.ResourceBundle;

import nextapp.echo2.app.ContentPane;
import nextapp.echo2.app.Grid;

import org.apache.commons.lang.time.StopWatch;
import org.apache.log4j.Logger;

/**
 * 数据维护界面基类
 */
public class DataContent extends ContentPane {
	
	protected static final Logger logger = Logger.getLogger(DataContent.class);
	
	protected static final Logger swLogger = Logger.getLogger("StopWatch");

	/**
	 * 业务数据（当前行数据）
	 */
	private Object dataObject;

	/**
	 * 业务数据集合
	 */
	protected DataObjectSet dataObjectSet;
	
	/**
	 * Overwritten by each failing operation and not cleared by a success, so read it right after a
	 * false return.
	 */
	private String errorMessage = "";
	
	/**
	 * 主程序（一般是DefaultProgram的子类）
	 */
	protected DefaultProgram mainProgram;

	/**
	 * 下拉框接口
	 */
	public DSCombo2InterFace dSCombo2InterFace;

	private Grid rootLayout;
	
	public DataContent() {
		
	}

	public void clearAllComponentValue() {
		dataObjectSet.getUIDataObjectBinder().resetAllComponents();
	}

	/**
	 * 子类可以覆盖本方法来填写，保存前的验证内容
	 */
	public void beforeSaveToDataObjectSet() {
	}

	public boolean beginTranscation() {
		if (!dataObjectSet.beginTranscation()) {
			setErrorMessage(dataObjectSet.getErrorMessage());
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Behaviour depends on the program's data mode. In new mode the added record is deleted and an
	 * empty object is shown. In edit mode the current record is redisplayed, and any other mode
	 * does nothing.
	 */
	public void cancel() {
		// 2：新增，丢弃新增的记录；3：修改，重新显示原数据
		if (mainProgram.getDataMode() == IProgram.DATAMODE_NEW) {
			dataObjectSet.delete();
			dataObject = dataObjectSet.getEmptyDataObject();
			getUIDataObjectBinder().bindDataToFields(dataObject);
		} else if (mainProgram.getDataMode() == IProgram.DATAMODE_EDIT) {
			doDataContentRefresh();
		}
	}

	public boolean checkDataObject() {
		if (!dataObjectSet.checkDataObject(dataObject)) {

			errorMessage = dataObjectSet.getErrorMessage();
			return false;

		}
		return true;
	}

	/**
	 * 提交业务数据集中的记录
	 */
	public void commit() {
		dataObjectSet.commit();
	}

	/**
	 * Positions on recNo before deleting, so a failed move skips the delete. An exception is
	 * logged and replaced with the localized deleteError message from the program's common bundle.
	 */
	public boolean delete(int recNo) {
		try {
			if (dataObjectSet.moveTo(recNo)) {
				if (dataObjectSet.delete()) {
					return true;
				} else {
					setErrorMessage(dataObjectSet.getErrorMessage());
					return false;
				}
			} else {
				setErrorMessage(dataObjectSet.getErrorMessage());
				return false;
			}
		} catch (Exception e) {
			logger.error("Delete record error", e);
			setErrorMessage(this.getMessage().getString("DataContent.MSG.deleteError"));
			return false;
		}

	}

	/**
	 * Only loads the record at recNo into the fields; no mode change happens here.
	 */
	public boolean edit(int recNo) {
		return moveTo(recNo);
	}

	/**
	 * @return 业务数据(当前行数据）
	 */
	public Object getDataObject() {
		return dataObject;
	}

	/**
	 * @return UIForm绑定的数据（业务数据）的类
	 */
	public Class getDataObjectClass() {
		// Returns null here, and init stops with RET_GENERROR unless this returns a class.
		return null;
	}

	/**
	 * @return 业务数据(数据集）
	 */
	public DataObjectSet getDataObjectSet() {
		return dataObjectSet;
	}

	/**
	 * @return 错误消息
	 */
	public String getErrorMessage() {
		return errorMessage;
	}

	public ContentPane getMainContentPane() {
		return this;
	}

	/**
	 * 返回主程序
	 * @return DefaultProgram 主程序
	 */
	public DefaultProgram getProgram() {
		return mainProgram;
	}

	public UIDataObjectBinder getUIDataObjectBinder() {
		return dataObjectSet.getUIDataObjectBinder();
	}

	/**
	 * Order matters: the data set must exist before doInit, and captions and styles are bound only
	 * when doInit returns RET_OK. A null program is still stored and gives RET_GENERROR.
	 */
	public int init(DefaultProgram defaultProgram) {
		this.mainProgram = defaultProgram;
		if (defaultProgram == null) {
			return IProgram.RET_GENERROR;
		} else {
			// 初始化子类相关业务数据
			if (this.getDataObjectClass() == null) {
				logger.error("not DataObjectClass assigned, DataObjectClass is required");
				return IProgram.RET_GENERROR;
			}
			initDataObjectSet();

			// 界面初始化
			int ret = doInit();
			if (ret == IProgram.RET_OK) {
				// 绑定组件Caption
				getUIDataObjectBinder().bindCaptions(getDataObjectSet().getConfigHelper());
				// 绑定组件Properties
				getUIDataObjectBinder().doDataBindUIStyle();
				this.doLayout();
			}
			return ret;
		}
	}

	/**
	 * 初始化子类业务数据集合
	 */
	protected void initDataObjectSet() {
		// Reads the program's rights, so mainProgram must already be set, as init does.
		dataObjectSet = new DataObjectSet(Application.getApp().getDao(this.getDataObjectClass()), this.getDataObjectClass());
		dataObjectSet.setRightInfo(mainProgram.getRightInfo());
	}

	public boolean insert() {

		try {
			// The set's new record becomes dataObject. doNewDefaulData fills in defaults before
			// binding so the fields show them.
			Object obj = dataObjectSet.add();
			if (obj != null) {
				dataObject = obj;
				this.doNewDefaulData();
				getUIDataObjectBinder().bindDataToFields(dataObject);
				return true;
			} else {
				setErrorMessage(dataObjectSet.getErrorMessage());
				return false;
			}
		} catch (Exception e) {
			logger.error("Insert Error!", e);
			setErrorMessage(this.getMessage().getString("DataContent.MSG.insertError"));
			return false;
		}
	}

	public boolean moveAndRefetchData(int value) {
		// The && short-circuits, so no refetch happens when the move fails. Unlike moveTo, a
		// failure here leaves the fields unchanged.
		if ((dataObjectSet.moveTo(value)) && (dataObjectSet.refreshRecord())) {
			doDataContentRefresh();
			return true;
		}
		errorMessage = dataObjectSet.getErrorMessage();
		return false;
	}

	public boolean moveTo(int value) {
		if (dataObjectSet.moveTo(value)) {
			doDataContentRefresh();
			return true;
		}
		errorMessage = dataObjectSet.getErrorMessage();
		// A failed move clears the fields so they no longer show the previous record.
		clearAllComponentValue();
		return false;
	}

	public boolean refetchData() {
		if (dataObjectSet.refreshRecord()) {
			doDataContentRefresh();
			return true;
		}
		errorMessage = dataObjectSet.getErrorMessage();
		clearAllComponentValue();
		return false;
	}

	public void rollBack() {
		dataObjectSet.rollback();
	}

	public boolean saveToDataObjectSet() {
		// Stores dataObject into the set. Edits still in the fields reach dataObject only through
		// saveUIToDataObject.
		boolean ret = dataObjectSet.modify(dataObject);
		if (!ret) {
			errorMessage = dataObjectSet.getErrorMessage();
		}
		return ret;
	}

	public void saveUIToDataObject() {
		getUIDataObjectBinder().bindFieldsToData(dataObject);
	}

	public void setErrorMessage(String value) {
		errorMessage = value;
	}

	public int updateDataObjectSet() {
		return dataObjectSet.applyUpdate();
	}

	private ResourceBundle getMessage() {
		return getProgram().getCommMsgRes();
	}

	// 下面是内部使用的方法

	/**
	 * 自动填写主键
	 * @return boolean true 当前数据集自动填写了主键
	 */
	protected final boolean autoPrimaryKeyValue() {
		// Opens a connection only for the overload and closes it afterwards; the base overload
		// returns true without using it.
		Connection conn = Application.getApp().getConnection();
		boolean ret = autoPrimaryKeyValue(conn);
		Application.getApp().closeConnection(conn);
		return ret;
	}

	/**
	 * 自动填写主键
	 * <Br>
	 * 预留接口
	 * @return boolean 是否填写主键
	 */
	protected boolean autoPrimaryKeyValue(Connection conn) {
		return true;
	}

	protected void doDataContentRefresh() {
		dataObject = dataObjectSet.getDataObject();
		// With no current record the fields are cleared first. The assert then stops here only
		// when assertions are enabled.
		if (dataObject == null) {
			clearAllComponentValue();
		}
		assert (dataObject != null) : "dataObject is null";
		// The split is taken right after start, so the first logged time is near zero and the
		// final time covers the binding.
		StopWatch sw = new StopWatch();
		sw.start();
		sw.split();
		if (swLogger.isDebugEnabled()) {
			swLogger.info(sw.getSplitTime() + "\t:reflash DataObject");
		}
		getUIDataObjectBinder().bindDataToFields(dataObject);
		sw.stop();
		if (swLogger.isDebugEnabled()) {
			swLogger.info(sw.getTime() + "\t:bind to fields");
		}
	}

	/**
	 * 显示UI前执行处理
	 * @return 0 成功，其他值表示出错
	 */
	protected int doInit() {
		// A subclass can return another code to stop init before captions, styles and layout are
		// applied.
		return IProgram.RET_OK;
	}

	/**
	 * 界面初始化
	 */
	protected void doLayout() {
	}

	/**
	 * 当前数据维护增加一条新数据后，程序自动设置默认数据，将dataObject赋值即可
	 */
	protected void doNewDefaulData() {

	}

	/**
	 * 画面重新交给用户前执行的刷新显示动作
	 */
	protected void doUIRefresh() {

	}

}
