/*
 * Builds a paged browser for a DataObjectSet. init creates a table and a page navigator wired to
 * it, stacks them in a vertical split pane and attaches the data set. Every other method delegates
 * to the table or the navigator, so init must run before any of them. The constructors only store
 * the checkbox flag and the DetailContent that is handed on to the navigator. Methods that change
 * the table's data, page or selected row then reset the navigator so it matches the table.
 */
package dsc.echo2app.program;

import dsc.dao.DataObjectSet;
import dsc.echo2app.Application;
import dsc.echo2app.component.DscPageNavigator;
import dsc.echo2app.component.table.DscDataObjectSetTable;
import dsc.echo2app.component.table.DscDataObjectSetTable.DscDataObjectSetTableModel;

import nextapp.echo2.app.ContentPane;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.SplitPane;
import nextapp.echo2.app.event.ActionListener;
import nextapp.echo2.app.event.TableColumnModelEvent;
import nextapp.echo2.app.event.TableColumnModelListener;
import nextapp.echo2.app.list.ListSelectionModel;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

/**
 * 数据浏览器(第一版式，仅仅用来存放DataObjectSetTable)
 */
public class BrowserContent extends ContentPane {

	private DscPageNavigator browserNav;
	
	private DscDataObjectSetTable browserTable;

	/**
	 * Decides which table constructor init uses; only the two-argument constructor can set it to
	 * true.
	 */
	private boolean tableWithCheckBox = false;

	public BrowserContent(boolean tableWithCheckBox, DetailContent dc) {
		super();
		this.dc = dc;
		this.tableWithCheckBox = tableWithCheckBox;
		initComponents();
	}

	/**
	 * Passed to the navigator in init; stays null when the no-argument constructor is used.
	 */
	DetailContent dc = null;

	public BrowserContent(DetailContent dc) {
		super();
		this.dc = dc;
		initComponents();
	}

	public BrowserContent() {
		super();
		initComponents();
	}

	/**
	 * Registers directly on the table, so this works only after init has created it.
	 */
	public void addSelectChangeActionListener(ActionListener action) {
		browserTable.addActionListener(action);
	}

	public DscPageNavigator getBrowserNav() {
		return browserNav;
	}

	public DscDataObjectSetTable getBrowserTable() {
		return browserTable;
	}

	public int getCurrentPage() {
		return browserTable.getCurrentPage();
	}

	public int getCurrentSelectRowNo() {
		return browserTable.getCurrentSelectRowNo();
	}

	public DataObjectSet getDataObjectSet() {
		return browserTable.getDataObjectSet();
	}

	/**
	 * Creates a new table and navigator on each call. The data set's record cap and the
	 * navigator's rows per page both come from the application's system info.
	 */
	public void init(DataObjectSet dataObjectSet, String[] displayColumns) {
		if (tableWithCheckBox){
			browserTable = new DscDataObjectSetTable(tableWithCheckBox);
		} else {
			browserTable = new DscDataObjectSetTable();
		}
		browserTable.setStyleName("Table.DscPageableSortableTable");
		browserTable.setWidth(new Extent(100, Extent.PERCENT));
		browserTable.setRolloverEnabled(false);
		dataObjectSet.setBrowserMaxRecord(Application.getApp().getSystemInfo().getBrowserMaxRecord()); 
		browserNav = new DscPageNavigator(browserTable, Application.getApp().getSystemInfo().getBrowserPageRecord());
		browserNav.setStyleName("Default.Toolbar");
		browserNav.setDetailContent(dc);
		SplitPane splitPane = new SplitPane();
		// Bottom-to-top orientation puts the first added child, the navigator, in a 32-pixel pane
		// at the bottom, with the table filling the space above it.
		splitPane.setOrientation(SplitPane.ORIENTATION_VERTICAL_BOTTOM_TOP);
		splitPane.setSeparatorPosition(new Extent(32));
		splitPane.add(browserNav);
		splitPane.add(browserTable);
		this.add(splitPane);
		
		browserTable.setSelectionEnabled(true);
		browserTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		browserTable.setDataObjectSet(dataObjectSet);
		if (displayColumns != null) {
			browserTable.setDisplayProperty(displayColumns);
			// ArrayUtils.toString renders {"a","b"} as {a,b}, and the text between the braces
			// gives the clause select a,b. Column names therefore go into the SQL exactly as
			// passed.
			String str = ArrayUtils.toString(displayColumns);
			dataObjectSet.getQuery().setSelectClause("select " + StringUtils.substringBetween(str, "{", "}"));
			((DscDataObjectSetTableModel) browserTable.getModel()).sortByColumn(0, true);
		}
		
		// Every column add, move or removal calls sortByColumn with -1 instead of a real column
		// position.
		browserTable.getColumnModel().addColumnModelListener(new TableColumnModelListener(){
		
			public void columnAdded(TableColumnModelEvent e) {
				((DscDataObjectSetTableModel) browserTable.getModel()).sortByColumn(-1, true);
				
			}
		
			public void columnMoved(TableColumnModelEvent e) {
				((DscDataObjectSetTableModel) browserTable.getModel()).sortByColumn(-1, true);
				
			}
		
			public void columnRemoved(TableColumnModelEvent e) {
				((DscDataObjectSetTableModel) browserTable.getModel()).sortByColumn(-1, true);
				
			}
		
		});
		
	}
	

	public void refresh() {
		browserTable.refresh();
		browserNav.reset();
	}

	public void removeSelectChangeActionListener(ActionListener action) {
		browserTable.removeActionListener(action);
	}

	public void setCurrentPage(int page) {
		browserTable.setCurrentPage(page);
		// The navigator is reset after the page change so its page display follows the table.
		browserNav.reset();
	}

	public void setCurrentSelectRowNo(int rowNo) {
		browserTable.setCurrentSelectRowNo(rowNo);
		browserNav.reset();
	}

	public void setDataObjectSet(DataObjectSet dataobjectSet) {
		browserTable.setDataObjectSet(dataobjectSet);
		// refresh reloads the table and resets the navigator for the new set.
		refresh();
	}

	public void setMaxSize(int maxSize) {
		// Changes the cap on the table's current data set, overriding the system-info default
		// applied in init.
		getDataObjectSet().setBrowserMaxRecord(maxSize); 
	}

	public void setPageSize(int pageSize) {
		browserNav.setRowsPerPage(pageSize);
	}

	public void setSelectedIndex(int index, boolean selected) {
		browserTable.getSelectionModel().setSelectedIndex(index, selected);
	}

	/**
	 * Has no body, so the constructors build nothing; the components come from init.
	 */
	private void initComponents() {
	}
}
