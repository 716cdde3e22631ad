package dsc.example.order;

import dsc.echo2app.ReportFileManager;
import dsc.echo2app.query.QryCondition;
import dsc.echo2app.task.ATask;
import dsc.echo2app.task.BatchParameterWrapper;
import dsc.echo2app.task.util.TaskXmlHandler;
import dsc.util.function.ResultSetToExcel;

import java.io.File;
import java.io.StringReader;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Task of the order program (task ID = program ID EXORDER). Its parameters are a
 * BatchParameterWrapper whose confirm code names the action (confirm, cancelconfirm or export)
 * and whose ORDER_NO condition names the order. Confirm sets CONFIRMED from N to Y, cancel-confirm
 * back; export writes the order and its lines to an Excel file and returns its ReportService key.
 */
public class ExampleOrderTask extends ATask {
	public static final String CONFIRM = "confirm";
	public static final String CANCEL_CONFIRM = "cancelconfirm";
	public static final String EXPORT = "export";

	private static final String EXPORT_SQL = "SELECT O.ORDER_NO, O.CUSTOMER_NAME, O.HANDLER_ID, O.CONFIRMED,"
		+ " L.ITEM_NAME, L.QTY, L.PRICE FROM EXAMPLE_ORDER O LEFT JOIN EXAMPLE_ORDER_LINE L ON L.ORDER_NO = O.ORDER_NO"
		+ " WHERE O.ORDER_NO = ? ORDER BY L.ITEM_NAME";

	static String createParameter(String action, String orderNo) {
		BatchParameterWrapper parameter = new BatchParameterWrapper();
		parameter.setConfirmCode(action);
		parameter.addQryCondition(new QryCondition("ORDER_NO", QryCondition.Operator.EQ,
			new String[] { orderNo }, QryCondition.DataType.STRING, true));
		return parameter.createParameterDescription();
	}

	public String execute() {
		BatchParameterWrapper parameter = new BatchParameterWrapper();
		parameter.loadParameterDescription(new StringReader(parameters));
		String action = parameter.getConfirmCode();
		String orderNo = parameter.getQryConditionByFieldName("ORDER_NO").getQryValues()[0];
		ResourceBundle res = ResourceBundle.getBundle("dsc.echo2app.resource.localization.CommonMsg");

		Connection conn = connectionManager.getConnection(companyID);
		try {
			if (EXPORT.equals(action)) {
				return export(conn, orderNo);
			}
			boolean confirm = CONFIRM.equals(action);
			PreparedStatement ps = conn.prepareStatement(
				"UPDATE EXAMPLE_ORDER SET CONFIRMED = ? WHERE ORDER_NO = ? AND CONFIRMED = ?");
			ps.setString(1, confirm ? "Y" : "N");
			ps.setString(2, orderNo);
			ps.setString(3, confirm ? "N" : "Y");
			int count = ps.executeUpdate();
			ps.close();
			// Nothing changes when the order is already in the wanted state.
			String key = count == 0 ? "ExampleOrderTask.MSG_Unchanged" : "ExampleOrderTask.MSG_Done";
			return TaskXmlHandler.createResultDescription(count == 0 ? 3 : 2,
				MessageFormat.format(res.getString(key), orderNo, res.getString("ExampleOrderTask." + action)));
		} catch (Exception e) {
			logger.error("", e);
			return TaskXmlHandler.createResultDescription(3, e.toString());
		} finally {
			connectionManager.closeConnection(conn);
		}
	}

	/**
	 * Saves the file as AReportTask does: type 0 (run now) in the temp folder, otherwise in the
	 * output folder, under the URL-encoded key "user;mime;name.xls".
	 */
	private String export(Connection conn, String orderNo) throws Exception {
		File file = File.createTempFile("exorder", null);
		ResultSet rs = executeQuery(conn, EXPORT_SQL, new Object[] { orderNo });
		try {
			ResultSetToExcel.export(rs, file);
		} finally {
			closeResultSet(rs);
		}
		String key = URLEncoder.encode(getUser() + ";application/vnd.ms-excel;" + file.getName() + ".xls", "UTF-8");
		boolean saved = getType() == 0 ? ReportFileManager.saveTempReportFile(file, new File(key))
			: ReportFileManager.saveOutputReportFile(file, new File(key));
		return saved ? TaskXmlHandler.createResultDescription(2, key)
			: TaskXmlHandler.createResultDescription(3, "save report file failed!");
	}
}
