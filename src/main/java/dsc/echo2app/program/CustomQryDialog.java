/*
 * Modal dialog that runs a caller-supplied SQL query on the application connection. It keeps the
 * rows as lists of strings, one entry per requested field in the given order. The row count is
 * capped at the system's browser maximum. getResultSet returns that same list, which each
 * successful query clears and refills.
 */
package dsc.echo2app.program;

import dsc.echo2app.Application;
import dsc.echo2app.query.QryCondition;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

public class CustomQryDialog extends ModalDialog {
	protected ArrayList<QryCondition> conditionList;
	private ArrayList<ArrayList> resultSet = new ArrayList<ArrayList>();

	public CustomQryDialog() {
		super();
	}

	public CustomQryDialog(ArrayList param) {
		super(param);
	}

	public ArrayList getConditionList() {
		return conditionList;
	}

	public boolean doQueryData(String queryString, String[] fieldNames) {

		Connection conn = Application.getApp().getConnection();

		ResultSet rsData = null;
		Statement stmtData = null;
		try {
			stmtData = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			stmtData.setMaxRows(Application.getApp().getSystemInfo().getBrowserMaxRecord());
			rsData = stmtData.executeQuery(queryString);
			resultSet.clear();
			while (rsData.next()) {
				ArrayList<String> row = new ArrayList<String>();

				for (int i = 0; i < fieldNames.length; i++) {
					try {
						row.add(rsData.getString(fieldNames[i]));
					} catch (Exception e2) {
						// A column missing from the result or an unreadable value becomes an empty
						// string, so each row has fieldNames.length entries.
						row.add("");
					}
				}
				resultSet.add(row);
			}
			return true;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (rsData != null) {
					rsData.close();
					rsData = null;
				}
				if (stmtData != null) {
					stmtData.close();
					stmtData = null;
				}
			} catch (Exception e) {
			}
		}
		// Reached only after an exception, which is printed to standard error.
		return false;
	}

	public ArrayList getResultSet() {
		return resultSet;
	}
}
