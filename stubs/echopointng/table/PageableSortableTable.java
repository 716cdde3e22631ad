/*
 * Stand-in for EchoPointNG's echopointng.table.PageableSortableTable (not on any registry):
 * an Echo2 Table whose header cells are buttons that sort its model by their column.
 */
package echopointng.table;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Table;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;
import nextapp.echo2.app.table.DefaultTableColumnModel;
import nextapp.echo2.app.table.TableCellRenderer;
import nextapp.echo2.app.table.TableColumnModel;
import nextapp.echo2.app.table.TableModel;

public class PageableSortableTable extends Table {
	private static final long serialVersionUID = 1L;

	/**
	 * Renders a header cell as a button; a click sorts the model by the column, ascending first
	 * and descending when it is already sorted ascending by it.
	 */
	private static final TableCellRenderer SORT_HEADER_RENDERER = new TableCellRenderer() {
		private static final long serialVersionUID = 1L;

		public Component getTableCellRendererComponent(final Table table, Object value, final int column, int row) {
			Button button = new Button(value == null ? "" : value.toString());
			button.addActionListener(new ActionListener() {
				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e) {
					if (!(table.getModel() instanceof DefaultPageableSortableTableModel)) {
						return;
					}
					DefaultPageableSortableTableModel model = (DefaultPageableSortableTableModel) table.getModel();
					int modelIndex = table.getColumnModel().getColumn(column).getModelIndex();
					boolean ascending = !(model.getCurrentSortColumn() == modelIndex && model.isSortAscending());
					model.sortByColumn(modelIndex, ascending);
				}
			});
			return button;
		}
	};

	/** A table over an empty DefaultPageableSortableTableModel sharing the table's column model. */
	public PageableSortableTable() {
		this(new DefaultTableColumnModel());
	}

	private PageableSortableTable(TableColumnModel columnModel) {
		this(new DefaultPageableSortableTableModel(columnModel), columnModel);
	}

	public PageableSortableTable(TableModel model, TableColumnModel columnModel) {
		super(model, columnModel);
		setAutoCreateColumnsFromModel(false);
		setDefaultHeaderRenderer(SORT_HEADER_RENDERER);
	}
}
