/*
 * Tracks row selection across pages in two places: a BitSet of absolute row indexes covering every
 * page, and a ListSelectionModel holding only the visible page by page-relative index.
 * setCurrentPage copies the old page's marks into the BitSet, switches page, then either drops the
 * saved marks (single selection) or loads the new page's marks back into the list model (multiple
 * selection). Sorting and clear() reset both stores. Call setSelectionModel with the table's own
 * model before paging, so both stores describe the same table.
 */
package dsc.echo2app.component.table;

import echopointng.table.DefaultPageableSortableTableModel;

import java.util.BitSet;
import java.util.List;

import nextapp.echo2.app.list.DefaultListSelectionModel;
import nextapp.echo2.app.list.ListSelectionModel;
import nextapp.echo2.app.table.TableColumnModel;

public class PageableSortableTableModel extends DefaultPageableSortableTableModel {
	/**
	 * Bit n set means absolute row n is selected, where n = page * rowsPerPage + slot.
	 */
	private BitSet selection = new BitSet();

	/**
	 * Page-relative selection; the default instance is used until setSelectionModel replaces it.
	 */
	private ListSelectionModel selectionmodel = new DefaultListSelectionModel();

	public PageableSortableTableModel(TableColumnModel columnModel) {
		super(columnModel);
	}

	/**
	 * Empties the shared row list in place and hands it back, so rows and both selection stores
	 * end up empty together.
	 */
	public void clear() {
		List list = getRows();
		list.clear();
		setRows(list);
		clearSelection();

	}

	public BitSet getAllSelection() {
		return selection;
	}

	public void setCustomedTableSelection(int index) {
		selection.set(index);

	}

	/**
	 * Returns nothing; it copies each slot of the current page into the BitSet, setting or
	 * clearing the bit. Example: page 2, 10 rows per page, slot 3 selected sets bit 23.
	 */
	public void getPageSelection() {
		for (int i = 0; i < getRowsPerPage(); i++) {
			int index = getCurrentPage() * getRowsPerPage() + i;
			if (selectionmodel.isSelectedIndex(i)) {
				selection.set(index);
			} else {
				selection.clear(index);
			}

		}
	}

	/**
	 * Integer ceiling of totalRows / rowsPerPage: 25 rows at 10 per page gives floor(24/10)+1 = 3,
	 * 20 rows gives 2, and 0 rows gives floor(-0.1)+1 = 0.
	 */
	public int getTotalPages() {
		return (int) Math.floor((double) (getTotalRows() - 1) / getRowsPerPage())
				+ 1;
	}

	/**
	 * Reads from the full row list by absolute index, not by page slot; each row is a List of
	 * column values, and a null row gives null.
	 */
	public Object getValueAtAbsolute(int column, int row) {
		List valueList = (List) super.getRows().get(row);

		if (valueList != null) {
			return (valueList.get(column));
		} else {
			return (null);
		}

	}

	public void setCurrentPage(int page) {
		// Must run before the page changes, because getPageSelection uses getCurrentPage to place
		// the bits.
		getPageSelection();
		super.setCurrentPage(page);
		if (selectionmodel.getSelectionMode() == ListSelectionModel.SINGLE_SELECTION) {
			selection.clear();
		} else if (selectionmodel.getSelectionMode() == ListSelectionModel.MULTIPLE_SELECTION) {
			selectionmodel.clearSelection();
			setSelection();
		}
	}

	public void setSelectionModel(ListSelectionModel selectionmodel) {
		this.selectionmodel = selectionmodel;
	}

	public void sortByColumn(int column, boolean ascending) {
		super.sortByColumn(column, ascending);
		clearSelection();
	}

	private void clearSelection() {
		selection.clear();
		selectionmodel.clearSelection();
	}

	private void setSelection() {

		// For each slot of the new page, sets the list model from the bit at page * rowsPerPage +
		// slot.
		for (int i = 0; i < getRowsPerPage(); i++) {
			selection.get(getCurrentPage() * getRowsPerPage() + i);
			selectionmodel.setSelectedIndex(i, selection.get(getCurrentPage()
					* getRowsPerPage() + i));

		}
	}

	@Override
	public List getRows() {
		return super.getRows();
	}

	@Override
	public void setRows(List rows) {
		super.setRows(rows);
	}

	/**
	 * Changes the row's value list in place and then fires a cell update.
	 */
	public void replaceValueAt(Object newValue, int column, int row) {
		List data = getRows();
		List valueList = (List) data.get(row);

		valueList.set(column, newValue);
		fireTableCellUpdated(column, row);
	}

	/**
	 * Selects the visible rows in the given table's model on the last page, or in this model's
	 * otherwise, then marks every absolute row. Example: 25 rows at 10 per page gives 3 pages, so
	 * the first loop sets bits 0–19 and the tail loop sets 20–24.
	 */
	public void setAllRowsSelected(DscPageableSortableTable resultTable) {
		if (getTotalPages() - 1 == getCurrentPage()) {
			int count = getRowCount();
			for (int i = 0; i < count; i++) {
				resultTable.getSelectionModel().setSelectedIndex(i, true);
			}
		} else {
			for (int i = 0; i < getRowCount(); i++)
				selectionmodel.setSelectedIndex(i, true);
		}

		int totalPages = getTotalPages();
		int rows = getRowsPerPage();
		for (int j = 0; j < totalPages - 1; j++) {
			for (int i = 0; i < rows; i++) {
				int index = j * rows + i;
				selection.set(index);
			}
		}
		int lastSelectedIndex = (totalPages - 1) * rows - 1;
		int last = getTotalRows();
		for (int i = lastSelectedIndex + 1; i < last; i++) {
			selection.set(i);
		}
	}

	/**
	 * Clears every page slot in the list model and bits 0 up to totalPages * rowsPerPage - 1.
	 */
	public void clearAllRowsSelected() {
		for (int i = 0; i < getRowsPerPage(); i++)
			selectionmodel.setSelectedIndex(i, false);
		int totalPages = getTotalPages();
		int rows = getRowsPerPage();
		for (int j = 0; j < totalPages; j++) {
			for (int i = 0; i < rows; i++) {
				int index = j * rows + i;
				selection.clear(index);
			}
		}
	}

	/**
	 * @see nextapp.echo2.app.table.TableModel#getColumnClass(int)
	 */
	@Override
	public Class getColumnClass(int column) {
		// Reports Object for every column.
		return Object.class;
	}
}
