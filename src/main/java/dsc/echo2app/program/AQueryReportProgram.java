/*
 * Runs a query-driven report task whose output is opened in a viewer. Each export button caption
 * maps to a task id, a report format and a report type. Pressing a mapped button copies those
 * three values into fields, binds the conditions and calls execute(). prepareTaskParameter then
 * packs them, the viewer URL and the conditions under category R. On success the browser is
 * redirected to the viewer URL with the returned result as the key; on failure the result becomes
 * the error message.
 */
package dsc.echo2app.program;

import dsc.echo2app.Application;
import dsc.echo2app.Echo2AppServlet;
import dsc.echo2app.ReportService;
import dsc.echo2app.task.ReportParameterWrapper;
import dsc.echo2app.task.TaskInfoWrapper;
import dsc.echo2app.task.TaskResultWrapper;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.FillImage;
import nextapp.echo2.app.ResourceImageReference;
import nextapp.echo2.app.SplitPane;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;
import nextapp.echo2.webcontainer.command.BrowserRedirectCommand;

public abstract class AQueryReportProgram extends AQueryTaskProgram
{
	public static final String CATEGORY = "R";
	protected SplitPane subSplitPane;
	protected String reportTaskId = "";
	protected String reportFormat = "";
	protected String reportType = "";
	/**
	 * Keyed by button caption; each value is a three-element array of task id, report format and
	 * report type, in that order, which doExecute reads back by position.
	 */
	private Map<String, Object> exportMap = new HashMap<String, Object>();

	@Override
	protected int doInit()
	{
		int ret = super.doInit();
		// This replaces the toolbar made by the parent doInit, so the listener is added again.
		taskToolbar = new QueryReportToolbar(this);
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
		subSplitPane = new SplitPane();
		subSplitPane.setOrientation(SplitPane.ORIENTATION_VERTICAL_TOP_BOTTOM);
		subSplitPane.setSeparatorVerticalImage(new FillImage(new ResourceImageReference("/dsc/echo2app/resource/image/SplitVertBar.png")));
		subSplitPane.setSeparatorPosition(new Extent(200));
		return ret;
	}

	@Override
	protected void doLayout()
	{
		super.doLayout();
		mainSplitPane.remove(this);
		mainSplitPane.add(subSplitPane);
		subSplitPane.add(this);
		subSplitPane.add(tablePane);
	}

	public void prepareTaskParameter(TaskInfoWrapper wrapper)
	{
		ReportParameterWrapper reportWrapper = new ReportParameterWrapper();
		reportWrapper.setReportFormat(reportFormat);
		reportWrapper.setReportType(reportType);
		reportWrapper.setViewerUrl(getViewerUrl());
		reportWrapper.setQryConditionList(conditionMgr.getQryConditionList());
		wrapper.setCategory(CATEGORY);
		wrapper.setTaskId(reportTaskId);
		wrapper.setParameter(reportWrapper.createParameterDescription());
	}

	@Override
	public void executeSuccessfully(TaskInfoWrapper taskInfoWrapper, TaskResultWrapper taskResultWrapper)
	{
		Application.getApp().enqueueCommand(new BrowserRedirectCommand(getViewerUrl() + taskResultWrapper.getResult()));
	}

	@Override
	public void executeUnsuccessfully(TaskInfoWrapper taskInfoWrapper, TaskResultWrapper taskResultWrapper)
	{
		setErrorMessage(taskResultWrapper.getResult());
	}

	public String getViewerUrl()
	{
		HttpServletRequest request = Echo2AppServlet.getActiveConnection().getRequest();
		// Builds the current request URL plus serviceId, a type of temp when execTaskType is 0 and
		// output otherwise, and an empty key, as in <request URL>?serviceId=<id>&type=temp&key=,
		// so the caller appends the key value.
		String viewerUrl = request.getRequestURL() + "?" + "serviceId" + "=" + ReportService.INSTANCE.getId() + "&" + "type" + "=" + ((execTaskType == 0) ? "temp" : "output") + "&" + "key" + "=";
		return viewerUrl;
	}

	protected void addExportType(String reportTaskId, String reportFormat, String exportType, String exportTypeText)
	{
		((QueryReportToolbar) taskToolbar).addExportType(exportTypeText);
		// A repeated caption overwrites the earlier map entry, so the last task id, format and
		// type registered for that caption win.
		exportMap.put(exportTypeText, new String[] {reportTaskId, reportFormat, exportType});
	}

	protected void addExportType(String reportFormat, String exportType, String exportTypeText)
	{
		((QueryReportToolbar) taskToolbar).addExportType(exportTypeText);
		// Uses the program ID as the report task id.
		exportMap.put(exportTypeText, new String[] {this.getProgramID(), reportFormat, exportType});
	}

	@Override
	public boolean doExecute(ActionEvent e)
	{
		Object source = e.getSource();
		if (source instanceof Button)
		{
			// Matching is by the button's visible text, so the caption given to addExportType must
			// equal it exactly; an unmatched button sets an error message and returns false.
			if (exportMap.containsKey(((Button) source).getText()))
			{
				String[] exportInfo = (String[]) exportMap.get(((Button) source).getText());
				reportTaskId = exportInfo[0];
				reportFormat = exportInfo[1];
				reportType = exportInfo[2];
				conditionMgr.bindUIToQryCondition();
				return execute();
			} else
				setErrorMessage("Please set export type for button");
		}
		return false;
	}
}
