/*
 * Runs a parameterised SQL query and fills a paged, sortable, multi-select result grid shown under
 * a page navigator. doQuery binds and checks the conditions, turns them into a predicate and
 * parameter list, and runs the subclass SQL. It then copies each row into the table model using
 * the column map from getBrowserDisplayColumns. When tableInTable is on, a checkbox column comes
 * first, and ticking a row's box passes that row's filterFieldIndex value to queryTableInTableVar.
 * filterHeader, filterRow and filterData let subclasses adjust the headers, the raw rows and the
 * displayed values.
 */
package dsc.echo2app.program;

import dsc.echo2app.Application;
import dsc.echo2app.component.DscPageNavigator;
import dsc.echo2app.component.binder.UICaptionBinder;
import dsc.echo2app.component.table.DscPageableSortableTable;
import dsc.echo2app.component.table.PageableSortableTableModel;

import echopointng.table.DefaultPageableSortableTableModel;
import echopointng.table.SortableTableColumn;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Map;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.CheckBox;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.SplitPane;
import nextapp.echo2.app.Table;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;
import nextapp.echo2.app.list.ListSelectionModel;
import nextapp.echo2.app.table.DefaultTableColumnModel;
import nextapp.echo2.app.table.TableCellRenderer;
import nextapp.echo2.app.table.TableColumnModel;

public abstract class AQueryTaskProgram extends ATaskProgram
{
	public static final String CMD_QUERY = "query";
	protected Button query;
	protected SplitPane tablePane;
	protected DscPageNavigator browserNav;
	protected DscPageableSortableTable resultTable;

	
	/**
	 * Renders column 0 as checkboxes stored in checkBoxList by row index, so a click can be traced
	 * back to its row; each box starts ticked only if its row is selected in the table.
	 */
	public class CheckboxCellRenderer implements TableCellRenderer, ActionListener
	{
		@Override
		public CheckBox getTableCellRendererComponent(Table table, Object value, int column, int row)
		{
			checkBoxList[row] = new CheckBox();
			checkBoxList[row].addActionListener(this);
			if (resultTable.getSelectionModel().isSelectedIndex(row))
				checkBoxList[row].setSelected(true);
			else
				checkBoxList[row].setSelected(false);
			return checkBoxList[row];
		}
		@Override
		public void actionPerformed(ActionEvent e)
		{
			// Finds which stored box fired by comparing identity; the matching index is the row
			// passed to getValueAt.
			for (int i = 0; i < checkBoxList.length; i++)
			{
				if (e.getSource() == checkBoxList[i])
				{
					System.out.println("actionPerformed: " + i);
					if (checkBoxList[i].isSelected())
					{
						// Echo2 table models take the column before the row, so this reads column
						// filterFieldIndex of row i. With the default of 1 and the checkbox at
						// column 0, that is the first data column.
						Object obj = resultTable.getModel().getValueAt(filterFieldIndex, i);
						System.out.println("ALEX : " + obj.toString());
						// The box is cleared before the hand-off (which may query the grid anew),
						// so it acts like a button, not a persistent selection.
						checkBoxList[i].setSelected(false);
						queryTableInTableVar.callButtonClick(obj.toString());
					}
				}
			}
		}
	}

	protected void settableInTable( boolean complex) {
		tableInTable=complex;
	}
	protected boolean tableInTable =false;
	
	protected void setcolumnTitle(String columnTitle) {
		this.columnTitle=columnTitle;
	}

	protected String columnTitle="Qry";

	protected void setfilterFieldIndex (int filterFieldIndex) {
		this.filterFieldIndex=filterFieldIndex;
	}

	protected int filterFieldIndex = 1;

	protected QueryTableInTable queryTableInTableVar;

	/**
	 * Compares by toString text with nulls first, so numbers sort as strings: "10" comes before
	 * "9".
	 */
	protected static final Comparator INT_COMPARATOR = new Comparator()
	{
		public int compare(Object o1, Object o2)
		{
			if (o1 == null && o2 == null)
				return 0;
			if (o1 == null)
				return -1;
			if (o2 == null)
				return 1;
			return o1.toString().compareTo(o2.toString());
		}
	};

	protected String dsName;
	/**
	 * Row cap for the query. It starts at the system maximum, and 0 means only that system limit
	 * applies.
	 */
	protected int maxRow;
	int rowsPerPage;
	/**
	 * Holds one box per row of the current page; doQuery and setPageSize size it.
	 */
	CheckBox[] checkBoxList;

	@Override
	protected int doInit()
	{
		int ret = super.doInit();
		TableColumnModel columnModel = new DefaultTableColumnModel();
		PageableSortableTableModel model = new PageableSortableTableModel(columnModel);
		resultTable = new DscPageableSortableTable(model, columnModel);
		resultTable.setStyleName("Table.DscPageableSortableTable");
		resultTable.setSelectionEnabled(true);
		resultTable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_SELECTION);
		resultTable.addActionListener(new ActionListener()
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				((PageableSortableTableModel) resultTable.getModel()).getPageSelection();
			}
		});
		browserNav = new DscPageNavigator(resultTable, Application.getApp().getSystemInfo().getBrowserPageRecord());
		browserNav.setStyleName("Default.Toolbar");
		tablePane = new SplitPane(SplitPane.ORIENTATION_VERTICAL_TOP_BOTTOM);
		tablePane.setSeparatorPosition(new Extent(32));
			tablePane.add(browserNav);
			tablePane.add(resultTable);
		dsName = Application.getApp().findCompanyById(getLoginInfo().getCompanyID()).getConnectionName();
		maxRow = Application.getApp().getSystemInfo().getQueryMaxRecord();
		return ret;
	}

	protected void doQuery()
	{
		conditionMgr.bindUIToQryCondition();
		// If the checks fail, the error is shown and the method stops before any SQL is built or
		// run.
		if (!checkData())
		{
			Application.getApp().showMessageDialog(17, getErrorMessage());
			return;
		}
		filter = QueryHelper.getPredicate(conditionMgr.getQryConditionList());
		filterParams = QueryHelper.getParameters(conditionMgr.getQryConditionList()).toArray();
		String sqlStatement = createSQLStatement();
		Map<String, String> queryDisplayFieldMap = getBrowserDisplayColumns();
		if (queryDisplayFieldMap == null)
		{
			return;
		}
		Connection conn = null;
		ResultSet rs = null;
		PreparedStatement pstmtData = null;
		try
		{
			conn = Application.getApp().getConnectionByDSName(dsName);
			pstmtData = conn.prepareStatement(sqlStatement, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// The system maximum is set first; a non-zero maxRow below replaces it.
			pstmtData.setMaxRows(Application.getApp().getSystemInfo().getQueryMaxRecord());
			// JDBC parameters are 1-based, so element i goes to position i + 1; a java.util.Date
			// is converted to java.sql.Date first.
			for (int i = 0; filterParams != null && i < filterParams.length; i++)
			{
				if (filterParams[i] instanceof Date)
					pstmtData.setDate(i + 1, new java.sql.Date(((Date) filterParams[i]).getTime()));
				else if (filterParams[i] instanceof String)
					pstmtData.setString(i + 1, (String) filterParams[i]);
				else
					pstmtData.setObject(i + 1, filterParams[i]);
			}
			if (maxRow != 0)
				pstmtData.setMaxRows(maxRow);
			rs = pstmtData.executeQuery();
			// The checkbox array is sized from the page size at query time; setPageSize sizes it
			// anew.
			rowsPerPage = ((DefaultPageableSortableTableModel) resultTable.getModel()).getRowsPerPage();
			checkBoxList =new CheckBox[rowsPerPage];
			
			TableColumnModel columnModel = resultTable.getColumnModel();
			// Columns are removed from last to first so that each index still exists when it is
			// used.
			for (int i = columnModel.getColumnCount() - 1; i >= 0; i--)
			{
				columnModel.removeColumn(columnModel.getColumn(i));
			}
			UICaptionBinder binder = new UICaptionBinder();

			if ( tableInTable == true)
			{
				SortableTableColumn checkColumn = new SortableTableColumn(0);
				checkColumn.setWidth(new Extent(40));
				checkColumn.setCellRenderer(new CheckboxCellRenderer());
 				checkColumn.setHeaderRenderer(resultTable.getDefaultHeaderRenderer());

				checkColumn.setComparator(INT_COMPARATOR);
				checkColumn.setModelIndex(0);
				checkColumn.setHeaderValue(columnTitle);
 				columnModel.addColumn(checkColumn);
			}
			
			// the checkbox column, when present, shifts the data columns by one
			int i=0;
			if ( tableInTable == true)
				i=1;
			for (Object key : queryDisplayFieldMap.keySet().toArray())
			{
				// The model index follows the position in the key set, shifted by the checkbox
				// column; with tableInTable on, the second key goes to model column 2.
				SortableTableColumn tableColumn = new SortableTableColumn(i);
				tableColumn.setHeaderRenderer(resultTable.getDefaultHeaderRenderer());
				tableColumn.setComparator(INT_COMPARATOR);
				tableColumn.setModelIndex(i);
				String s = null;
				try
				{
					// The header text is the bundle entry named by the map value; if the lookup
					// throws, the raw key is shown instead.
					s = binder.getResourceBundle().getString(queryDisplayFieldMap.get(key));
				} catch (Exception e)
				{
					s = (String) key;
				}
				tableColumn.setHeaderValue(s);
				tableColumn.setModelIndex(i);
				columnModel.addColumn(tableColumn);
				i++;
			}
			filterHeader(resultTable, columnModel);
			PageableSortableTableModel tablemodel = (PageableSortableTableModel) resultTable.getModel();
			tablemodel.clear();
			// An empty result set skips the loop and leaves the cleared model empty.
			if (rs.next())
			{
				int row = 0;
				// This and the header loop both walk the key set of the same map, so value i lands
				// under header i; the keys serve as result set column labels.
				Object[] keys = queryDisplayFieldMap.keySet().toArray();
				// One array is reused for every row, and filterRow may change its entries before
				// they are copied into the model.
				Object[] data = new Object[queryDisplayFieldMap.size()];
				do
				{
					for (i = 0; i < data.length; i++)
					{
						data[i] = rs.getObject((String) keys[i]);
					}
					filterRow(data);
					if ( tableInTable == true)
					{
						// Column 0 holds a false flag when the checkbox column is present, and the
						// data values then start at column 1.
						tablemodel.setValueAt(new Boolean(false), 0, row);
					}

					for (i = 0; i < data.length; i++)
					{
						if ( tableInTable == true)
						{
							tablemodel.setValueAt(filterData(data[i]), i+1, row);
						} else
						{
							tablemodel.setValueAt(filterData(data[i]), i, row);
						}
					}
					row++;
				} while (rs.next());
			}
		} catch (Exception e)
		{
			// Any failure, whether from SQL or a lookup, is printed and reported in a dialog with
			// the bundle's generic data error text and the exception message.
			e.printStackTrace();
			Application.getApp().showMessageDialog(17, resourceBundle.getString("Generic.MSG.GetDataObjectError") + " " + e.getMessage());
		} finally
		{
			// The result set, statement and connection are closed in that order, and errors while
			// closing are ignored.
			try
			{
				if (rs != null)
				{
					rs.close();
					rs = null;
				}
				if (pstmtData != null)
				{
					pstmtData.close();
					pstmtData = null;
				}
				if (conn != null)
				{
					Application.getApp().closeConnection(conn);
					conn = null;
				}
			} catch (Exception e)
			{
			}
		}
		// The navigator is reset after every run, whether or not the query succeeded.
		browserNav.reset();
	}

	@Override
	public void taskToolbarActionPerformed(ActionEvent e)
	{
		// Only the query command is handled here; a null command also falls through to the parent
		// handler.
		if (e.getActionCommand() != null && e.getActionCommand().equals(CMD_QUERY))
		{
			doQuery();
		} else
			super.taskToolbarActionPerformed(e);
	}

	protected abstract String createSQLStatement();

	protected abstract Map<String, String> getQueryDisplayField();

	protected abstract Map<String, String> getBrowserDisplayColumns();


	protected String filter = "";
	protected Object[] filterParams;

	protected void filterHeader(Table table, TableColumnModel columnModel)
	{

	}

	protected void filterRow(Object[] row)
	{
	}

	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");

	/**
	 * Dates are shown as yyyy/MM/dd text; other values pass through unchanged.
	 */
	protected Object filterData(Object data)
	{
		if (data instanceof Date){
			Date d = (Date) data;
			return dateFormat.format(d);
		}
		return data;
	}

	/**
	 * Resizing the page also replaces checkBoxList with a new empty array of the new size, so
	 * boxes rendered earlier are dropped.
	 */
	public void setPageSize(int pageSize)
	{
		browserNav.setRowsPerPage(pageSize);
		rowsPerPage = ((DefaultPageableSortableTableModel) resultTable.getModel()).getRowsPerPage();
		checkBoxList = new CheckBox[rowsPerPage];
	}

	/**
	 * Takes effect on the next doQuery; a value of 0 leaves only the system maximum.
	 */
	public void setMaxSize(int maxSize)
	{
		maxRow = maxSize;
	}

	public int getMaxSize()
	{
		return maxRow;
	}
}
