/*
 * Holds the list of query conditions that the report and batch wrappers serialize and restore.
 */
package dsc.echo2app.task;

import dsc.echo2app.query.QryCondition;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ParameterWrapper {
	protected static final Log logger = LogFactory
			.getLog(ParameterWrapper.class);

	protected List<QryCondition> qryConditionList = new ArrayList<QryCondition>();

	/**
	 * Returns the live list, so changes made by a caller show up in the wrapper.
	 */
	public List<QryCondition> getQryConditionList() {
		return qryConditionList;
	}

	/**
	 * Linear search returning the first condition whose field name matches, or null if none does.
	 */
	public QryCondition getQryConditionByFieldName(String fieldName) {
		List<QryCondition> list = getQryConditionList();

		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			QryCondition c = (QryCondition) iterator.next();

			if (c.getFieldName().equals(fieldName)) {
				return c;
			}
		}

		return null;
	}

	public void setQryConditionList(List<QryCondition> qryConditions) {
		// The existing list is emptied and refilled rather than replaced, so references obtained
		// earlier from getQryConditionList see the new contents.
		qryConditionList.clear();
		qryConditionList.addAll(0, qryConditions);
	}

	public void addQryCondition(QryCondition c) {
		qryConditionList.add(c);
	}

}
