/*
 * Queries the items with the base task's filter and writes each result row into the Writer table
 * named Items of the document it is handed. fillOdt receives the open result set and the document
 * component and only fills cells; the header in row 0 is never written.
 */
package dsc.example.task;

import com.sun.star.lang.XComponent;
import com.sun.star.table.XCellRange;
import com.sun.star.text.XText;
import com.sun.star.text.XTextTable;
import com.sun.star.text.XTextTablesSupplier;
import com.sun.star.uno.UnoRuntime;

import dsc.echo2app.task.AOODocReportTask;

import java.sql.ResultSet;

/**
 * Item list filled into the table "Items" of the Writer template ExampleItemDoc.ott (row 0
 * header, row 1 the first item); stored as ODT.
 */
public class ExampleOODocReportTask extends AOODocReportTask
{
	/**
	 * Result columns in cell order: COLUMNS[col] goes into cell column col.
	 */
	private static final String[] COLUMNS = { "ITEM_ID", "ITEM_NAME", "QTY", "STATUS" };

	@Override
	protected String createSQLStatement()
	{
		return "SELECT ITEM_ID, ITEM_NAME, QTY, STATUS FROM EX_ITEM" + (filter.length() > 0 ? " WHERE " + filter : "") + " ORDER BY ITEM_ID";
	}

	@Override
	protected void fillOdt(ResultSet rs, XComponent xComponent) throws Exception
	{
		XTextTablesSupplier tables = UnoRuntime.queryInterface(XTextTablesSupplier.class, xComponent);
		XTextTable table = UnoRuntime.queryInterface(XTextTable.class, tables.getTextTables().getByName("Items"));
		XCellRange cells = UnoRuntime.queryInterface(XCellRange.class, table);
		// Row 1 already exists in the table, so rows are inserted only from the second item on, at
		// index row. Three items fill rows 1 to 3 with two insertions; no items leave row 1
		// untouched.
		for (int row = 1; rs.next(); row++)
		{
			if (row > 1)
				table.getRows().insertByIndex(row, 1);
			for (int col = 0; col < COLUMNS.length; col++)
			{
				UnoRuntime.queryInterface(XText.class, cells.getCellByPosition(col, row)).setString(getValue(rs.getObject(COLUMNS[col])));
			}
		}
	}
}
