/*
 * Base class for programs that submit a task. It builds a split view with a toolbar and an
 * optional schedule row above the program's own form, and it routes toolbar commands. The clear
 * command empties the conditions. The execute command calls doExecute, which by default runs
 * execute(): it checks any schedule time, binds and checks the conditions, then submits through a
 * TaskExecuter built on this object. execTaskType, set by setExecuteType, enables the schedule row
 * and is passed to the executer.
 */
package dsc.echo2app.program;

import dsc.echo2app.Application;
import dsc.echo2app.component.DscDateTimeField;
import dsc.echo2app.component.binder.UICaptionBinder;
import dsc.echo2app.query.ConditionManager;
import dsc.util.function.DateStringUtil;

import java.util.Date;
import java.util.ResourceBundle;

import nextapp.echo2.app.ApplicationInstance;
import nextapp.echo2.app.CheckBox;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.SplitPane;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

import org.apache.log4j.Logger;

public abstract class ATaskProgram extends DefaultProgram implements TaskExecuterHelper
{
	protected static final Logger logger = Logger.getLogger(ATaskProgram.class);
	protected ResourceBundle resourceBundle;
	protected UICaptionBinder uicaption;
	protected SplitPane mainSplitPane;
	private Column toolColumn;
	protected TaskToolbar taskToolbar;
	private Row rowSchedule;
	private CheckBox chkSchedule;
	private DscDateTimeField dscDatetime;
	protected SplitPane subSplitPane;
	protected ConditionManager conditionMgr;
	/**
	 * Task type passed to the executer: 0 disables scheduling, and 1 to 3 enable it.
	 */
	protected int execTaskType = 0;
	protected boolean debug = false;

	public ATaskProgram()
	{
		super();
		initComponents();
	}

	@Override
	protected int doInit()
	{
		super.doInit();
		resourceBundle = ResourceBundle.getBundle("dsc.echo2app.resource.localization.CommonMsg", ApplicationInstance.getActive().getLocale());
		uicaption = new UICaptionBinder();
		conditionMgr = new ConditionManager();
		mainSplitPane = new SplitPane();
		mainSplitPane.setOrientation(SplitPane.ORIENTATION_VERTICAL_TOP_BOTTOM);
		mainSplitPane.setSeparatorPosition(new Extent(70));
		toolColumn = new Column();
		taskToolbar = new TaskToolbar(this);
		taskToolbar.setStyleName("Default.Toolbar");
		taskToolbar.addActionListener(new ActionListener()
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				taskToolbarActionPerformed(e);
			}
		});
		rowSchedule = new Row();
		rowSchedule.setStyleName("Default.Toolbar");
		chkSchedule = new CheckBox(resourceBundle.getString("Schedule.CTL_Scheduling"));
		// The date field is usable only while scheduling is ticked.
		chkSchedule.addActionListener(new ActionListener()
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				dscDatetime.setEnabled(chkSchedule.isSelected());
			}
		});
		dscDatetime = new DscDateTimeField();
		rowSchedule.add(chkSchedule);
		rowSchedule.add(dscDatetime);
		dscDatetime.setEnabled(false);
		// Starts as type 0, so the schedule row begins disabled.
		setExecuteType(0);
		// Returns RET_OK whatever the parent's result.
		return RET_OK;
	}

	@Override
	protected void doLayout()
	{
		super.doLayout();
		// Everything in the window is replaced by mainSplitPane, with the toolbar and schedule row
		// on top and this form below.
		windowPane.removeAll();
		windowPane.add(mainSplitPane);
		mainSplitPane.add(toolColumn);
		toolColumn.add(taskToolbar);
		toolColumn.add(rowSchedule);
		mainSplitPane.add(this);
		dscDatetime.getSecondField().setEnabled(false);
		dscDatetime.getSecondField().setSelectedIndex(0);
	}

	protected abstract boolean checkData();

	@Override
	protected void doUIRefresh()
	{
		taskToolbar.refresh();
	}

	public int getExecuteType()
	{
		return execTaskType;
	}

	public void setExecuteType(int type)
	{
		// Values other than 0 to 3 are ignored and leave the type unchanged.
		if (type == 0)
		{
			rowSchedule.setEnabled(false);
			this.execTaskType = type;
		} else if (type == 1 || type == 2 || type == 3)
		{
			rowSchedule.setEnabled(true);
			this.execTaskType = type;
		}
	}

	/**
	 * A schedule time must lie in the future.
	 */
	protected boolean checkScheduleDate()
	{
		// Compares formatted text, which orders correctly only when both strings share the same
		// fixed layout.
		return dscDatetime.getFormatDateTime().compareTo(DateStringUtil.format(new Date())) > 0;
	}

	protected boolean execute()
	{
		// The schedule date is checked only for a non-zero type with scheduling ticked.
		if (execTaskType != 0)
		{
			if (chkSchedule.isSelected())
				if (!checkScheduleDate())
				{
					setErrorMessage(resourceBundle.getString("ATaskProgram.MSG_WrongScheduleDate"));
					return false;
				}
		}
		// Conditions are bound before checkData so that it sees the form's current values.
		if (conditionMgr != null)
			conditionMgr.bindUIToQryCondition();
		if (!checkData())
			return false;
		TaskExecuter executer = new TaskExecuter(this);
		// The schedule time is sent only when scheduling is ticked, and an empty string otherwise;
		// the program ID fills both id arguments.
		String err = executer.execute(getProgramID(), getProgramID(), getProgramName(), execTaskType, chkSchedule.isSelected() ? dscDatetime.getFormatDateTime() : "", getLoginInfo(), resourceBundle);
		if (err != null && err.length() > 0)
		{
			setErrorMessage(err);
		}
		// Only a null result counts as success; an empty string returns false without setting a
		// message.
		if (err == null)
			return true;
		else
			return false;
	}

	public void doClear()
	{
		conditionMgr.clearAllConditionValue();
	}

	public boolean doExecute(ActionEvent e)
	{
		return execute();
	}

	public void taskToolbarActionPerformed(ActionEvent e)
	{
		if (e.getActionCommand().equals("clear"))
		{
			doClear();
		} else if (e.getActionCommand().equals("execute"))
		{
			boolean result = doExecute(e);
			// A false result shows the generic failure dialog with the current error message.
			if (result == false)
				Application.getApp().showMessageDialog(getCommMsgRes().getString("Generic.MSG.ExecFailure"), getErrorMessage(), 17);
		}
	}

	private void initComponents()
	{
	}
}
