/*
 * Builds a demonstration screen that places one of each standard and custom input widget beside a
 * caption label in a single bordered Grid. The constructor first calls initComponents, which
 * creates every widget, stores the ones it needs later in fields, and adds all of them to the
 * ContentPane. It then fills the list models, the size-run captions, the pageable table and its
 * navigator. Finally it appends a drop-down menu, a tabbed pane and a tree to the same Grid. Only
 * the button reacts to user input: clicking it changes its own text.
 */
package dsc.echo2app;

import dsc.echo2app.component.DscBetweenField;
import dsc.echo2app.component.DscCalculatorField;
import dsc.echo2app.component.DscDateField;
import dsc.echo2app.component.DscField;
import dsc.echo2app.component.DscPageNavigator;
import dsc.echo2app.component.DscQryValidateField;
import dsc.echo2app.component.DscSingleLineMemo;
import dsc.echo2app.component.DscSizeRun;
import dsc.echo2app.component.DscValuedCheckBox;
import dsc.echo2app.component.DscValuedRadioButton;
import dsc.echo2app.component.table.DscDataObjectSetTable;
import dsc.echo2app.component.table.PageableSortableTableModel;

import echopointng.DropDown;
import echopointng.Menu;
import echopointng.TabbedPane;
import echopointng.Tree;
import echopointng.tabbedpane.DefaultTabModel;
import echopointng.table.SortableTableColumn;
import echopointng.tree.DefaultMutableTreeNode;
import echopointng.tree.DefaultTreeModel;

import java.util.Comparator;
import java.util.ResourceBundle;

import nextapp.echo2.app.Alignment;
import nextapp.echo2.app.Border;
import nextapp.echo2.app.Button;
import nextapp.echo2.app.Color;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.ContentPane;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Grid;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.ListBox;
import nextapp.echo2.app.PasswordField;
import nextapp.echo2.app.ResourceImageReference;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.SelectField;
import nextapp.echo2.app.TextArea;
import nextapp.echo2.app.button.ButtonGroup;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;
import nextapp.echo2.app.list.DefaultListModel;
import nextapp.echo2.app.table.DefaultTableColumnModel;
import nextapp.echo2.app.table.TableColumnModel;

public class StdUIDataContent extends ContentPane {
    /**
     * Casts both values to String and compares them with String.compareTo, so the ordering is
     * lexicographic, not numeric: "item 10" sorts before "item 9". Every value in a column that
     * uses this comparator must be a String, or the cast throws ClassCastException.
     */
    private static final Comparator INT_COMPARATOR = new Comparator() {
            @Override
            public int compare(Object a, Object b) {
                return ((String) a).compareTo((String) b);
            }
        };

    /**
     * Create a StdUIDataContent component.
     */
    public StdUIDataContent() {
        // Must run first, because every widget field configured below is null until initComponents
        // assigns it.
        initComponents();
        // This range matches the "(限制範圍 100~1000)" caption that initComponents puts next to this
        // field.
        dscField_positive_integer.setMaximum(1000);
        dscField_positive_integer.setMinimum(100);

        // The select field and the list box each get their own model instance even though their
        // items are identical, so a later change to one list does not show up in the other.
        DefaultListModel lm = new DefaultListModel();
        lm.add("item 1");
        lm.add("item 2");
        lm.add("item 3");
        selectField.setModel(lm);

        DefaultListModel lm2 = new DefaultListModel();
        lm2.add("item 1");
        lm2.add("item 2");
        lm2.add("item 3");
        listBox.setModel(lm2);

        // The caption arrays below have 3 entries and the title arrays have 4, lining up with the
        // last two arguments here; the row indices 0 and 1 both stay below the first argument.
        dscSizeRun.config(2, 3, 4);
        dscSizeRun.setCaption(0,
            new String[] { "Caption(0,1)", "Caption(0,2)", "Caption(0,3)" });
        dscSizeRun.setCaption(1,
            new String[] { "Caption(1,1)", "Caption(1,2)", "Caption(1,3)" });
        dscSizeRun.setTitle(0,
            new String[] { "Title0", "Title1", "Title2", "Title3" });
        dscSizeRun.setTitle(1,
            new String[] { "Title0", "Title1", "Title2", "Title3" });

        //Table
        TableColumnModel cm = new DefaultTableColumnModel();

        // Builds three sortable columns; each one reads model column i and sorts with
        // INT_COMPARATOR.
        for (int i = 0; i < 3; i++) {
            SortableTableColumn col = new SortableTableColumn(i);
            col.setComparator(INT_COMPARATOR);
            col.setModelIndex(i);
            // Headers start empty here; the visible captions come from setDisplayProperty further
            // down.
            col.setHeaderValue("");
            cm.addColumn(col);
        }

        // The column model goes on the table before the data model is built from that same column
        // model.
        dscTable.setColumnModel(cm);

        PageableSortableTableModel dtm = new PageableSortableTableModel(cm);

        // Writes 3 × 20 = 60 cells. The label is built by string concatenation, not arithmetic:
        // for i = 2 and j = 5, "item " + 6 gives "item 6", then + 5 gives "item 65".
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 20; j++) {
                dtm.setValueAt("item " + (i * 3) + j, i, j);
            }
        }

        dscTable.setModel(dtm);

        // The navigator is bound only after the table has its model. reset runs last, after
        // rows-per-page is set, so paging starts from the data already loaded.
        dscPageNavigation.setTable(dscTable);
        dscPageNavigation.setRowsPerPage(5);
        dscPageNavigation.reset();

        dscTable.setSelectionEnabled(true);
        dscTable.setSelectionBackground(Color.BLUE);

        //set property
        dscTable.setDisplayProperty(new String[] {
                "Column 1", "Column 2", "Column 3"
            });

        // These widgets are added after initComponents has finished, so they come after the
        // BetweenField row at the end of the grid. They keep the same label-then-widget pairing.
        grid1.add(new Label("下拉式按鈕"));

        Menu menu = new Menu();
        menu.add("option 1");
        menu.add("option 2");
        menu.add("option 3");

        // The label is the drop-down's visible target, and the menu's three options appear when it
        // opens.
        DropDown drop = new DropDown(new Label("下拉式按鈕"), menu);
        grid1.add(drop);

        grid1.add(new Label("多頁籤"));

        //Tab
        TabbedPane tabbedPane = new TabbedPane();
        // The cast relies on the pane's default model being a DefaultTabModel, which is what
        // provides addTab.
        DefaultTabModel tabModel = (DefaultTabModel) tabbedPane.getModel();

        tabModel.addTab("Tab1", new Label("頁面一"));
        tabModel.addTab("Tab2", new Label("頁面二"));
        tabModel.addTab("Tab3", new Label("頁面三"));

        grid1.add(tabbedPane);

        grid1.add(new Label("樹狀資料"));

        //Tree
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("根節點");
        // The tree has two levels below the root: two children, each with two leaf nodes.
        DefaultMutableTreeNode nodea = new DefaultMutableTreeNode("子節點1");
        root.add(nodea);
        nodea.add(new DefaultMutableTreeNode("子節點1-1"));
        nodea.add(new DefaultMutableTreeNode("子節點1-2"));

        DefaultMutableTreeNode nodeb = new DefaultMutableTreeNode("子節點2");
        root.add(nodeb);
        nodeb.add(new DefaultMutableTreeNode("子節點2-1"));
        nodeb.add(new DefaultMutableTreeNode("子節點2-2"));

        DefaultTreeModel treeModel = new DefaultTreeModel(root);

        Tree tree = new Tree(treeModel);
        // Expands every node, so all seven nodes show without any clicks.
        tree.expandAll();
        grid1.add(tree);
    }

    /**
     * Handles the button's action.
     *
     * @param e the ActionEvent
     */
    private void doClickButton(ActionEvent e) {
        // Sets fixed text, so only the first click makes a visible change.
        button.setText("Button pushed!");
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        {
            // Every caption label and its widget are added one after the other. With the Echo2
            // Grid default of two columns, each label therefore sits to the left of its widget in
            // the same row.
            grid1 = new Grid();
            grid1.setInsets(new Insets(new Extent(3, Extent.PX)));
            grid1.setBorder(new Border(new Extent(1, Extent.PX), Color.BLACK, Border.STYLE_SOLID));
            // The grid is the only direct child added to this ContentPane; everything else is
            // placed inside it.
            add(grid1);

            {
                Label label1 = new Label();
                label1.setText("Label (靜態文字)");
                grid1.add(label1);

                label = new Label();
                label.setText("Label");
                grid1.add(label);
            }

            {
                Label label1 = new Label();
                label1.setText("DscField (文字/數字欄位)");
                grid1.add(label1);

                Grid grid = new Grid();
                grid1.add(grid);

                {
                    Label label2 = new Label();
                    label2.setText("TEXT (文字)");
                    grid.add(label2);

                    dscField_text = new DscField();
                    dscField_text.setText("text");
                    dscField_text.setInputType(DscField.INPUT_TYPE_TEXT);
                    grid.add(dscField_text);

                    Label label3 = new Label();
                    label3.setText("NUMERIC (數值)");
                    grid.add(label3);

                    dscField_numeric = new DscField();
                    dscField_numeric.setText("123.45");
                    dscField_numeric.setInputType(DscField.INPUT_TYPE_NUMERIC);
                    grid.add(dscField_numeric);

                    Label label6 = new Label();
                    label6.setText("POSITIVE_NUMERIC (正數)");
                    grid.add(label6);

                    dscField_positive_numeric = new DscField();
                    dscField_positive_numeric.setText("+123.45");
                    dscField_positive_numeric.setInputType(DscField.INPUT_TYPE_POSITIVE_NUMERIC);
                    grid.add(dscField_positive_numeric);

                    Label label4 = new Label();
                    label4.setText("INTEGER (整數)");
                    grid.add(label4);

                    dscField_integer = new DscField();
                    dscField_integer.setText("123");
                    dscField_integer.setInputType(DscField.INPUT_TYPE_INTEGER);
                    grid.add(dscField_integer);

                    Label label5 = new Label();
                    label5.setText("POSITIVE_INTEGER (正整數)");
                    grid.add(label5);

                    // The Row keeps the field and its range note together in one grid cell, so the
                    // label/widget pairing in the grid stays aligned.
                    Row row = new Row();
                    grid.add(row);

                    dscField_positive_integer = new DscField();
                    dscField_positive_integer.setText("+123");
                    dscField_positive_integer.setInputType(DscField.INPUT_TYPE_POSITIVE_INTEGER);
                    row.add(dscField_positive_integer);

                    Label label7 = new Label();
                    label7.setText("(限制範圍 100~1000)");
                    row.add(label7);
                }
            }

            {
                Label label1 = new Label();
                label1.setText("PasswordField (密碼欄位)");
                grid1.add(label1);

                passwordField = new PasswordField();
                passwordField.setText("1234");
                grid1.add(passwordField);
            }

            {
                Label label1 = new Label();
                label1.setText("TextArea (備註欄位)");
                grid1.add(label1);

                textArea = new TextArea();
                textArea.setText("Memo...");
                grid1.add(textArea);
            }

            {
                Label label1 = new Label();
                label1.setText("SelectField (資料選取欄位)");
                grid1.add(label1);

                selectField = new SelectField();
                grid1.add(selectField);
            }

            {
                Label label1 = new Label();
                label1.setText("ListBox (資料清單)");
                grid1.add(label1);

                listBox = new ListBox();
                grid1.add(listBox);
            }

            {
                Label label1 = new Label();
                label1.setText("DateField (日期開窗欄位)");
                grid1.add(label1);

                dateField = new DscDateField();
                grid1.add(dateField);
            }

            {
                Label label1 = new Label();
                label1.setText("Button (指令按鈕)");
                grid1.add(label1);

                button = new Button();
                button.setWidth(new Extent(150, Extent.PX));
                button.setText("Button");

                {
                    // The icon is resolved as a classpath resource at this absolute path.
                    ResourceImageReference iconStatic = new ResourceImageReference(
                            "/dsc/echo2app/resource/image/btnPrint.gif");
                    button.setIcon(iconStatic);
                }

                button.setAlignment(new Alignment(Alignment.CENTER,
                        Alignment.DEFAULT));
                button.setBackground(new Color(0xc0c0c0));
                button.setBorder(new Border(new Extent(1, Extent.PX),
                        Color.BLACK, Border.STYLE_OUTSET));
                // The anonymous listener only forwards the event, so the click behaviour lives in
                // doClickButton.
                button.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            doClickButton(e);
                        }
                    });
                grid1.add(button);
            }

            {
                Label label1 = new Label();
                label1.setText("CheckBox (核取方塊)");
                grid1.add(label1);

                Row row = new Row();
                grid1.add(row);

                // Each check box carries its own value string, separate from its display text.
                dscValuedCheckBox1 = new DscValuedCheckBox();
                dscValuedCheckBox1.setValue("1");
                dscValuedCheckBox1.setText("Item 1");
                row.add(dscValuedCheckBox1);

                dscValuedCheckBox2 = new DscValuedCheckBox();
                dscValuedCheckBox2.setValue("2");
                dscValuedCheckBox2.setText("Item 2");
                row.add(dscValuedCheckBox2);

                dscValuedCheckBox3 = new DscValuedCheckBox();
                dscValuedCheckBox3.setValue("3");
                dscValuedCheckBox3.setText("Item 3");
                row.add(dscValuedCheckBox3);
            }

            {
                Label label1 = new Label();
                label1.setText("DscCalculatorField(計算型欄位)");
                grid1.add(label1);

                DscCalculatorField calc = new DscCalculatorField();
                grid1.add(calc);
            }

            {
                Label label1 = new Label();
                label1.setText("RadioButton (選項按鈕)");
                grid1.add(label1);

                Row row = new Row();
                grid1.add(row);

                // Sharing this group makes the three radio buttons mutually exclusive: selecting
                // one clears the others.
                ButtonGroup bg = new ButtonGroup();

                dscValuedRadioButton1 = new DscValuedRadioButton();
                dscValuedRadioButton1.setValue("A");
                dscValuedRadioButton1.setText("Item A");
                dscValuedRadioButton1.setGroup(bg);
                row.add(dscValuedRadioButton1);

                dscValuedRadioButton2 = new DscValuedRadioButton();
                dscValuedRadioButton2.setValue("B");
                dscValuedRadioButton2.setText("Item B");
                dscValuedRadioButton2.setGroup(bg);
                row.add(dscValuedRadioButton2);

                dscValuedRadioButton3 = new DscValuedRadioButton();
                dscValuedRadioButton3.setValue("C");
                dscValuedRadioButton3.setText("Item C");
                dscValuedRadioButton3.setGroup(bg);
                row.add(dscValuedRadioButton3);
            }

            {
                Label label1 = new Label();
                label1.setText("DscSingleLineMemo (單行備註)");
                grid1.add(label1);

                dscSingleLineMemo = new DscSingleLineMemo();
                dscSingleLineMemo.setText("Memo...");
                grid1.add(dscSingleLineMemo);
            }

            {
                Label label1 = new Label();
                label1.setText("DscQryValidateField (開窗及驗證欄位)");
                grid1.add(label1);

                dscQryValidateField = new DscQryValidateField();
                // The query ID, display field names (comma-separated), mode, field name and
                // operator are passed to the field exactly as written here.
                dscQryValidateField.setQryID("DSPB00");
                dscQryValidateField.setDisplayFieldName("PB_NA,PB_PRG");
                dscQryValidateField.setMode(DscQryValidateField.MODE_OpenWinWithValidation);
                dscQryValidateField.setFieldName("PB_ID");
                dscQryValidateField.setFieldOperator(">=");
                grid1.add(dscQryValidateField);
            }

            {
                Label label1 = new Label();
                label1.setText("DscSizeRun (Size-Run元件)");
                grid1.add(label1);

                // The size-run is created empty; the constructor configures its dimensions,
                // captions and titles after initComponents returns.
                dscSizeRun = new DscSizeRun();
                grid1.add(dscSizeRun);
            }

            {
                // This column stacks two captions into a single grid cell, so the
                // navigator-and-table column added next lands in the cell beside it.
                Column column = new Column();
                grid1.add(column);

                {
                    Label label1 = new Label();
                    label1.setText("DscPageNavigation (分頁控制)");
                    column.add(label1);

                    Label label2 = new Label();
                    label2.setText("DscDataObjectSetTable (分頁排序表格)");
                    column.add(label2);
                }
            }

            {
                Column column = new Column();
                grid1.add(column);

                {
                    dscPageNavigation = new DscPageNavigator();
                    // The constructor sets rows-per-page to 5 again just before reset, after the
                    // table is attached.
                    dscPageNavigation.setRowsPerPage(5);
                    column.add(dscPageNavigation);

                    // The table is created without columns or data; the constructor supplies both
                    // once initComponents returns.
                    dscTable = new DscDataObjectSetTable();
                    dscTable.setBorder(new Border(new Extent(1, Extent.PX),
                            Color.BLACK, Border.STYLE_SOLID));
                    column.add(dscTable);
                }
            }

            {
                Label label1 = new Label();
                label1.setText("BetweenField (資料範圍欄位)");
                grid1.add(label1);

                dscBetweenField = new DscBetweenField();
                grid1.add(dscBetweenField);
            }
        }
    }

    private ResourceBundle resourceBundle;
    /**
     * These fields hold widgets created in initComponents. The ones the constructor or a handler
     * uses later (the integer field, select field, list box, size-run, table, navigator, button
     * and grid) must be assigned before they are touched.
     */
    private DscField dscField_positive_integer;
    private SelectField selectField;
    private ListBox listBox;
    private Button button;
    private DscQryValidateField dscQryValidateField;
    private DscSizeRun dscSizeRun;
    private DscDataObjectSetTable dscTable;
    private DscPageNavigator dscPageNavigation;
    private Label label;
    private DscField dscField_text;
    private PasswordField passwordField;
    private DscField dscField_integer;
    private DscField dscField_numeric;
    private DscField dscField_positive_numeric;
    private TextArea textArea;
    private DscDateField dateField;
    private DscSingleLineMemo dscSingleLineMemo;
    /**
     * Shared by initComponents and the constructor: both append to this grid, and the order of
     * their add calls fixes the on-screen order.
     */
    private Grid grid1;
    private DscBetweenField dscBetweenField;
    private DscValuedCheckBox dscValuedCheckBox1;
    private DscValuedCheckBox dscValuedCheckBox2;
    private DscValuedCheckBox dscValuedCheckBox3;
    private DscValuedRadioButton dscValuedRadioButton1;
    private DscValuedRadioButton dscValuedRadioButton2;
    private DscValuedRadioButton dscValuedRadioButton3;
}
