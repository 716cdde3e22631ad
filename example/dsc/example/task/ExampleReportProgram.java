/*
 * Item report that filters EX_ITEM by an ID range and offers several outputs. Each output is
 * registered with a task code, a template, an export type and a localized caption. The SQL selects
 * the same four columns the report tasks read, ordered by ITEM_ID.
 */
package dsc.example.task;

import dsc.echo2app.component.DscBetweenField;
import dsc.echo2app.program.AQueryReportProgram;
import dsc.echo2app.query.QryCondition;

import java.util.LinkedHashMap;
import java.util.Map;

import nextapp.echo2.app.CheckBox;
import nextapp.echo2.app.Grid;

/**
 * Item report: the items of an item range in the grid, exported through the Jasper, list, Writer
 * and WordML example tasks; may be scheduled.
 */
public class ExampleReportProgram extends AQueryReportProgram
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
		conditionMgr.addCondition(chkItem, itemRange, new QryCondition("ITEM_ID", QryCondition.Operator.BETWEEN, QryCondition.DataType.STRING));
		// Seven entries share task code EXRPTJ and one Jasper template and differ only in type.
		// Their caption keys append the type, for example ExampleReport.Jasper.pdf.
		String[] jasperTypes = { "pdf", "html", "excel", "rtf", "xml", "text", "image" };
		for (String type : jasperTypes)
		{
			addExportType("EXRPTJ", "ExampleItemReport.jasper", type, caption("ExampleReport.Jasper." + type));
		}
		addExportType("EXRPTL", "ExampleItemList.xls", "excel", caption("ExampleReport.List"));
		// The Writer and WordML entries both use type word and differ by task code and template.
		addExportType("EXRPTO", "ExampleItemDoc.ott", "word", caption("ExampleReport.Writer"));
		addExportType("EXRPTW", "ExampleItemWordML.xml", "word", caption("ExampleReport.WordML"));
		setExecuteType(1);
		return ret;
	}

	private String caption(String key)
	{
		// ResourceBundle.getString throws MissingResourceException for a key that is not in the
		// bundle.
		return uicaption.getResourceBundle().getString(key);
	}

	@Override
	protected boolean checkData()
	{
		return true;
	}

	@Override
	protected String createSQLStatement()
	{
		// An empty filter selects every item.
		return "SELECT ITEM_ID, ITEM_NAME, QTY, STATUS FROM EX_ITEM" + (filter.length() > 0 ? " WHERE " + filter : "") + " ORDER BY ITEM_ID";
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
		columns.put("QTY", "EX_ITEM.QTY");
		columns.put("STATUS", "EX_ITEM.STATUS");
		return columns;
	}
}
