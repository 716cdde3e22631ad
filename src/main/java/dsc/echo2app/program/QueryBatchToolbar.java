/*
 * Task toolbar with one extra query button whose clicks reach the toolbar's own action handling
 * with the command "query".
 */
package dsc.echo2app.program;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.ResourceImageReference;

public class QueryBatchToolbar extends TaskToolbar
{
	private static final long serialVersionUID = 2939386304685604368L;
	public static final String CMD_QUERY = "query";
	private Button btnQuery;

	public QueryBatchToolbar()
	{
		// Must run first: it creates btnQuery, which the next two lines configure.
		initComponents();
		btnQuery.setActionCommand(CMD_QUERY);
		btnQuery.addActionListener(this);
	}

	/**
	 * Builds the button through the no-argument constructor, then attaches the program through the
	 * inherited defaultProgram field.
	 */
	public QueryBatchToolbar(DefaultProgram value)
	{
		this();
		this.defaultProgram = value;
	}

	private void initComponents()
	{
		btnQuery = new Button();
		btnQuery.setDisabledIcon(new ResourceImageReference("/dsc/echo2app/resource/image/btnQueryD.gif"));
		btnQuery.setIcon(new ResourceImageReference("/dsc/echo2app/resource/image/btnQuery.gif"));
		btnQuery.setToolTipText(resourceBundle.getString("ReportToolbar.Query.Tooltip"));
		btnQuery.setStyleName("Default.ToolbarButton");
		add(btnQuery);
	}
}
