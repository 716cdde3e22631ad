package dsc.example.order;

import dsc.echo2app.program.MaintainDProgram;
import dsc.echo2app.program.MasterToolbar;
import dsc.echo2app.program.QueryPane;
import dsc.echo2app.task.TaskInfoWrapper;

import nextapp.echo2.app.Extent;

/**
 * Maintenance example (program EXORDER): orders with their lines. The order form is
 * ExampleOrderContent, the lines tab ExampleOrderLineContent; the normal query pane is
 * ExampleOrderQuery and QBE offers every field. Confirm, cancel-confirm and export run the task
 * ExampleOrderTask, registered under the program ID.
 */
public class ExampleOrderProgram extends MaintainDProgram {

	protected void createDataContent() {
		setMasterDataContent(new ExampleOrderContent());
		addDetail(getCommMsgRes().getString("ExampleOrder.LinesTab"), null, new ExampleOrderLineContent());

		getMasterToolbar().setbtnQueryQBEVisible(true);
		getMasterToolbar().addUserDefineRight(MasterToolbar.CMD_CONFIRM, true);
		getMasterToolbar().addUserDefineRight(MasterToolbar.CMD_CANCELCONFIRM, true);
		getMasterToolbar().addUserDefineRight(MasterToolbar.CMD_EXPORT, true);
	}

	/**
	 * The order form and the lines tab's label are taller than the base's default heights.
	 */
	protected int doInit() {
		int ret = super.doInit();
		mdSplitPane.setSeparatorPosition(new Extent(150));
		detailPageSplitPane.setSeparatorPosition(new Extent(26));
		return ret;
	}

	protected String[] getBrowserDisplayColumns() {
		return new String[] { "ORDER_NO", "CUSTOMER_NAME", "HANDLER_ID", "CONFIRMED" };
	}

	protected QueryPane createNormalQuery() {
		return new ExampleOrderQuery();
	}

	protected boolean prepareBatchTaskParameter(TaskInfoWrapper taskInfoWrapper, boolean doConfirm) {
		taskInfoWrapper.setParameter(ExampleOrderTask.createParameter(
			doConfirm ? ExampleOrderTask.CONFIRM : ExampleOrderTask.CANCEL_CONFIRM, currentOrderNo()));
		return true;
	}

	protected void prepareExportTaskParameter(TaskInfoWrapper taskInfoWrapper) {
		taskInfoWrapper.setParameter(ExampleOrderTask.createParameter(ExampleOrderTask.EXPORT, currentOrderNo()));
	}

	private String currentOrderNo() {
		return ((ExampleOrder) getMasterDataContent().getDataObject()).getORDER_NO();
	}
}
