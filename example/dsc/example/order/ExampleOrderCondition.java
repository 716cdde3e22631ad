/*
 * Builds the order finder's condition panel and turns it into the query it runs. The constructor
 * lays out a two-column grid with one caption and text field per condition and registers each
 * field with the inherited condition manager. getQryStr copies the typed values into the
 * conditions, then joins the valid ones with AND into a SELECT ordered by ORDER_NO.
 */
package dsc.example.order;

import dsc.echo2app.component.binder.UICaptionBinder;
import dsc.echo2app.program.ConditionContent;
import dsc.echo2app.query.QryCondition;

import nextapp.echo2.app.Grid;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.TextField;

/**
 * Conditions of the order finder (DefaultCustomQry): the start of the customer name and the
 * confirmed flag. A blank field is not used.
 */
public class ExampleOrderCondition extends ConditionContent {
	/**
	 * getQryStr compares this object by identity to add "%" to its value, which makes this LIKE a
	 * prefix match.
	 */
	private QryCondition customerCondition =
		new QryCondition("CUSTOMER_NAME", QryCondition.Operator.LIKE, QryCondition.DataType.STRING);
	private QryCondition confirmedCondition =
		new QryCondition("CONFIRMED", QryCondition.Operator.EQ, QryCondition.DataType.STRING);

	public ExampleOrderCondition() {
		Grid grid = new Grid();
		grid.setSize(2);
		add(grid);
		// All captions are registered before doBind at the end fills them; a label added after
		// doBind would stay empty.
		UICaptionBinder captions = new UICaptionBinder();
		addField(grid, captions, "EXAMPLE_ORDER.CUSTOMER_NAME", customerCondition);
		addField(grid, captions, "EXAMPLE_ORDER.CONFIRMED", confirmedCondition);
		captions.doBind();
	}

	/**
	 * The whole statement CustomQryDialog runs; values are written as quoted literals by
	 * QryCondition.
	 */
	public String getQryStr() {
		// Copies the current field contents into the conditions, so the filter reflects what is
		// typed now.
		conditionMgr.bindUIToQryCondition();
		String filter = "";
		for (QryCondition c : conditionMgr.getQryConditionList()) {
			if (c.isValid()) {
				// Only the first value is used. For example, "Ab" in the customer field and "Y" in
				// the confirmed field give the customer condition the value "Ab%" and the
				// confirmed condition "Y", joined by " AND ".
				String value = c.getQryValues()[0];
				filter += (filter.length() > 0 ? " AND " : "")
					+ c.getQryCondition(c == customerCondition ? value + "%" : value);
			}
		}
		sqlQryStr.setSQLStatement("SELECT ORDER_NO, CUSTOMER_NAME, CONFIRMED FROM EXAMPLE_ORDER");
		sqlQryStr.setFilterCondition(filter);
		sqlQryStr.setOrderBy("ORDER_NO");
		return sqlQryStr.getSqlQueryString();
	}

	/**
	 * Adds a caption and text field pair to the grid. The caption key is bound for the later
	 * doBind, and the field is tied to the condition.
	 */
	private void addField(Grid grid, UICaptionBinder captions, String captionKey, QryCondition condition) {
		Label caption = new Label();
		captions.addBindMap(captionKey, caption);
		grid.add(caption);
		TextField field = new TextField();
		grid.add(field);
		conditionMgr.addCondition(field, condition);
	}
}
