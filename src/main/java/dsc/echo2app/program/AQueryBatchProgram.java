/*
 * Runs a query-driven batch task and stacks the condition form above the result table in a
 * vertical split. A button press binds the form to the query conditions and calls the inherited
 * execute(). prepareTaskParameter packs the confirm code and the conditions under category B. On
 * success the result text appears in a dialog; on failure it becomes the error message.
 */
package dsc.echo2app.program;

import dsc.echo2app.Application;
import dsc.echo2app.task.BatchParameterWrapper;
import dsc.echo2app.task.TaskInfoWrapper;
import dsc.echo2app.task.TaskResultWrapper;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.FillImage;
import nextapp.echo2.app.ResourceImageReference;
import nextapp.echo2.app.SplitPane;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

public abstract class AQueryBatchProgram extends AQueryTaskProgram
{
	public static final String CATEGORY = "B";
	protected SplitPane subSplitPane;
	protected String confirmCode = "";
	@Override
	protected int doInit()
	{
		int ret = super.doInit();
		// This replaces the toolbar built by the parent doInit, so the listener has to be added
		// again or toolbar clicks would reach nothing.
		taskToolbar = new QueryBatchToolbar(this);
		taskToolbar.addActionListener(new ActionListener()
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				taskToolbarActionPerformed(e);
			}
		});
		subSplitPane = new SplitPane();
		subSplitPane.setOrientation(SplitPane.ORIENTATION_VERTICAL_TOP_BOTTOM);
		subSplitPane.setSeparatorVerticalImage(new FillImage(new ResourceImageReference("/dsc/echo2app/resource/image/SplitVertBar.png")));
		subSplitPane.setSeparatorPosition(new Extent(150));
		return ret;
	}

	@Override
	protected void doLayout()
	{
		super.doLayout();
		// The parent layout put this form under the toolbar. It is taken out and replaced by
		// subSplitPane, which holds the form on top and tablePane below.
		mainSplitPane.remove(this);
		mainSplitPane.add(subSplitPane);
		subSplitPane.add(this);
		subSplitPane.add(tablePane);
	}
	public void prepareTaskParameter(TaskInfoWrapper wrapper)
	{
		BatchParameterWrapper batchWrapper = new BatchParameterWrapper();
		batchWrapper.setConfirmCode(confirmCode);
		batchWrapper.setQryConditionList(conditionMgr.getQryConditionList());
		wrapper.setCategory(CATEGORY);
		wrapper.setParameter(batchWrapper.createParameterDescription());
	}
	@Override
	public void executeSuccessfully(TaskInfoWrapper taskInfoWrapper, TaskResultWrapper taskResultWrapper)
	{
		Application.getApp().showMessageDialog(1, taskResultWrapper.getResult());
	}
	@Override
	public void executeUnsuccessfully(TaskInfoWrapper taskInfoWrapper, TaskResultWrapper taskResultWrapper)
	{
		setErrorMessage(taskResultWrapper.getResult());
	}


	@Override
	public boolean doExecute(ActionEvent e)
	{
		Object source = e.getSource();
		// Only button sources run the task; any other source returns false, which the toolbar
		// handler reports as a failure.
		if (source instanceof Button)
		{
			conditionMgr.bindUIToQryCondition();
			return execute();
		}
		return false;
	}
}
