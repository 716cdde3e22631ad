package dsc.echo2app.component.table;

import echopointng.table.DefaultPageableSortableTableModel;
import echopointng.table.PageableSortableTable;

import java.util.List;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Table;
import nextapp.echo2.app.TextField;
import nextapp.echo2.app.event.DocumentEvent;
import nextapp.echo2.app.event.DocumentListener;
import nextapp.echo2.app.table.TableCellRenderer;
import nextapp.echo2.app.table.TableColumnModel;
import nextapp.echo2.app.table.TableModel;

/**
 * A table over a pageable, sortable model: a click on a column header sorts the model by that
 * column. One column can be shown as editable text fields (useTextFieldColumn).
 */
public class DscPageableSortableTable extends PageableSortableTable {
	private static final long serialVersionUID = 1L;

	private boolean textFieldColumnOn = false;

	private int textFieldColumnIndex = -1;

	private int textFieldWidth = -1;

	/**
	 * Renders the text field column as TextFields whose text is written back into the model
	 * row; every other cell as the Echo2 default renderer does.
	 */
	private final TableCellRenderer textFieldColumnRenderer = new TableCellRenderer() {
		private static final long serialVersionUID = 1L;

		public Component getTableCellRendererComponent(Table table, Object value, final int column, final int row) {
			if (!textFieldColumnOn || column != textFieldColumnIndex) {
				return DEFAULT_TABLE_CELL_RENDERER.getTableCellRendererComponent(table, value, column, row);
			}
			final TextField textField = new TextField();
			if (textFieldWidth > 0) {
				textField.setWidth(new Extent(textFieldWidth, Extent.PX));
			}
			textField.setText(value == null ? "" : value.toString());
			final int modelColumn = getColumnModel().getColumn(column).getModelIndex();
			textField.getDocument().addDocumentListener(new DocumentListener() {
				private static final long serialVersionUID = 1L;

				public void documentUpdate(DocumentEvent e) {
					setCellText(modelColumn, row, textField.getText());
				}
			});
			return textField;
		}
	};

	public DscPageableSortableTable() {
		super();
		setDefaultRenderer(Object.class, textFieldColumnRenderer);
	}

	public DscPageableSortableTable(TableModel model, TableColumnModel columnModel) {
		super(model, columnModel);
		setDefaultRenderer(Object.class, textFieldColumnRenderer);
	}

	/**
	 * Shows the column colIndex as text fields width pixels wide (colOn true), or as plain
	 * cells again (colOn false). The typed text goes into the model's row.
	 */
	public void useTextFieldColumn(boolean colOn, int colIndex, int width) {
		textFieldColumnOn = colOn;
		textFieldColumnIndex = colIndex;
		textFieldWidth = width;
		invalidate();
	}

	/**
	 * Stores typed text in the model row of a row of the current page, without a model event
	 * (which would render the fields again while the user types). Only pageable models keep
	 * the text.
	 */
	private void setCellText(int column, int row, String text) {
		if (getModel() instanceof DefaultPageableSortableTableModel) {
			DefaultPageableSortableTableModel model = (DefaultPageableSortableTableModel) getModel();
			int index = model.getCurrentPage() * model.getRowsPerPage() + row;
			List cells = (List) model.getRows().get(index);
			cells.set(column, text);
		}
	}
}
