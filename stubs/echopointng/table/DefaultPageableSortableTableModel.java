/*
 * Stand-in for EchoPointNG's echopointng.table.DefaultPageableSortableTableModel (not on any
 * registry): rows are Lists of cells; the model shows one page of them and sorts them in place.
 */
package echopointng.table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import nextapp.echo2.app.table.DefaultTableModel;
import nextapp.echo2.app.table.TableColumn;
import nextapp.echo2.app.table.TableColumnModel;

public class DefaultPageableSortableTableModel extends DefaultTableModel implements PageableTableModel {
	private static final long serialVersionUID = 1L;

	private TableColumnModel columnModel;

	private List rows = new ArrayList();

	private int rowsPerPage = 10;

	private int currentPage = 0;

	private int currentSortColumn = -1;

	private boolean sortAscending = true;

	public DefaultPageableSortableTableModel(TableColumnModel columnModel) {
		this.columnModel = columnModel;
	}

	/** The rows (each a List of cells) in their current, possibly sorted, order. */
	public List getRows() {
		return rows;
	}

	public void setRows(List rows) {
		this.rows = rows == null ? new ArrayList() : rows;
		currentSortColumn = -1;
		if (currentPage >= getTotalPages()) {
			currentPage = Math.max(0, getTotalPages() - 1);
		}
		fireTableDataChanged();
	}

	/** The columns of the column model, or when it has none, the cells of the widest row. */
	public int getColumnCount() {
		int count = columnModel == null ? 0 : columnModel.getColumnCount();
		if (count > 0) {
			return count;
		}
		for (int i = 0; i < rows.size(); i++) {
			List row = (List) rows.get(i);
			if (row != null && row.size() > count) {
				count = row.size();
			}
		}
		return count;
	}

	/** Rows on the current page. */
	public int getRowCount() {
		int count = getTotalRows() - getCurrentPage() * getPageSize();
		return Math.max(0, Math.min(count, getPageSize()));
	}

	/** The cell at a row of the current page. */
	public Object getValueAt(int column, int row) {
		int index = getCurrentPage() * getPageSize() + row;
		if (index < 0 || index >= rows.size()) {
			return null;
		}
		List cells = (List) rows.get(index);
		if (cells == null || column < 0 || column >= cells.size()) {
			return null;
		}
		return cells.get(column);
	}

	/** Sets the cell at an absolute row, adding rows and cells as needed. */
	public void setValueAt(Object value, int column, int row) {
		boolean added = false;
		while (rows.size() <= row) {
			rows.add(new ArrayList());
			added = true;
		}
		List cells = (List) rows.get(row);
		if (cells == null) {
			cells = new ArrayList();
			rows.set(row, cells);
		}
		while (cells.size() <= column) {
			cells.add(null);
		}
		cells.set(column, value);
		if (added) {
			fireTableDataChanged();
		} else {
			fireTableCellUpdated(column, row);
		}
	}

	public int getTotalRows() {
		return rows.size();
	}

	public int getTotalPages() {
		return (getTotalRows() + getPageSize() - 1) / getPageSize();
	}

	public int getCurrentPage() {
		return currentPage;
	}

	/** Moves to a page; a page out of range is brought to the nearest page (0 when empty). */
	public void setCurrentPage(int page) {
		int last = Math.max(0, getTotalPages() - 1);
		currentPage = Math.max(0, Math.min(page, last));
		fireTableDataChanged();
	}

	public int getRowsPerPage() {
		return rowsPerPage;
	}

	public void setRowsPerPage(int rowsPerPage) {
		this.rowsPerPage = rowsPerPage;
		if (currentPage >= getTotalPages()) {
			currentPage = Math.max(0, getTotalPages() - 1);
		}
		fireTableDataChanged();
	}

	/** The model column the rows are sorted by, -1 when unsorted. */
	public int getCurrentSortColumn() {
		return currentSortColumn;
	}

	public boolean isSortAscending() {
		return sortAscending;
	}

	/**
	 * Reorders the rows by a model column, with the Comparator of its SortableTableColumn (or as
	 * Comparables); null cells come first. Column -1 only marks the model unsorted.
	 */
	public void sortByColumn(final int column, boolean ascending) {
		currentSortColumn = column;
		sortAscending = ascending;
		if (column >= 0) {
			final Comparator comparator = findComparator(column);
			Comparator rowComparator = new Comparator() {
				public int compare(Object row1, Object row2) {
					Object v1 = cell((List) row1, column);
					Object v2 = cell((List) row2, column);
					if (v1 == null || v2 == null) {
						return v1 == null ? (v2 == null ? 0 : -1) : 1;
					}
					if (comparator != null) {
						return comparator.compare(v1, v2);
					}
					if (v1 instanceof Comparable && v1.getClass().isInstance(v2)) {
						return ((Comparable) v1).compareTo(v2);
					}
					return v1.toString().compareTo(v2.toString());
				}
			};
			Collections.sort(rows, ascending ? rowComparator : Collections.reverseOrder(rowComparator));
		}
		fireTableDataChanged();
	}

	private Comparator findComparator(int column) {
		if (columnModel == null) {
			return null;
		}
		for (int i = 0; i < columnModel.getColumnCount(); i++) {
			TableColumn tableColumn = columnModel.getColumn(i);
			if (tableColumn.getModelIndex() == column && tableColumn instanceof SortableTableColumn) {
				return ((SortableTableColumn) tableColumn).getComparator();
			}
		}
		return null;
	}

	private static Object cell(List cells, int column) {
		return cells == null || column >= cells.size() ? null : cells.get(column);
	}

	private int getPageSize() {
		return rowsPerPage > 0 ? rowsPerPage : Math.max(1, getTotalRows());
	}
}
