/*
 * Base query-condition pane that holds a ConditionManager for the screen's conditions and a
 * SqlQueryStringUtil for assembling SQL condition strings. getQryStr here returns no condition
 * text, so this class on its own adds no WHERE condition.
 */
package dsc.echo2app.program;

import dsc.echo2app.query.ConditionManager;
import dsc.util.function.SqlQueryStringUtil;

import nextapp.echo2.app.ContentPane;

/**
 * 查询界面（Echo2）基类
 */
public class ConditionContent extends ContentPane {

	protected ConditionManager conditionMgr = new ConditionManager();

	/**
	 * 构造查询条件表格 sql查询串工具
	 */
	protected SqlQueryStringUtil sqlQryStr = new SqlQueryStringUtil();


	public ConditionContent() {
		conditionMgr = new ConditionManager();
	}

	/**
	 * 返回界面信息对象
	 * @return ConditionManager 界面信息对象
	 */
	public ConditionManager getConditionManager() {
		return conditionMgr;
	}

	/**
	 * 返回拼装好的SQLWHERE条件
	 * @return String
	 */
	public String getQryStr() {
		return "";
	}

}
