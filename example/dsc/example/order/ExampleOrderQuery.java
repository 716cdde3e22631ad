package dsc.example.order;

import dsc.echo2app.program.QueryNormal2;
import dsc.echo2app.query.ConditionManager;
import dsc.echo2app.query.QryCondition;

import nextapp.echo2.app.Grid;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.TextField;

/**
 * Normal query pane of the orders: the start of the order number and of the customer name, and
 * the confirmed flag. A blank field is not used.
 */
public class ExampleOrderQuery extends QueryNormal2 {

	protected int doInit() {
		int ret = super.doInit();
		ConditionManager conditionMgr = new ConditionManager();
		Grid grid = new Grid();
		grid.setSize(2);
		add(grid);
		addField(grid, conditionMgr, "ORDER_NO", QryCondition.Operator.LIKE);
		addField(grid, conditionMgr, "CUSTOMER_NAME", QryCondition.Operator.LIKE);
		addField(grid, conditionMgr, "CONFIRMED", QryCondition.Operator.EQ);
		setConditionMgr(conditionMgr);
		return ret;
	}

	private void addField(Grid grid, ConditionManager conditionMgr, String property, QryCondition.Operator op) {
		grid.add(new Label(getDataObjectSet().getDisplayCaption(property)));
		TextField field = new TextField();
		grid.add(field);
		conditionMgr.addCondition(field, new QryCondition(property, op, QryCondition.DataType.STRING));
	}
}
