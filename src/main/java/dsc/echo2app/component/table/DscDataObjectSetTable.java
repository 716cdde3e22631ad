package dsc.echo2app.component.table;

import dsc.dao.DataObjectSet;
import dsc.util.function.BeanUtils;
import dsc.util.function.DateStringUtil;
import dsc.util.hibernate.validator.Cost;

import echopointng.table.DefaultPageableSortableTableModel;
import echopointng.table.SortableTableColumn;

import java.beans.PropertyEditor;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Date;
import java.util.List;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.CheckBox;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.Table;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;
import nextapp.echo2.app.event.ChangeEvent;
import nextapp.echo2.app.event.ChangeListener;
import nextapp.echo2.app.event.TableModelEvent;
import nextapp.echo2.app.event.TableModelListener;
import nextapp.echo2.app.list.ListSelectionModel;
import nextapp.echo2.app.table.DefaultTableColumnModel;
import nextapp.echo2.app.table.TableCellRenderer;
import nextapp.echo2.app.table.TableColumn;
import nextapp.echo2.app.table.TableColumnModel;
import nextapp.echo2.app.table.TableModel;

import org.apache.commons.lang.ArrayUtils;

/**
 * A paged, sortable table showing the display properties of a DataObjectSet, one row per
 * record in the set's index order (row number = record number). Column headers hold the
 * property names and show their captions; a header click sorts the set by the property.
 * <p>
 * The table keeps a current row (a record number, -1 for none) across page changes, sorting
 * and refreshes; it is selected whenever its page is shown. A click on a row fires the
 * table's action listeners.
 */
public class DscDataObjectSetTable extends DscPageableSortableTable {
	private static final long serialVersionUID = 1L;

	private boolean withCheckBox = false;

	private String[] displayProperty = new String[0];

	/** The current row (record number), -1 when none. */
	private int currentRow = -1;

	/** True while the table itself sets the selection to show the current row. */
	private boolean adjustingSelection = false;

	/** Records whose check box (first column, tables made with a check box) is ticked. */
	private BitSet checkedRows = new BitSet();

	/** Keeps the current row when the user or the program selects a row. */
	private final ChangeListener selectionListener = new ChangeListener() {
		private static final long serialVersionUID = 1L;

		public void stateChanged(ChangeEvent e) {
			if (adjustingSelection) {
				return;
			}
			ListSelectionModel selection = getSelectionModel();
			if (selection.isSelectionEmpty() || !(getModel() instanceof DefaultPageableSortableTableModel)) {
				currentRow = -1;
			} else {
				DefaultPageableSortableTableModel model = (DefaultPageableSortableTableModel) getModel();
				currentRow = model.getCurrentPage() * model.getRowsPerPage() + selection.getMinSelectedIndex();
			}
		}
	};

	/** Shows the current row again when the model changes page, order or rows. */
	private final TableModelListener modelListener = new TableModelListener() {
		private static final long serialVersionUID = 1L;

		public void tableChanged(TableModelEvent e) {
			showCurrentRow();
		}
	};

	/** Header cells: the caption of the column's property, as a button sorting by it. */
	private final TableCellRenderer headerRenderer = new TableCellRenderer() {
		private static final long serialVersionUID = 1L;

		public Component getTableCellRendererComponent(Table table, Object value, int column, int row) {
			if (withCheckBox && column == 0) {
				return new Label();
			}
			String property = value == null ? "" : value.toString();
			DataObjectSet dataObjectSet = getDataObjectSet();
			Button button = new Button(dataObjectSet == null ? property : dataObjectSet.getDisplayCaption(property));
			final int modelIndex = getColumnModel().getColumn(column).getModelIndex();
			button.addActionListener(new ActionListener() {
				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e) {
					if (getModel() instanceof DefaultPageableSortableTableModel) {
						DefaultPageableSortableTableModel model = (DefaultPageableSortableTableModel) getModel();
						boolean ascending = !(model.getCurrentSortColumn() == modelIndex && model.isSortAscending());
						model.sortByColumn(modelIndex, ascending);
					}
				}
			});
			return button;
		}
	};

	/**
	 * Cells: dates as yyyy/MM/dd, the check box column as check boxes, the rest as the
	 * DscPageableSortableTable renders them.
	 */
	private final TableCellRenderer cellRenderer = new TableCellRenderer() {
		private static final long serialVersionUID = 1L;

		public Component getTableCellRendererComponent(Table table, Object value, int column, int row) {
			if (withCheckBox && column == 0 && getModel() instanceof DefaultPageableSortableTableModel) {
				DefaultPageableSortableTableModel model = (DefaultPageableSortableTableModel) getModel();
				final int recNo = model.getCurrentPage() * model.getRowsPerPage() + row;
				final CheckBox checkBox = new CheckBox();
				checkBox.setSelected(checkedRows.get(recNo));
				checkBox.addChangeListener(new ChangeListener() {
					private static final long serialVersionUID = 1L;

					public void stateChanged(ChangeEvent e) {
						checkedRows.set(recNo, checkBox.isSelected());
					}
				});
				return checkBox;
			}
			if (value instanceof Date) {
				value = DateStringUtil.formatDate((Date) value);
			}
			return textFieldCellRenderer.getTableCellRendererComponent(table, value, column, row);
		}
	};

	private final TableCellRenderer textFieldCellRenderer;

	public DscDataObjectSetTable() {
		this(false);
	}

	/**
	 * @param withCheckBox true adds a first column of check boxes (see isChecked)
	 */
	public DscDataObjectSetTable(boolean withCheckBox) {
		super();
		this.withCheckBox = withCheckBox;
		textFieldCellRenderer = getDefaultRenderer(Object.class);
		setDefaultRenderer(Object.class, cellRenderer);
		setDefaultHeaderRenderer(headerRenderer);
		TableColumnModel columnModel = new DefaultTableColumnModel();
		setColumnModel(columnModel);
		setModel(new DscDataObjectSetTableModel(columnModel, withCheckBox));
		getSelectionModel().addChangeListener(selectionListener);
	}

	/**
	 * Watches the new model (and keeps the current row on it). The listeners are null while
	 * the Table constructor sets its first models.
	 */
	public void setModel(TableModel newValue) {
		TableModel oldValue = getModel();
		if (oldValue != null && modelListener != null) {
			oldValue.removeTableModelListener(modelListener);
		}
		super.setModel(newValue);
		if (newValue != null && modelListener != null) {
			newValue.addTableModelListener(modelListener);
		}
	}

	/**
	 * Watches the new selection model.
	 */
	public void setSelectionModel(ListSelectionModel newValue) {
		if (getSelectionModel() != null && selectionListener != null) {
			getSelectionModel().removeChangeListener(selectionListener);
		}
		super.setSelectionModel(newValue);
		if (newValue != null && selectionListener != null) {
			newValue.addChangeListener(selectionListener);
		}
	}

	public DataObjectSet getDataObjectSet() {
		if (getModel() instanceof DscDataObjectSetTableModel) {
			return ((DscDataObjectSetTableModel) getModel()).getDataObjectSet();
		}
		return null;
	}

	public void setDataObjectSet(DataObjectSet dataObjectSet) {
		checkedRows.clear();
		if (getModel() instanceof DscDataObjectSetTableModel) {
			((DscDataObjectSetTableModel) getModel()).setDataObjectSet(dataObjectSet);
		}
	}

	public String[] getDisplayProperty() {
		return displayProperty;
	}

	/**
	 * Sets the properties shown, one column each (after the check box column), with the
	 * property names as header values. Existing columns are reused, so a column model set by
	 * the caller keeps its columns' settings.
	 */
	public void setDisplayProperty(String[] displayProperty) {
		this.displayProperty = displayProperty;
		TableColumnModel columnModel = getColumnModel();
		int offset = withCheckBox ? 1 : 0;
		int count = displayProperty.length + offset;
		while (columnModel.getColumnCount() > count) {
			columnModel.removeColumn(columnModel.getColumn(columnModel.getColumnCount() - 1));
		}
		while (columnModel.getColumnCount() < count) {
			columnModel.addColumn(new SortableTableColumn(columnModel.getColumnCount()));
		}
		for (int i = 0; i < count; i++) {
			TableColumn column = columnModel.getColumn(i);
			column.setModelIndex(i);
			column.setHeaderValue(i < offset ? "" : displayProperty[i - offset]);
		}
		if (getModel() instanceof DscDataObjectSetTableModel) {
			((DscDataObjectSetTableModel) getModel()).setDisplayProperty(displayProperty);
		}
		invalidate();
	}

	/**
	 * Reads the rows from the DataObjectSet again.
	 */
	public void refresh() {
		if (getModel() instanceof DscDataObjectSetTableModel) {
			((DscDataObjectSetTableModel) getModel()).refresh();
		}
	}

	public int getCurrentPage() {
		return ((DefaultPageableSortableTableModel) getModel()).getCurrentPage();
	}

	public void setCurrentPage(int page) {
		((DefaultPageableSortableTableModel) getModel()).setCurrentPage(page);
	}

	/**
	 * @return the current row (record number), -1 when none
	 */
	public int getCurrentSelectRowNo() {
		return currentRow;
	}

	/**
	 * Makes a record the current row and shows its page; -1 clears the current row.
	 */
	public void setCurrentSelectRowNo(int rowNo) {
		DefaultPageableSortableTableModel model = (DefaultPageableSortableTableModel) getModel();
		currentRow = rowNo < 0 || rowNo >= model.getTotalRows() ? -1 : rowNo;
		if (currentRow >= 0 && model.getRowsPerPage() > 0) {
			model.setCurrentPage(currentRow / model.getRowsPerPage());
		}
		showCurrentRow();
	}

	/**
	 * Whether the check box of a record is ticked (tables made with a check box).
	 */
	public boolean isChecked(int rowNo) {
		return checkedRows.get(rowNo);
	}

	/**
	 * Selects the current row if it is on the shown page, otherwise clears the selection; a
	 * current row beyond the last record is dropped.
	 */
	private void showCurrentRow() {
		if (!(getModel() instanceof DefaultPageableSortableTableModel) || getSelectionModel() == null) {
			return;
		}
		DefaultPageableSortableTableModel model = (DefaultPageableSortableTableModel) getModel();
		if (currentRow >= model.getTotalRows()) {
			currentRow = -1;
		}
		int pageRow = currentRow - model.getCurrentPage() * model.getRowsPerPage();
		adjustingSelection = true;
		try {
			getSelectionModel().clearSelection();
			if (currentRow >= 0 && pageRow >= 0 && pageRow < model.getRowCount()) {
				getSelectionModel().setSelectedIndex(pageRow, true);
			}
		} finally {
			adjustingSelection = false;
		}
	}

	/**
	 * The rows of a DataObjectSet: record i is row i, its cells the values of the display
	 * properties (after a Boolean cell for the check box column; blank for a cost the set's
	 * rights do not allow). Sorting sorts the
	 * DataObjectSet itself and reads the rows again.
	 */
	public static class DscDataObjectSetTableModel extends DefaultPageableSortableTableModel {
		private static final long serialVersionUID = 1L;

		private DataObjectSet dataObjectSet;

		private String[] displayProperty = new String[0];

		private boolean withCheckBox;

		private int sortColumn = -1;

		private boolean sortAscending = true;

		public DscDataObjectSetTableModel(TableColumnModel columnModel, boolean withCheckBox) {
			super(columnModel);
			this.withCheckBox = withCheckBox;
		}

		public DataObjectSet getDataObjectSet() {
			return dataObjectSet;
		}

		public void setDataObjectSet(DataObjectSet dataObjectSet) {
			this.dataObjectSet = dataObjectSet;
			refresh();
		}

		public void setDisplayProperty(String[] displayProperty) {
			this.displayProperty = displayProperty;
			refresh();
		}

		/**
		 * Reads every record of the DataObjectSet into the rows, keeping the page.
		 */
		public void refresh() {
			List rows = new ArrayList();
			int count = dataObjectSet == null ? 0 : dataObjectSet.getRecordCount();
			String[] hiddenCosts = count == 0 ? null : getHiddenCosts();
			for (int i = 0; i < count; i++) {
				Object dataObject = dataObjectSet.getDataObject(i);
				List cells = new ArrayList();
				if (withCheckBox) {
					cells.add(Boolean.FALSE);
				}
				for (int j = 0; j < displayProperty.length; j++) {
					cells.add(ArrayUtils.contains(hiddenCosts, displayProperty[j]) ? null : getPropertyValue(dataObject, displayProperty[j]));
				}
				rows.add(cells);
			}
			setRows(rows);
		}

		/**
		 * Sorts the DataObjectSet by the property of a model column and reads the rows again;
		 * column -1 only marks the model unsorted.
		 */
		public void sortByColumn(int column, boolean ascending) {
			sortColumn = column;
			sortAscending = ascending;
			int index = withCheckBox ? column - 1 : column;
			if (dataObjectSet != null && index >= 0 && index < displayProperty.length) {
				dataObjectSet.sortByField(displayProperty[index], ascending);
				refresh();
			} else {
				fireTableDataChanged();
			}
		}

		public int getCurrentSortColumn() {
			return sortColumn;
		}

		public boolean isSortAscending() {
			return sortAscending;
		}

		/**
		 * The cost (@Cost) properties that the set's rights keep blank.
		 */
		private String[] getHiddenCosts() {
			String[] costs = BeanUtils.getPropertiesByAnnotation(dataObjectSet.getDataObjectClass(), Cost.class);
			return costs.length == 0 || dataObjectSet.getRightInfo().isCost() ? null : costs;
		}

		/**
		 * The value as the editor registered for the property on the set's binder shows it (its
		 * getAsText), the bare value where none is registered.
		 */
		private Object getPropertyValue(Object dataObject, String property) {
			try {
				Object value = BeanUtils.getPropertyValue(dataObject, property);
				PropertyEditor editor = dataObjectSet.getUIDataObjectBinder().findCustomEditor(property);
				if (editor == null) {
					return value;
				}
				editor.setValue(value);
				return editor.getAsText();
			} catch (RuntimeException e) {
				return null;
			}
		}
	}
}
