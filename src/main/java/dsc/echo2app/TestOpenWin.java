/*
 * Builds a 400 x 300 lookup window with a filter bar (field selector, operator selector, value box
 * and a button), a pageable sortable table and OK/Cancel buttons, then centres itself on the
 * screen. initComponents lays out two nested split panes and stores the filter widgets and the two
 * target columns in fields. The constructor then fills both selectors, builds a three-column table
 * into colTable and puts its page navigation into colTool under the filter row. OK and Cancel both
 * go to actionPerform, which closes the window.
 */
package dsc.echo2app;

import echopointng.BorderEx;
import echopointng.table.DefaultPageableSortableTableModel;
import echopointng.table.PageableSortableTable;
import echopointng.table.PageableTableNavigation;
import echopointng.table.SortableTableColumn;

import java.util.Comparator;
import java.util.ResourceBundle;

import nextapp.echo2.app.Color;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.SelectField;
import nextapp.echo2.app.TextField;
import nextapp.echo2.app.WindowPane;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.list.DefaultListModel;
import nextapp.echo2.app.list.ListSelectionModel;
import nextapp.echo2.app.table.DefaultTableModel;
import nextapp.echo2.app.table.TableColumnModel;

/**
 * Data lookup <code>WindowPane</code>.
 */
public class TestOpenWin extends WindowPane {
	private ResourceBundle resourceBundle;
	/**
	 * Compares both values as Strings with String.compareTo, so "Column12" sorts before "Column2";
	 * a non-String cell would throw ClassCastException at the cast.
	 */
	private static final Comparator INT_COMPARATOR = new Comparator() {
		public int compare(Object o1, Object o2) {
			return ((String) o1).compareTo((String) o2);
		}
	};
	private Column colTable;
	private Column colTool;
	private SelectField selectField1;
	private SelectField selectField2;
	private TextField textField1;

	/**
	 * Creates a new <code>TestOpenWin</code> instance.
	 */
	public TestOpenWin() {
		// This call will initialize all components
		initComponents();

		// select
		DefaultListModel selModel = (DefaultListModel) selectField1.getModel();
		selModel.add("Field1");
		selModel.add("Field2");
		selModel.add("Field3");
		selModel.add("Field4");
		selModel.add("Field5");
		// The variable is reused for the operator selector, whose six entries list the comparisons
		// offered for the filter value.
		selModel = (DefaultListModel) selectField2.getModel();
		selModel.add("=");
		selModel.add(">=");
		selModel.add("<=");
		selModel.add(">");
		selModel.add("<");
		selModel.add("like");

		// load table structure
		PageableSortableTable table = new PageableSortableTable();
		table.setBorder(new BorderEx());
		table.setSelectionEnabled(true);
		table.setSelectionBackground(Color.BLUE);
		table.setSelectionForeground(Color.WHITE);
		table.getSelectionModel().setSelectionMode(
				ListSelectionModel.SINGLE_SELECTION);
		TableColumnModel columnModel = table.getColumnModel();
		// Cast to DefaultTableModel to write cells; the same model is later cast to
		// DefaultPageableSortableTableModel to set the page size, so both casts rely on the
		// table's default model being kept.
		DefaultTableModel model = (DefaultTableModel) table.getModel();
		// Three sortable columns with headers " Col 0 " to " Col 2 "; setValueAt takes the column
		// before the row, so i picks the column and j the row, and the value (i * 10) + j gives,
		// for i = 1, j = 7, "Column17".
		for (int i = 0; i < 3; i++) {
			SortableTableColumn tableColumn = new SortableTableColumn(i);
			tableColumn.setComparator(INT_COMPARATOR);
			tableColumn.setModelIndex(i);
			tableColumn.setHeaderValue(new StringBuilder(" Col ").append(i)
					.append(" ").toString());
			columnModel.addColumn(tableColumn);
			for (int j = 0; j < 30; j++) {
				model.setValueAt(new StringBuilder("Column").append(
						(i * 10) + j).toString(), i, j);
			}
		}
		// The navigation bar goes into colTool below the filter row in the top pane, while the
		// table goes into the scrolling bottom column; 30 rows at 10 per page make three pages.
		PageableTableNavigation tableScroller = new PageableTableNavigation(table);
		((DefaultPageableSortableTableModel) table.getModel()).setRowsPerPage(10);
		colTool.add(tableScroller);
		colTable.add(table);

		// 彈出視窗置中
        setPositionX(new Extent((Application.getApp().getScreenWidth()  - getWidth().getValue()) / 2));
        // Centring, here and on the X line above, relies on the width and height set in
        // initComponents, so it must follow that call: for a reported 1024 x 768 screen, X = (1024
        // - 400) / 2 = 312 and Y = (768 - 300) / 2 = 234, as pixel Extents.
        setPositionY(new Extent((Application.getApp().getScreenHeight() - getHeight().getValue()) / 2));
	}

	/**
	 * OK (command "OK") and Cancel (command "CANCEL") both land here; the command is not checked,
	 * so either one removes the window from its parent and disposes it.
	 */
	private void actionPerform(ActionEvent e) {
		getParent().remove(this);
		dispose();
	}

	// <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
	private void initComponents() {

		setWidth(new nextapp.echo2.app.Extent(400, nextapp.echo2.app.Extent.PX));
		setHeight(new nextapp.echo2.app.Extent(300, nextapp.echo2.app.Extent.PX));
		setTitle("資料開窗");
		setBackground(new nextapp.echo2.app.Color(0xc0c0c0));
		setStyleName("Default.Window");
		// The window's own close control disposes it, much as the OK and Cancel buttons do.
		setDefaultCloseOperation(nextapp.echo2.app.WindowPane.DISPOSE_ON_CLOSE);

		nextapp.echo2.app.SplitPane splitPane1 = new nextapp.echo2.app.SplitPane();
		// TOP_BOTTOM gives the first child, colTool with the filter row and navigation, the fixed
		// 50-pixel top pane; splitPane2 fills the rest.
		splitPane1.setOrientation(nextapp.echo2.app.SplitPane.ORIENTATION_VERTICAL_TOP_BOTTOM);
		splitPane1.setSeparatorPosition(new nextapp.echo2.app.Extent(50, nextapp.echo2.app.Extent.PX));
		add(splitPane1);

		colTool = new nextapp.echo2.app.Column();
		splitPane1.add(colTool);

		nextapp.echo2.app.Row row1 = new nextapp.echo2.app.Row();
		colTool.add(row1);

		nextapp.echo2.app.Label label1 = new nextapp.echo2.app.Label();
		label1.setText("過濾條件");
		row1.add(label1);

		selectField1 = new nextapp.echo2.app.SelectField();
		row1.add(selectField1);

		selectField2 = new nextapp.echo2.app.SelectField();
		row1.add(selectField2);

		textField1 = new nextapp.echo2.app.TextField();
		row1.add(textField1);

		nextapp.echo2.app.Button button1 = new nextapp.echo2.app.Button();
		button1.setText("重查");
		row1.add(button1);

		nextapp.echo2.app.SplitPane splitPane2 = new nextapp.echo2.app.SplitPane();
		// BOTTOM_TOP puts the button row in a fixed 24-pixel strip at the bottom, leaving colTable
		// the remaining height.
		splitPane2.setOrientation(nextapp.echo2.app.SplitPane.ORIENTATION_VERTICAL_BOTTOM_TOP);
		splitPane2.setSeparatorPosition(new nextapp.echo2.app.Extent(24, nextapp.echo2.app.Extent.PX));
		splitPane1.add(splitPane2);

		nextapp.echo2.app.Row row2 = new nextapp.echo2.app.Row();
		row2.setCellSpacing(new nextapp.echo2.app.Extent(10, nextapp.echo2.app.Extent.PX));
		row2.setStyleName("Default.BottomButtonRow");
		nextapp.echo2.app.layout.SplitPaneLayoutData layoutData1 = new nextapp.echo2.app.layout.SplitPaneLayoutData();
		layoutData1.setAlignment(new nextapp.echo2.app.Alignment(nextapp.echo2.app.Alignment.CENTER, nextapp.echo2.app.Alignment.DEFAULT));
		row2.setLayoutData(layoutData1);
		splitPane2.add(row2);

		nextapp.echo2.app.Button button2 = new nextapp.echo2.app.Button();
		button2.setText("確定");
		button2.setActionCommand("OK");
		button2.setAlignment(new nextapp.echo2.app.Alignment(nextapp.echo2.app.Alignment.CENTER, nextapp.echo2.app.Alignment.DEFAULT));
		button2.addActionListener(new nextapp.echo2.app.event.ActionListener() {

			public void actionPerformed(nextapp.echo2.app.event.ActionEvent e) {
				actionPerform(e);
			}
		});
		row2.add(button2);

		nextapp.echo2.app.Button button3 = new nextapp.echo2.app.Button();
		button3.setText("取消");
		button3.setActionCommand("CANCEL");
		button3.addActionListener(new nextapp.echo2.app.event.ActionListener() {

			public void actionPerformed(nextapp.echo2.app.event.ActionEvent e) {
				actionPerform(e);
			}
		});
		row2.add(button3);

		colTable = new nextapp.echo2.app.Column();
		nextapp.echo2.app.layout.SplitPaneLayoutData layoutData2 = new nextapp.echo2.app.layout.SplitPaneLayoutData();
		// Scroll overflow lets the table grow taller than its pane and shows scroll bars instead
		// of clipping rows.
		layoutData2.setOverflow(nextapp.echo2.app.layout.SplitPaneLayoutData.OVERFLOW_SCROLL);
		colTable.setLayoutData(layoutData2);
		splitPane2.add(colTable);

	// </editor-fold>//GEN-END:initComponents

	}
}
