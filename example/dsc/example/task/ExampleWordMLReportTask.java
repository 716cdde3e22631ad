package dsc.example.task;

import dsc.echo2app.task.AWordMLReportTask;
import dsc.echo2app.task.WordMLDoc;

import java.sql.ResultSet;

/**
 * Item list filled into the WordML template ExampleItemWordML.xml: the paragraph of bookmark
 * "title" and the table of bookmark "items" (its bookmarked row repeats per item).
 */
public class ExampleWordMLReportTask extends AWordMLReportTask
{
	@Override
	protected String createSQLStatement()
	{
		return "SELECT ITEM_ID, ITEM_NAME, QTY, STATUS FROM EX_ITEM" + (filter.length() > 0 ? " WHERE " + filter : "") + " ORDER BY ITEM_ID";
	}

	@Override
	protected void fillWord(ResultSet rs, WordMLDoc word) throws Exception
	{
		word.getParagraph("title").setText("Items of " + userName);
		WordMLDoc.WordMLTable table = word.getTable("items");
		while (rs.next())
		{
			table.addRow(getValue(rs.getObject("ITEM_ID")), getValue(rs.getObject("ITEM_NAME")), getValue(rs.getObject("QTY")), getValue(rs.getObject("STATUS")));
		}
	}
}
