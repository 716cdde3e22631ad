/*
 * Item list report. The constructor turns on automatic column width, createSQLStatement selects
 * items through the inherited filter, and getDisplayColumns names the columns written. Both filter
 * hooks are empty, so the header and rows stay as written.
 */
package dsc.example.task;

import dsc.echo2app.task.AListReportTask;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Item list written into the rows of ExampleItemList.xls (row 0 header, row 1 style).
 */
public class ExampleListReportTask extends AListReportTask
{
	public ExampleListReportTask()
	{
		setAutoAdjustWidth(true);
	}

	@Override
	protected String createSQLStatement()
	{
		// An empty filter drops the WHERE clause, so every item is listed in ITEM_ID order.
		return "SELECT ITEM_ID, ITEM_NAME, QTY, STATUS FROM EX_ITEM" + (filter.length() > 0 ? " WHERE " + filter : "") + " ORDER BY ITEM_ID";
	}

	@Override
	protected String[] getDisplayColumns()
	{
		// The names match the selected columns, in the same order.
		return new String[] { "ITEM_ID", "ITEM_NAME", "QTY", "STATUS" };
	}

	/**
	 * Empty: the header row is left unchanged.
	 */
	@Override
	protected void filterHeader(HSSFWorkbook wb, HSSFSheet sheet, HSSFRow header)
	{
	}

	@Override
	protected void filterRow(HSSFWorkbook wb, HSSFSheet sheet, HSSFRow header, HSSFRow row)
	{
	}
}
