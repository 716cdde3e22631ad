package dsc.example.order;

import dsc.dao.DataRelation;
import dsc.echo2app.component.binder.UIDataObjectBinder;
import dsc.echo2app.program.DetailContent;
import dsc.echo2app.program.IProgram;
import dsc.util.function.UUID;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Grid;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.TextField;

/**
 * The lines tab of the order program. Lines are changed while the order is in new or edit mode
 * and written with the order.
 */
public class ExampleOrderLineContent extends DetailContent {
	private Grid form;

	public Class getDataObjectClass() {
		return ExampleOrderLine.class;
	}

	protected String[] getBrowserDisplayColumns() {
		return new String[] { "ITEM_NAME", "QTY", "PRICE" };
	}

	public DataRelation createRelation() {
		return new DataRelation("ORDER_NO", "ORDER_NO");
	}

	protected int doInit() {
		int ret = super.doInit();
		form = createForm(getUIDataObjectBinder());
		add(form);
		return ret;
	}

	/**
	 * The line fields, shared with the lines pop-up. The price, a cost, is a blank label for
	 * users without the cost right.
	 */
	static Grid createForm(UIDataObjectBinder binder) {
		Grid grid = new Grid();
		grid.setSize(6);
		for (String property : new String[] { "ITEM_NAME", "QTY", "PRICE" }) {
			Label caption = new Label();
			Component field = property.equals("PRICE") && !binder.getRightInfo().isCost() ? new Label() : new TextField();
			grid.add(caption);
			grid.add(field);
			binder.addBindMap(property, field, caption);
		}
		return grid;
	}

	protected void doNewDefaulData() {
		super.doNewDefaulData();
		((ExampleOrderLine) getDataObject()).setLINE_ID(UUID.generate());
	}

	/**
	 * The lines of a new order get its number, which is typed into the order form after the
	 * lines were added.
	 */
	public void beforeSaveToDataObjectSet() {
		if (getProgram().getDataMode() == IProgram.DATAMODE_NEW) {
			Object orderNo = ((ExampleOrder) getMasterDataContent().getDataObject()).getORDER_NO();
			getDataObjectSet().updateAllDataObjectValue(getDataRelation().getChildField(), new Object[] { orderNo });
		}
	}

	protected void doUIRefresh() {
		super.doUIRefresh();
		boolean editing = getDataMode() == IProgram.DATAMODE_NEW || getDataMode() == IProgram.DATAMODE_EDIT;
		for (Component c : form.getComponents()) {
			c.setEnabled(editing);
		}
	}
}
