package dsc.example.order;

import dsc.dao.DataRelation;
import dsc.echo2app.info.RightInfo;
import dsc.echo2app.program.SubDetailContent;
import dsc.echo2app.program.SubDetailToolbar;
import dsc.util.function.UUID;

/**
 * The lines of one order in a pop-up window (opened from the order form), queried, added,
 * changed and deleted there with their own transactions, as far as the user's rights on the
 * program allow.
 */
public class ExampleOrderLinePopup extends SubDetailContent {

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
		windowPane.setTitle(((ExampleOrder) getMasterDataObject()).getORDER_NO());
		RightInfo rights = getProgram().getRightInfo();
		getSubDetailToolbar().addUserDefineRight(SubDetailToolbar.CMD_NEW, rights.isAdd());
		getSubDetailToolbar().addUserDefineRight(SubDetailToolbar.CMD_EDIT, rights.isEdit());
		getSubDetailToolbar().addUserDefineRight(SubDetailToolbar.CMD_DELETE, rights.isDelete());
		add(ExampleOrderLineContent.createForm(getUIDataObjectBinder()));
		return ret;
	}

	protected void doNewDefaulData() {
		super.doNewDefaulData();
		((ExampleOrderLine) getDataObject()).setLINE_ID(UUID.generate());
	}
}
