/*
 * Task program whose only input is an item ID range. prepareTaskParameter packs the current query
 * conditions into a category B batch parameter. The task's result text is then shown in a dialog
 * on success, or set as the error message on failure.
 */
package dsc.example.task;

import dsc.echo2app.Application;
import dsc.echo2app.component.DscBetweenField;
import dsc.echo2app.program.ATaskProgram;
import dsc.echo2app.query.QryCondition;
import dsc.echo2app.task.BatchParameterWrapper;
import dsc.echo2app.task.TaskInfoWrapper;
import dsc.echo2app.task.TaskResultWrapper;

import nextapp.echo2.app.CheckBox;
import nextapp.echo2.app.Grid;

/**
 * Records the stock of the items of an item range anew (ExampleStockRebuildBean), now or at a
 * scheduled time.
 */
public class ExampleTaskProgram extends ATaskProgram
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
		// A ticked box and the range form ITEM_ID BETWEEN from AND to, compared as strings.
		conditionMgr.addCondition(chkItem, itemRange, new QryCondition("ITEM_ID", QryCondition.Operator.BETWEEN, QryCondition.DataType.STRING));
		setExecuteType(1);
		return ret;
	}

	@Override
	protected boolean checkData()
	{
		return true;
	}

	public void prepareTaskParameter(TaskInfoWrapper wrapper)
	{
		BatchParameterWrapper batchWrapper = new BatchParameterWrapper();
		batchWrapper.setConfirmCode("");
		// The conditions are read while the task is prepared, so the run uses the range as it
		// stands at that moment.
		batchWrapper.setQryConditionList(conditionMgr.getQryConditionList());
		wrapper.setCategory("B");
		wrapper.setParameter(batchWrapper.createParameterDescription());
	}

	public void executeSuccessfully(TaskInfoWrapper taskInfoWrapper, TaskResultWrapper taskResultWrapper)
	{
		Application.getApp().showMessageDialog(1, taskResultWrapper.getResult());
	}

	public void executeUnsuccessfully(TaskInfoWrapper taskInfoWrapper, TaskResultWrapper taskResultWrapper)
	{
		setErrorMessage(taskResultWrapper.getResult());
	}
}
