/*
 * Lists the recorded stock of the items in an ID range and puts a button on each row that runs the
 * category B batch task for that item alone. doInit binds the checkbox and the range as one
 * condition, adds a query button and turns on the row buttons with this object as their handler.
 * doLayout places the form above the table. prepareTaskParameter sends the conditions as they
 * stand when the task runs, so callButtonClick sets the range before it fires execute. After a
 * successful run the message is shown and the query runs again to show the new stock.
 */
package dsc.example.task;

import dsc.echo2app.Application;
import dsc.echo2app.component.DscBetweenField;
import dsc.echo2app.program.AQueryTaskProgram;
import dsc.echo2app.program.QueryTableInTable;
import dsc.echo2app.query.QryCondition;
import dsc.echo2app.task.BatchParameterWrapper;
import dsc.echo2app.task.TaskInfoWrapper;
import dsc.echo2app.task.TaskResultWrapper;

import java.util.LinkedHashMap;
import java.util.Map;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.CheckBox;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Grid;
import nextapp.echo2.app.ResourceImageReference;
import nextapp.echo2.app.SplitPane;
import nextapp.echo2.app.event.ActionEvent;

/**
 * The stock of the items of an item range in the grid; Execute records it anew, like
 * ExampleTaskProgram, for the range or for the item whose box is ticked in the grid.
 */
public class ExampleQueryProgram extends AQueryTaskProgram implements QueryTableInTable
{
	private CheckBox chkItem = new CheckBox();
	private DscBetweenField itemRange = new DscBetweenField();

	@Override
	protected int doInit()
	{
		int ret = super.doInit();
		Grid grid = new Grid(2);
		grid.add(chkItem);
		grid.add(itemRange);
		add(grid);
		uicaption.addBindMap("EX_ITEM.ITEM_ID", chkItem);
		uicaption.doBind();
		// When the box is ticked, the range becomes ITEM_ID BETWEEN from AND to, compared as
		// strings.
		conditionMgr.addCondition(chkItem, itemRange, new QryCondition("ITEM_ID", QryCondition.Operator.BETWEEN, QryCondition.DataType.STRING));
		Button query = new Button(new ResourceImageReference("/dsc/echo2app/resource/image/btnQuery.gif"));
		query.setActionCommand(CMD_QUERY);
		taskToolbar.addUserButton(query);
		// Each row gets an action column, titled with the Execute tooltip text, and this program
		// receives the row's item through callButtonClick.
		settableInTable(true);
		setcolumnTitle(resourceBundle.getString("ReportToolbar.Execute.Tooltip"));
		queryTableInTableVar = this;
		return ret;
	}

	@Override
	protected void doLayout()
	{
		super.doLayout();
		SplitPane formPane = new SplitPane(SplitPane.ORIENTATION_VERTICAL, new Extent(80));
		// Moves this form out of the main split pane into the 80-pixel top part of a new vertical
		// split, with the result table beneath it.
		mainSplitPane.remove(this);
		mainSplitPane.add(formPane);
		formPane.add(this);
		formPane.add(tablePane);
	}

	@Override
	protected boolean checkData()
	{
		return true;
	}

	@Override
	protected String createSQLStatement()
	{
		// Wrapping the join as V lets the filter and ORDER BY name ITEM_ID without a table prefix,
		// although both joined tables have that column.
		return "SELECT * FROM (SELECT I.ITEM_ID, I.ITEM_NAME, S.QTY FROM EX_ITEM I JOIN EX_STOCK S ON S.ITEM_ID = I.ITEM_ID) V" + (filter.length() > 0 ? " WHERE " + filter : "") + " ORDER BY ITEM_ID";
	}

	@Override
	protected Map<String, String> getQueryDisplayField()
	{
		return null;
	}

	@Override
	protected Map<String, String> getBrowserDisplayColumns()
	{
		Map<String, String> columns = new LinkedHashMap<String, String>();
		columns.put("ITEM_ID", "EX_ITEM.ITEM_ID");
		columns.put("ITEM_NAME", "EX_ITEM.ITEM_NAME");
		// QTY is taken from the stock table, so the list shows the recorded stock rather than the
		// item's own quantity.
		columns.put("QTY", "EX_STOCK.QTY");
		return columns;
	}

	/**
	 * Executes for the ticked row's item alone: the range becomes that item.
	 */
	public void callButtonClick(String itemId)
	{
		// Replaces whatever range the user entered. For item A7 the range becomes A7 to A7, and
		// the synthetic execute event then takes the same path as the toolbar's Execute button.
		chkItem.setSelected(true);
		itemRange.setText(new String[] { itemId, itemId });
		taskToolbarActionPerformed(new ActionEvent(this, "execute"));
	}

	public void prepareTaskParameter(TaskInfoWrapper wrapper)
	{
		BatchParameterWrapper batchWrapper = new BatchParameterWrapper();
		batchWrapper.setConfirmCode("");
		batchWrapper.setQryConditionList(conditionMgr.getQryConditionList());
		wrapper.setCategory("B");
		wrapper.setParameter(batchWrapper.createParameterDescription());
	}

	public void executeSuccessfully(TaskInfoWrapper taskInfoWrapper, TaskResultWrapper taskResultWrapper)
	{
		Application.getApp().showMessageDialog(1, taskResultWrapper.getResult());
		// Queries again so the table reflects the stock the task has just recorded.
		doQuery();
	}

	public void executeUnsuccessfully(TaskInfoWrapper taskInfoWrapper, TaskResultWrapper taskResultWrapper)
	{
		setErrorMessage(taskResultWrapper.getResult());
	}
}
