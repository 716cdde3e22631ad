package dsc.example.order;

import dsc.echo2app.Application;
import dsc.echo2app.ComboUIWindow;
import dsc.echo2app.StduiWindow;
import dsc.echo2app.TestMemoWin;
import dsc.echo2app.TestOpenWin;
import dsc.echo2app.component.DSCombo2;
import dsc.echo2app.component.DscQryValidateField;
import dsc.echo2app.program.DataContent;
import dsc.echo2app.program.DefaultCustomQry;
import dsc.echo2app.program.IProgram;
import dsc.echo2app.program.SubDetailContent;

import java.sql.Connection;
import java.util.ArrayList;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Grid;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.TextField;
import nextapp.echo2.app.WindowPane;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

/**
 * The order form of the maintenance example: order number, customer (a DSCombo2 that suggests the
 * names already used), handler (a DscQryValidateField over the XmlDAO view EXAMPLE_Handler),
 * remark and the confirmed flag. Its buttons open the lines pop-up, the order finder and the demo
 * windows.
 */
public class ExampleOrderContent extends DataContent {
	/** View of conf/XmlDAO.xml looked up by the handler field */
	private static final String HANDLER_VIEW = "EXAMPLE_Handler";

	private TextField orderNoField;
	private DSCombo2 customerCombo;
	private DscQryValidateField handlerField;
	private TextField remarkField;
	private Button linesButton;
	private Button findButton;

	public Class getDataObjectClass() {
		return ExampleOrder.class;
	}

	protected int doInit() {
		Column column = new Column();
		add(column);
		Grid grid = new Grid();
		grid.setSize(2);
		column.add(grid);

		orderNoField = new TextField();
		bind(grid, "ORDER_NO", orderNoField, orderNoField);

		// The suggestions come from the names already used; DSCombo2 puts the typed text for @arg0@.
		customerCombo = new DSCombo2(200, 16);
		customerCombo.setSQL("SELECT DISTINCT CUSTOMER_NAME FROM EXAMPLE_ORDER WHERE CUSTOMER_NAME LIKE '@arg0@%' ORDER BY CUSTOMER_NAME");
		bind(grid, "CUSTOMER_NAME", customerCombo, customerCombo.getTextField());

		// A code is checked on Enter or focus loss and fills the name label; the button opens the
		// lookup window.
		handlerField = new DscQryValidateField();
		handlerField.setQryID(HANDLER_VIEW);
		handlerField.setFieldName("USER_ID");
		handlerField.setFieldOperator("like");
		handlerField.setReturnField("USER_ID,USER_NAME");
		handlerField.setDisplayFieldName("USER_NAME");
		handlerField.setMode(DscQryValidateField.MODE_OpenWinWithValidation);
		bind(grid, "HANDLER_ID", handlerField, handlerField);

		remarkField = new TextField();
		remarkField.setWidth(new Extent(300));
		bind(grid, "REMARK", remarkField, remarkField);

		Label confirmedLabel = new Label();
		bind(grid, "CONFIRMED", confirmedLabel, confirmedLabel);

		Row buttons = new Row();
		buttons.setCellSpacing(new Extent(4));
		column.add(buttons);
		linesButton = addButton(buttons, getProgram().getCommMsgRes().getString("ExampleOrder.Lines"));
		findButton = addButton(buttons, getProgram().getCommMsgRes().getString("ExampleOrder.FindOrders"));
		addButton(buttons, "StduiWindow");
		addButton(buttons, "ComboUIWindow");
		addButton(buttons, "TestOpenWin");
		addButton(buttons, "TestMemoWin");
		return IProgram.RET_OK;
	}

	/**
	 * Order numbers are typed, never generated: a duplicate number is reported, not replaced.
	 */
	protected boolean autoPrimaryKeyValue(Connection conn) {
		return false;
	}

	/**
	 * Fields can be changed only in new or edit mode, the order number only in new mode.
	 */
	protected void doUIRefresh() {
		int mode = getProgram().getDataMode();
		boolean editing = mode == IProgram.DATAMODE_NEW || mode == IProgram.DATAMODE_EDIT;
		orderNoField.setEnabled(mode == IProgram.DATAMODE_NEW);
		customerCombo.setEnabled(editing);
		handlerField.setEnabled(editing);
		remarkField.setEnabled(editing);
		linesButton.setEnabled(!editing);
		findButton.setEnabled(!editing);
	}

	/**
	 * Called by the order finder with the chosen rows; the browser then lists those orders.
	 */
	public void ordersChosen(ArrayList<ArrayList<String>> rows) {
		if (rows.isEmpty()) {
			return;
		}
		StringBuilder condition = new StringBuilder("ORDER_NO in (");
		Object[] orderNos = new Object[rows.size()];
		for (int i = 0; i < rows.size(); i++) {
			condition.append(i == 0 ? "?" : ",?");
			orderNos[i] = rows.get(i).get(0);
		}
		getProgram().query(condition.append(")").toString(), orderNos);
	}

	private void bind(Grid grid, String property, Component shown, Component bound) {
		Label caption = new Label();
		grid.add(caption);
		grid.add(shown);
		getUIDataObjectBinder().addBindMap(property, bound, caption);
	}

	private Button addButton(Row row, String text) {
		Button button = new Button(text);
		button.setStyleName("Default.Button");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				buttonPressed(((Button) e.getSource()).getText());
			}
		});
		row.add(button);
		return button;
	}

	private void buttonPressed(String text) {
		if (text.equals(linesButton.getText())) {
			// The lines of the order shown, in their own window with its own transactions.
			if (getDataObjectSet().getRecordCount() > 0) {
				ExampleOrderLinePopup popup = new ExampleOrderLinePopup();
				popup.init(getProgram(), getDataObject());
				popup.refresh();
				popup.showIt(SubDetailContent.SHOW_MODAL);
			}
		} else if (text.equals(findButton.getText())) {
			openFinder();
		} else if (text.equals("StduiWindow")) {
			openWindow(new StduiWindow());
		} else if (text.equals("ComboUIWindow")) {
			openWindow(new ComboUIWindow());
		} else if (text.equals("TestOpenWin")) {
			openWindow(new TestOpenWin());
		} else if (text.equals("TestMemoWin")) {
			openWindow(new TestMemoWin());
		}
	}

	private void openFinder() {
		DefaultCustomQry finder = new DefaultCustomQry();
		finder.setTitle(findButton.getText());
		finder.setWidth(new Extent(600));
		finder.setHeight(new Extent(450));
		finder.setConditionContent(new ExampleOrderCondition());
		String[] fields = { "ORDER_NO", "CUSTOMER_NAME", "CONFIRMED" };
		String[] titles = new String[fields.length];
		for (int i = 0; i < fields.length; i++) {
			titles[i] = getDataObjectSet().getDisplayCaption(fields[i]);
		}
		finder.setDisplayColumns(fields, titles);
		finder.setSelectionMode(DefaultCustomQry.MULTIPLE_SELECTION);
		try {
			finder.setCloseMethod(this, getClass().getMethod("ordersChosen", ArrayList.class));
		} catch (NoSuchMethodException e) {
			throw new IllegalStateException(e);
		}
		openWindow(finder);
	}

	private void openWindow(WindowPane window) {
		Application.getApp().getDefaultWindow().getContent().add(window);
	}
}
