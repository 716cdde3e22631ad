/*
 * Stand-in for EchoPointNG's echopointng.table.PageableTableModel (not on any registry):
 * a table model that shows its rows one page at a time.
 */
package echopointng.table;

import nextapp.echo2.app.table.TableModel;

public interface PageableTableModel extends TableModel {

	/** Number of pages, 0 when there are no rows. */
	public int getTotalPages();

	/** The current page, 0-based. */
	public int getCurrentPage();

	public void setCurrentPage(int page);

	public int getRowsPerPage();

	public void setRowsPerPage(int rowsPerPage);

	/** Number of rows over all pages. */
	public int getTotalRows();
}
