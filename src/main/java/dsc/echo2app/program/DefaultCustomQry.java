/*
 * Builds a query dialog with a toolbar on top, a caller-supplied condition panel in the middle and
 * a paged, sortable result table with a page navigator below. Callers set the condition panel,
 * display columns, selection mode and a reflective close callback before use. Toolbar commands run
 * clearing, querying and returning. A query fills the table from the inherited result set.
 * Returning collects the selected rows as lists of strings, closes the dialog and passes those
 * rows to the stored callback.
 */
package dsc.echo2app.program;

import dsc.echo2app.Application;
import dsc.echo2app.component.DscPageNavigator;
import dsc.echo2app.component.table.DscPageableSortableTable;
import dsc.echo2app.component.table.PageableSortableTableModel;

import echopointng.table.SortableTableColumn;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Comparator;
import java.util.Iterator;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.ContentPane;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.SplitPane;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;
import nextapp.echo2.app.table.DefaultTableColumnModel;
import nextapp.echo2.app.table.TableColumnModel;

/**
 * <p>Title: default custom confition query dialog</p>
 * <p>Description: Application program class</p>
 */
public class DefaultCustomQry extends CustomQryDialog {
	/**
	 * These values go straight to the table's selection model, so they must match that model's
	 * mode constants.
	 */
	public final static int SINGLE_SELECTION = 0;
	public final static int MULTIPLE_SELECTION = 2;

	private SplitPane mainSplit;
	private SplitPane secondSplit;
	private ContentPane content;
	private CustomQryToolbar toolbar;
	private ConditionContent conditionContent;
	private DscPageableSortableTable resultTable;
	private DscPageNavigator pageNavigation;
	/**
	 * Decides which branch doReturn uses; values other than the two constants collect no rows.
	 */
	private int selectionMode;
	/**
	 * Order fixes both the table's column indexes and how many leading entries of each result row
	 * are read.
	 */
	private String[] fieldName;
	private Object parentObject;
	private Method closeMethod;

	public DefaultCustomQry() {
		doLayout();
	}

	/**
	 * The method is later invoked reflectively on parentObject with the return list as its single
	 * argument.
	 */
	public void setCloseMethod(Object parentObject, Method closeMethod) {
		this.parentObject = parentObject;
		this.closeMethod = closeMethod;
	}

	/**
	 * Must be called before doClear or doQuery, which reach conditions through this panel; the
	 * previous panel is removed from the content pane.
	 */
	public void setConditionContent(ConditionContent conditionContent) {
		this.conditionContent = conditionContent;
		content.removeAll();
		content.add(conditionContent);
	}

	public void setSelectionMode(int selectionMode) {
		this.selectionMode = selectionMode;
		resultTable.getSelectionModel().setSelectionMode(selectionMode);
	}

	/**
	 * Columns are appended, so a second call adds more columns. columnTitle needs at least
	 * fieldName.length entries, or the exception is printed and only the columns built so far
	 * remain.
	 */
	public void setDisplayColumns(String[] fieldName, String[] columnTitle) {
		this.fieldName = fieldName;
		TableColumnModel columnModel = this.resultTable.getColumnModel();

		try {
			for (int i = 0; i < fieldName.length; i++) {
				SortableTableColumn tableColumn = new SortableTableColumn(i);
				tableColumn.setComparator(INT_COMPARATOR);
				tableColumn.setModelIndex(i);
				tableColumn.setHeaderValue(columnTitle[i]);
				columnModel.addColumn(tableColumn);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Despite its name, this casts both cells to String and orders them lexicographically, so "10"
	 * sorts before "9"; non-String cell values fail with a ClassCastException.
	 */
	private static final Comparator INT_COMPARATOR = new Comparator() {
		public int compare(Object o1, Object o2) {
		    return ((String)o1).compareTo((String)o2);
		}
	};

	/////////////////////////EVENT PROCESS////////////////////////////
	/**
	 * Toolbar's button action event process method
	 */
	public void CustomQryToolbarActionPerformed(ActionEvent e) {
		// Commands other than these three are ignored.
		if (e.getActionCommand().equals("clear")) {
			doClear();
		} else if (e.getActionCommand().equals("query")) {
			doQuery();
		} else if (e.getActionCommand().equals("return")) {
			doReturn();
		}
	}

	/////////////////////////////BUSINESS PROCESS//////////////////////////////////////
	/**
	 * Clear current conditions
	 */
	public void doClear() {
		this.conditionContent.conditionMgr.clearAllConditionValue();
	}

	/**
	 * Query by conditions
	 */
	public void doQuery() {
		// The table is touched only when the inherited doQueryData reports success for the
		// condition string and field list.
		if (this.doQueryData(this.conditionContent.getQryStr(), this.fieldName)) {
			PageableSortableTableModel tablemodel = (PageableSortableTableModel) this.resultTable.getModel();

			// Clears earlier results so rows from a previous query do not remain.
			tablemodel.clear();
			try {
				ArrayList detailData = this.getResultSet();
				int i = 0;

				for (Iterator iterator = detailData.iterator(); iterator.hasNext();) {
					ArrayList list = (ArrayList) iterator.next();

					for (int j = 0; j < fieldName.length; j++) {
						// Cells are set column first, then row. For two result rows of three
						// fields, this fills cells (0..2, 0) and then (0..2, 1).
						tablemodel.setValueAt(list.get(j), j, i);
					}
					i++;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs even if filling the table failed, so the navigator always restarts on the new
			// data.
			this.pageNavigation.reset();
		}
	}

	/**
	 * Return query result to caller program
	 */
	public void doReturn() {
		if (this.selectionMode == DefaultCustomQry.SINGLE_SELECTION) {
			if (!this.resultTable.getSelectionModel().isSelectionEmpty()) {
				ArrayList<String> list = new ArrayList<String>();

				for (int i = 0; i < fieldName.length; i++) {
					// Reads the first selected row in the current view, one string per display
					// column.
					list.add(this.resultTable.getModel()
							.getValueAt(i, this.resultTable.getSelectionModel().getMinSelectedIndex()).toString());
				}
				this.returnValue.add(list);
			}
		} else if (this.selectionMode == DefaultCustomQry.MULTIPLE_SELECTION) {
			// Multiple mode uses the model's absolute selection, which can cover rows beyond the
			// visible page.
			BitSet selection = ((PageableSortableTableModel) this.resultTable.getModel()).getAllSelection();

			if (selection.size() > 0) {
				for (int i = 0; i < selection.length(); i++) {
					if (selection.get(i)) {
						ArrayList<String> list = new ArrayList<String>();

						for (int j = 0; j < fieldName.length; j++) {
							list.add(((PageableSortableTableModel) this.resultTable.getModel()).
							         getValueAtAbsolute(j, i).toString());
						}
						this.returnValue.add(list);
					}
				}
			}
		}
		// The dialog is closed before the callback runs; any exception from the reflective call is
		// printed and not rethrown.
		this.userClose();
		try {
			this.closeMethod.invoke(this.parentObject, this.returnValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/////////////////////////UI DESIGN PROCESS//////////////////////////////////////
	/**
	 * Layout design
	 */
	private void doLayout() {
		this.mainSplit = new SplitPane();
		this.mainSplit.setOrientation(SplitPane.ORIENTATION_VERTICAL_TOP_BOTTOM);
		// The 36-pixel top pane holds the toolbar, and the rest holds the second split.
		this.mainSplit.setSeparatorPosition(new Extent(36, Extent.PX));
		this.add(this.mainSplit);

		/* ToolbarPanel */
		this.toolbar = new CustomQryToolbar();
		this.toolbar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				CustomQryToolbarActionPerformed(e);
			}
		});
		this.mainSplit.add(this.toolbar);

		/* Main Content */
		this.secondSplit = new SplitPane();
		this.secondSplit.setOrientation(SplitPane.ORIENTATION_VERTICAL_TOP_BOTTOM);
		// The top 100 pixels hold the condition panel; the table column fills the lower pane.
		this.secondSplit.setSeparatorPosition(new Extent(100, Extent.PX));
		this.mainSplit.add(this.secondSplit);

		/* Condition Content */
		this.content = new ContentPane();
		this.secondSplit.add(this.content);

		/* Result table */
		Column column = new Column();
		TableColumnModel columnModel = new DefaultTableColumnModel();
		PageableSortableTableModel model = new PageableSortableTableModel(columnModel);

		this.resultTable = new DscPageableSortableTable(model, columnModel);
		this.resultTable.setStyleName("Table.DscPageableSortableTable");
		this.resultTable.setSelectionEnabled(true);
		this.resultTable.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				((PageableSortableTableModel) resultTable.getModel()).getPageSelection();
			}
		});
		// Shares the table's selection model with the data model, which getAllSelection in
		// doReturn relies on.
		model.setSelectionModel(this.resultTable.getSelectionModel());

		/* Navigation */
		this.pageNavigation = new DscPageNavigator(this.resultTable, Application.getApp().getSystemInfo()
						.getBrowserPageRecord());
		column.add(this.pageNavigation);
		column.add(this.resultTable);
		this.secondSplit.add(column);
	}

}
