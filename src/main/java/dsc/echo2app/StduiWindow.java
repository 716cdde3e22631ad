/*
 * Builds an 800 x 600 pixel window that shows one example of each standard Echo2 and EchoPoint
 * component, laid out as caption/component pairs in a two-column grid. The constructor first calls
 * initComponents, which creates the grid plus the empty placeholder rows, list fields and tab grid
 * held in the instance fields. It then fills those placeholders with a date field, list items, a
 * drop-down menu button, a pageable sortable table, a tree and a tabbed pane. Clicks on the plain
 * button, the drop-down button and both menu items all go to actionPerform, which reports the
 * event in a message dialog.
 */
package dsc.echo2app;

import echopointng.BorderEx;
import echopointng.DateField;
import echopointng.DropDown;
import echopointng.LabelEx;
import echopointng.Menu;
import echopointng.MenuItem;
import echopointng.PushButton;
import echopointng.TabbedPane;
import echopointng.Tree;
import echopointng.tabbedpane.DefaultTabModel;
import echopointng.table.DefaultPageableSortableTableModel;
import echopointng.table.PageableSortableTable;
import echopointng.table.PageableTableNavigation;
import echopointng.table.SortableTableColumn;
import echopointng.tree.DefaultMutableTreeNode;
import echopointng.tree.DefaultTreeModel;

import java.util.Comparator;
import java.util.ResourceBundle;

import nextapp.echo2.app.Border;
import nextapp.echo2.app.Button;
import nextapp.echo2.app.Color;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.ContentPane;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Grid;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.ListBox;
import nextapp.echo2.app.ResourceImageReference;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.SelectField;
import nextapp.echo2.app.Table;
import nextapp.echo2.app.TextField;
import nextapp.echo2.app.WindowPane;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;
import nextapp.echo2.app.list.DefaultListModel;
import nextapp.echo2.app.list.ListSelectionModel;
import nextapp.echo2.app.table.TableCellRenderer;
import nextapp.echo2.app.table.TableColumnModel;

/**
 * Standard and abstract Echo2 UI elements' screen
 */
@SuppressWarnings("unchecked")
public class StduiWindow extends WindowPane {
	private ResourceBundle resourceBundle;

	private Row rowTable;
	/**
	 * Casts both values to String and orders them with String.compareTo, character by character,
	 * so "Column12" sorts before "Column2" because '1' comes before '2'; a cell value that is not
	 * a String makes the cast throw ClassCastException.
	 */
	private static final Comparator INT_COMPARATOR = new Comparator() {
		public int compare(Object o1, Object o2) {
			return ((String) o1).compareTo((String) o2);
		}
	};
	private Row rowTree;
	private Row rowDate;
	private Row rowTabbed;
	private Row rowDropDown;
	private ListBox listBox1;
	private SelectField selectField1;
	private Grid grid1;
	private Grid gridTab;

	/**
	 * Creates a new <code>StduiWindow</code> instance.
	 */
	public StduiWindow() {
		// Must run first: it creates grid1, gridTab, rowDate, selectField1, listBox1, rowDropDown,
		// rowTable, rowTree and rowTabbed, which the rest of the constructor dereferences, so
		// moving any step above it would throw NullPointerException.
		initComponents();

		// date field
		DateField dateField = new DateField();
		rowDate.add(dateField);

		// load select items
		DefaultListModel selModel = (DefaultListModel) selectField1.getModel();
		// The cast assumes the new SelectField carries a DefaultListModel; items appear in the
		// order they are added, and the list box below is filled the same way.
		selModel.add("Item1");
		selModel.add("Item2");
		selModel.add("Item3");
		selModel.add("Item4");
		selModel.add("Item5");

		// list box
		DefaultListModel listModel = (DefaultListModel) listBox1.getModel();
		listModel.add("Item1");
		listModel.add("Item2");
		listModel.add("Item3");
		listModel.add("Item4");
		listModel.add("Item5");

		// buttondropdown
		Menu menu = new Menu();
		MenuItem menuItem = new MenuItem("menu1");
		// Both menu items and the drop-down's own button share actionPerform, so each click opens
		// the same kind of message dialog.
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				actionPerform(e);
			}
		});
		menu.add(menuItem);
		menuItem = new MenuItem("menu2");
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				actionPerform(e);
			}
		});
		menu.add(menuItem);
		Button btnDropDown = new Button();
		btnDropDown.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				actionPerform(e);
			}
		});
		btnDropDown.setIcon(new ResourceImageReference(
				"/dsc/echo2app/resource/image/sbtnUserQuery.gif"));
		// DropDown pairs the icon button with the menu and goes into rowDropDown, the grid cell
		// reserved beside its caption.
		DropDown dropDown = new DropDown(btnDropDown, menu);
		rowDropDown.add(dropDown);

		// sortable pageable table
		Column column = new Column();
		PageableSortableTable table = new PageableSortableTable();
		table.setBorder(new BorderEx());
		table.setSelectionEnabled(true);
		// Single selection allows at most one highlighted row at a time, drawn with the blue
		// background and white text set next.
		table.getSelectionModel().setSelectionMode(
				ListSelectionModel.SINGLE_SELECTION);
		table.setSelectionBackground(Color.BLUE);
		table.setSelectionForeground(Color.WHITE);
		TableColumnModel columnModel = table.getColumnModel();
		// The table's own model is cast so its cells can be written directly; the same object
		// later receives the rows-per-page setting.
		DefaultPageableSortableTableModel spTableModel = (DefaultPageableSortableTableModel) table
				.getModel();
		// Builds three sortable columns with headers " Col 0 ", " Col 1 " and " Col 2 ", each
		// sorted with INT_COMPARATOR; setValueAt takes the column index before the row index, so i
		// picks the column and j the row.
		for (int i = 0; i < 3; i++) {
			SortableTableColumn tableColumn = new SortableTableColumn(i);
			tableColumn.setComparator(INT_COMPARATOR);
			tableColumn.setModelIndex(i);
			tableColumn.setHeaderValue(new StringBuilder(" Col ").append(i)
					.append(" ").toString());
			columnModel.addColumn(tableColumn);
			for (int j = 0; j < 30; j++) {
				// The value is (i * 10) + j, so column 0 holds Column0..Column29, column 1
				// Column10..Column39 and column 2 Column20..Column49; for example i = 2, j = 5
				// gives "Column25".
				spTableModel.setValueAt(new StringBuilder("Column").append(
						(i * 10) + j).toString(), i, j);
			}
		}
		// The navigation bar is bound to this table and added above it in the column; with 30
		// values per column and 10 rows per page it spans three pages.
		PageableTableNavigation tableScroller = new PageableTableNavigation(table);
		((DefaultPageableSortableTableModel) table.getModel())
				.setRowsPerPage(10);
		column.add(tableScroller);
		column.add(table);
		rowTable.add(column);

		// Tree
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("根目錄");
		root.setAllowsChildren(true);
		// Three first-level nodes Node1..Node3, each with five children named by joining both
		// indices, so i = 2, j = 4 gives "Node24"; the root holds 18 nodes below it.
		for (int i = 1; i <= 3; i++) {
			DefaultMutableTreeNode treeNode1 = new DefaultMutableTreeNode(
					new StringBuilder("Node").append(i).toString());
			root.add(treeNode1);
			for (int j = 1; j <= 5; j++) {
				DefaultMutableTreeNode treeNode2 = new DefaultMutableTreeNode(
						new StringBuilder("Node").append(i).append(j)
								.toString());
				treeNode1.add(treeNode2);
			}
		}
		DefaultTreeModel treeModel = new DefaultTreeModel(root);
		Tree tree = new Tree(treeModel);
		rowTree.add(tree);

		// TabedPane
		TabbedPane tabbedPane = new TabbedPane();
		// gridTab was built and filled in initComponents; here it becomes the content of the first
		// tab, while the second and third tabs hold plain labels.
		DefaultTabModel tabModel = (DefaultTabModel)tabbedPane.getModel();
		ContentPane contentTab = new ContentPane();
		contentTab.add(gridTab);
		tabModel.addTab("Tab1", contentTab);
		tabModel.addTab("Tab2", new LabelEx("頁面二"));
		tabModel.addTab("Tab3", new LabelEx("頁面三"));
		rowTabbed.add(tabbedPane);

		// push button
		PushButton pb = new PushButton();
		pb.setIcon(new ResourceImageReference(
				"/dsc/echo2app/resource/image/btnBack.gif"));
		pb.setText("Push Button");
		// Disabled and given no listener, so the push button is displayed but does nothing when
		// clicked.
		pb.setEnabled(false);
		grid1.add(pb);

	}

	/**
	 * Renders each non-null value as a label with a cyan background and returns null for a null
	 * value.
	 */
	public class MyTableHeaderCellRenderer implements TableCellRenderer {
		public Component getTableCellRendererComponent(Table table, Object value,
				int column, int row) {

			if (value == null) {
				return null;
			}

			Label label = new nextapp.echo2.app.Label(value.toString());
			label.setBackground(Color.CYAN);
			return label;
		}
	}

	/**
	 * Opens a MessageDialog built from the source component's class name, the event's action
	 * command and the OK-only button option.
	 */
	private void actionPerform(ActionEvent e) {
		new MessageDialog(e.getSource().getClass().getName(), e
				.getActionCommand(), MessageDialog.BUTTON_OK);
	}

	// <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
	private void initComponents() {

		// Fixes the window at 800 x 600 pixels and sets its title before the content is built.
		setWidth(new nextapp.echo2.app.Extent(800, nextapp.echo2.app.Extent.PX));
		setHeight(new nextapp.echo2.app.Extent(600, nextapp.echo2.app.Extent.PX));
		setTitle("標準UI元件");

		grid1 = new nextapp.echo2.app.Grid();
		grid1.setBorder(new nextapp.echo2.app.Border(new nextapp.echo2.app.Extent(1, nextapp.echo2.app.Extent.PX), nextapp.echo2.app.Color.BLACK, nextapp.echo2.app.Border.STYLE_SOLID));
		// Two columns per row, so components must be added in caption, component order; adding or
		// removing a single component shifts every later pair into the wrong column.
		grid1.setSize(2);
		add(grid1);

		nextapp.echo2.app.Label label1 = new nextapp.echo2.app.Label();
		label1.setText("Label(靜態文字)");
		grid1.add(label1);

		nextapp.echo2.app.Label label2 = new nextapp.echo2.app.Label();
		label2.setText("文字");
		grid1.add(label2);

		nextapp.echo2.app.Label label4 = new nextapp.echo2.app.Label();
		label4.setText("Button(按鈕)");
		grid1.add(label4);

		nextapp.echo2.app.Button button1 = new nextapp.echo2.app.Button();
		button1.setText("按鈕");
		button1.setIcon(new ResourceImageReference(
				"/dsc/echo2app/resource/image/btnBack.gif"));
		button1.addActionListener(new nextapp.echo2.app.event.ActionListener() {

			public void actionPerformed(nextapp.echo2.app.event.ActionEvent e) {
				actionPerform(e);
			}
		});
		grid1.add(button1);

		nextapp.echo2.app.Label label5 = new nextapp.echo2.app.Label();
		label5.setText("CheckBox(檢查盒)");
		grid1.add(label5);

		nextapp.echo2.app.CheckBox checkBox1 = new nextapp.echo2.app.CheckBox();
		checkBox1.setText("檢查盒");
		grid1.add(checkBox1);

		nextapp.echo2.app.Label label6 = new nextapp.echo2.app.Label();
		label6.setText("RadioButton(單選按鈕)");
		grid1.add(label6);

		nextapp.echo2.app.RadioButton radioButton1 = new nextapp.echo2.app.RadioButton();
		radioButton1.setText("單選按鈕");
		grid1.add(radioButton1);

		nextapp.echo2.app.Label label3 = new nextapp.echo2.app.Label();
		label3.setText("TextField(文字欄位)");
		grid1.add(label3);

		nextapp.echo2.app.TextField textField1 = new nextapp.echo2.app.TextField();
		grid1.add(textField1);

		// 尚未實作
		Label label15 = new Label();
		// This caption and the one after it are both red labels, so this grid row shows text
		// instead of an input component.
		label15.setText("NumField(數值欄位)");
		label15.setForeground(Color.RED);
		grid1.add(label15);

		Label label16 = new Label();
		label16.setText("尚未實作");
		label16.setForeground(Color.RED);
		grid1.add(label16);

		Label label12 = new Label();
		label12.setText("DateField(日期欄位)");
		grid1.add(label12);

		// Empty placeholder row that the constructor fills with a DateField; rowDropDown,
		// rowTable, rowTree and rowTabbed below follow the same pattern.
		rowDate = new nextapp.echo2.app.Row();
		grid1.add(rowDate);

		nextapp.echo2.app.Label label7 = new nextapp.echo2.app.Label();
		label7.setText("TextArea(備註欄位)");
		grid1.add(label7);

		nextapp.echo2.app.TextArea textArea1 = new nextapp.echo2.app.TextArea();
		grid1.add(textArea1);

		nextapp.echo2.app.Label label8 = new nextapp.echo2.app.Label();
		label8.setText("PasswordField(密碼欄位)");
		grid1.add(label8);

		nextapp.echo2.app.PasswordField passwordField1 = new nextapp.echo2.app.PasswordField();
		grid1.add(passwordField1);

		Label label9 = new Label();
		label9.setText("SelectField(下拉式清單)");
		grid1.add(label9);

		// Created empty; its five items are added by the constructor after initComponents returns.
		selectField1 = new nextapp.echo2.app.SelectField();
		grid1.add(selectField1);

		Label label17 = new Label();
		label17.setText("ListBox(資料清單)");
		grid1.add(label17);

		listBox1 = new ListBox();
		grid1.add(listBox1);

		Label label14 = new Label();
		label14.setText("DropDown(下拉式是按鈕)");
		grid1.add(label14);

		rowDropDown = new Row();
		grid1.add(rowDropDown);

		Label label10 = new Label();
		label10.setText("Table(表格)");
		grid1.add(label10);

		rowTable = new Row();
		grid1.add(rowTable);

		Label label11 = new Label();
		label11.setText("Tree");
		grid1.add(label11);

		rowTree = new Row();
		// Only rowTree gets a one-pixel solid black border, drawn around the tree.
		rowTree
				.setBorder(new Border(new Extent(1, Extent.PX),
						Color.BLACK,
						Border.STYLE_SOLID));
		grid1.add(rowTree);

		Label label13 = new Label();
		label13.setText("Tabbed(頁籤)");
		grid1.add(label13);

		rowTabbed = new Row();
		grid1.add(rowTabbed);
		
		// Holds four label/text-field pairs; the constructor later places it in the first tab's
		// content pane.
		gridTab = new Grid();
		grid1.add(gridTab);

		Label label18 = new Label();
		label18.setText("label18");
		gridTab.add(label18);
		
		TextField textField2 = new TextField();
		gridTab.add(textField2);

		Label label19 = new Label();
		label19.setText("label19");
		gridTab.add(label19);
		
		TextField textField3 = new TextField();
		gridTab.add(textField3);

		Label label20 = new Label();
		label20.setText("label20");
		gridTab.add(label20);
		
		TextField textField4 = new TextField();
		gridTab.add(textField4);


		Label label21 = new Label();
		label21.setText("label21");
		gridTab.add(label21);
		
		TextField textField5 = new TextField();
		gridTab.add(textField5);

	}
	//</editor-fold>//GEN-END:initComponents
}
