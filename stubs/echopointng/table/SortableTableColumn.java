/*
 * Stand-in for EchoPointNG's echopointng.table.SortableTableColumn (not on any registry):
 * an Echo2 TableColumn carrying the Comparator its model sorts the column's values with.
 */
package echopointng.table;

import java.util.Comparator;

import nextapp.echo2.app.table.TableColumn;

public class SortableTableColumn extends TableColumn {
	private static final long serialVersionUID = 1L;

	private Comparator comparator;

	public SortableTableColumn(int modelIndex) {
		super(modelIndex);
	}

	/** The Comparator for this column's cell values; null compares them as Comparables. */
	public Comparator getComparator() {
		return comparator;
	}

	public void setComparator(Comparator comparator) {
		this.comparator = comparator;
	}
}
