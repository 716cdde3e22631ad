/*
 * Drives DscPageNavigator as a user would, by firing its buttons with press and typing into its
 * fields. One test pages a PageableSortableTableModel of 25 rows, ten to a page, and checks the
 * selection each page keeps. The other pages a DscDataObjectSetTable over a DataObjectSet whose
 * DAO proxy answers null to every call, sorts it by its header and searches the sorted column.
 */
package dsc.echo2app.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dsc.dao.DataObjectSet;
import dsc.dao.IGenericDAO;
import dsc.echo2app.AppTestSupport;
import dsc.echo2app.MessageDialog;
import dsc.echo2app.UiTestApp;
import dsc.echo2app.component.table.DscDataObjectSetTable;
import dsc.echo2app.component.table.DscPageableSortableTable;
import dsc.echo2app.component.table.PageableSortableTableModel;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.TextField;
import nextapp.echo2.app.list.ListSelectionModel;
import nextapp.echo2.app.table.DefaultTableColumnModel;
import nextapp.echo2.app.table.TableColumn;

import org.junit.Before;
import org.junit.Test;

/** The page navigator: paging a pageable table, and its search on the sorted column. */
public class DscPageNavigatorTest {
	private UiTestApp app;

	/**
	 * Bean with the single property code, used as the data object of the search test.
	 */
	public static class Item {
		private String code;

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}
	}

	@Before
	public void start() {
		app = UiTestApp.start();
	}

	/** Presses the button of c (or its children) with the action command. */
	private static void press(Component c, String command) {
		// A matching button is fired and its own children are not searched. The caller's loop
		// still visits the remaining siblings, so every matching button in the tree fires.
		if (c instanceof Button && command.equals(((Button) c).getActionCommand())) {
			((Button) c).doAction();
			return;
		}
		for (Component child : c.getComponents())
			press(child, command);
	}

	@Test
	public void pagesThroughTheModelKeepingTheSelectionOfEachPage() {
		DscPageableSortableTable table = new DscPageableSortableTable();
		DefaultTableColumnModel columns = new DefaultTableColumnModel();
		columns.addColumn(new TableColumn(0));
		PageableSortableTableModel model = new PageableSortableTableModel(columns);
		// Twenty-five rows, "row 0" to "row 24", all in column 0.
		for (int i = 0; i < 25; i++)
			model.setValueAt("row " + i, 0, i);
		table.setColumnModel(columns);
		table.setModel(model);
		table.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_SELECTION);
		// The model is handed the table's selection model; the checks below show that the model
		// keeps the selection of each page.
		model.setSelectionModel(table.getSelectionModel());
		DscPageNavigator navigator = new DscPageNavigator();
		navigator.setTable(table);
		navigator.setRowsPerPage(10);
		navigator.reset();
		// With 25 rows at ten a page, the value is 3, which is 25 / 10 rounded up.
		assertEquals(3, navigator.getTotalRecord());

		table.getSelectionModel().setSelectedIndex(1, true);
		// Moving to page 2 empties the shown selection, while index 1 of page 1 stays recorded in
		// the model.
		press(navigator, PageNavigator.CMD_NEXT);
		assertEquals(2, navigator.getCurrentPage());
		assertTrue(table.getSelectionModel().isSelectionEmpty());
		table.getSelectionModel().setSelectedIndex(3, true);
		// The last page starts at row 20, so its first shown row is "row 20".
		press(navigator, PageNavigator.CMD_LAST);
		assertEquals("row 20", model.getValueAt(0, 0));
		press(navigator, PageNavigator.CMD_FIRST);

		assertTrue(table.getSelectionModel().isSelectedIndex(1));
		model.getPageSelection();
		// Selections are listed as absolute row numbers. Index 1 on page 1 is row 1, and index 3
		// on page 2 is row 10 + 3 = 13.
		assertEquals("{1, 13}", model.getAllSelection().toString());

		// A typed page number too long for an int leaves the navigator on its page.
		press(navigator, PageNavigator.CMD_NEXT);
		DscField pageNo = AppTestSupport.find(navigator, DscField.class).get(0);
		pageNo.setText("99999999999");
		// The action input submits the typed number. The page stays 2, where CMD_NEXT left it.
		pageNo.processInput(TextField.INPUT_ACTION, null);
		assertEquals(2, navigator.getCurrentPage());
	}

	@Test
	public void searchesTheSortedColumnAndSelectsTheFoundRowOnItsPage() {
		// Any call on this DAO proxy returns null; the set is filled in memory with add instead.
		IGenericDAO dao = (IGenericDAO) Proxy.newProxyInstance(IGenericDAO.class.getClassLoader(),
				new Class[] { IGenericDAO.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						return null;
					}
				});
		DataObjectSet set = new DataObjectSet(dao, Item.class);
		for (int i = 0; i < 25; i++) {
			Item item = new Item();
			// Codes run from C00 to C24 with two digits, so text order matches number order.
			item.setCode(String.format("C%02d", i));
			set.add(item);
		}
		DscDataObjectSetTable table = new DscDataObjectSetTable();
		table.setDataObjectSet(set);
		table.setDisplayProperty(new String[] { "code" });
		DscPageNavigator navigator = new DscPageNavigator(table, 10);
		app.getDefaultWindow().getContent().add(navigator);

		// A header click sorts ascending, a second one descending.
		Button header = (Button) table.getDefaultHeaderRenderer().getTableCellRendererComponent(table, "code", 0, -1);
		header.doAction();
		header.doAction();
		// After the second click the order is descending, so C24 is at index 0.
		assertEquals("C24", ((Item) set.getDataObject(0)).getCode());

		navigator.getSearchTextField().setText("C03");
		navigator.getSearchTextField().processInput(TextField.INPUT_ACTION, null);
		// In descending order C03 sits at index 24 - 3 = 21. At ten rows a page that is page index
		// 21 / 10 = 2, row 21 % 10 = 1. The navigator shows page 3, so its count starts at 1 where
		// the table's starts at 0.
		assertEquals(21, table.getCurrentSelectRowNo());
		assertEquals(2, table.getCurrentPage());
		assertEquals(1, table.getSelectionModel().getMinSelectedIndex());
		assertEquals("C03", table.getModel().getValueAt(0, 1));
		assertEquals(3, navigator.getCurrentPage());

		// A value missing from the column adds a MessageDialog as the last component of the
		// content and leaves the selected row at 21.
		navigator.getSearchTextField().setText("X");
		navigator.getSearchTextField().processInput(TextField.INPUT_ACTION, null);
		Component[] windows = app.getDefaultWindow().getContent().getComponents();
		assertTrue(windows[windows.length - 1] instanceof MessageDialog);
		assertEquals(21, table.getCurrentSelectRowNo());
	}
}
