/*
 * Runs a named XmlDAO query and reports whether it returned any rows. It copies the chosen columns
 * into returnResultSet and pushes values from the first row into the bound ReturnField components.
 * setQueryID, called directly or through the constructor with a non-blank ID, must come before
 * doValidation, because it creates the DAO and loads the default return fields from the query's
 * field list. setReturnField may then replace those fields.
 */
package dsc.echo2app.openwin;

import dsc.dao.XmlDAO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class Validation {

	private String qryID;
	private String[] returnFields;

	private ArrayList returnResultSet = new ArrayList();

	private ArrayList<ReturnField> returnFieldToComponentList;
	private XmlDAO xmlDAO;

	public Validation() {
	}

	public Validation(String queryID) throws Exception {
		this.setQueryID(queryID);
	}

	public String getQueryID() {
		return qryID;
	}

	/**
	 * A null or blank ID leaves both the DAO and the return fields null.
	 */
	public void setQueryID(String value) throws Exception {
		qryID = value;
		returnFields = null;
		xmlDAO = null;

		if (value == null || value.trim().length() == 0)
			return;

		xmlDAO = new XmlDAO(qryID);
		List fieldList = xmlDAO.getQryField();
		if (fieldList != null) {
			returnFields = new String[fieldList.size()];
			for (int i = 0; i < fieldList.size(); i++) {
				// Each entry of the query's field list is cast to QryField, and its name becomes
				// one default return field.
				returnFields[i] = ((QryField) fieldList.get(i)).getFieldName();
			}
		}
	}

	/**
	 * Joins the fields with commas, so {"A","B"} gives "A,B"; with no fields it returns "".
	 */
	public String getReturnField() {
		if (returnFields == null || returnFields.length <= 0) {
			return "";
		} else {
			String s = "";
			for (int i = 0; i < returnFields.length; i++) {
				if (i > 0)
					s += ",";
				s += returnFields[i];
			}
			return s;
		}
	}

	public void setReturnField(String value) {
		// Overrides the default list; "A,B" gives two fields, matched by name during validation.
		// Null (the caller chose no return fields) keeps the default list.
		if (value != null)
			returnFields = StringUtils.split(value, ",");
	}

	public List<ReturnField> getReturnFieldToComponentList() {
		return returnFieldToComponentList;
	}

	public void setReturnFieldToComponentList(ArrayList<ReturnField> list) {
		this.returnFieldToComponentList = list;
	}

	public List getReturnResultSet() {
		return returnResultSet;
	}

	public boolean doValidation() {
		return this.doValidation(null);
	}

	public boolean doValidation(String filter, Object... params) {
		// The filter and its parameters are handed to the DAO before the query runs.
		xmlDAO.setFilterCondition(filter, params);

		xmlDAO.doQueryData();
		List resultSet = xmlDAO.getResultSet();

		// Results are cleared on every call, so a call that returns false leaves an empty list.
		returnResultSet.clear();

		if (resultSet == null)
			return false;
		if (resultSet.size() <= 0)
			return false;

		// Maps a query column index to its position in returnFields; for example, fields {"B","A"}
		// with B in column 3 and A in column 0 give {3→0, 0→1}.
		Map<Integer, Integer> indexOfReturnResultSet = new HashMap();

		// 根據resultSet 解析出資料放入returnResultSet
		if (returnFields != null && returnFields.length > 0) {
			int[] fieldIndexs = new int[returnFields.length];
			for (int i = 0; i < returnFields.length; i++) {
				fieldIndexs[i] = xmlDAO.getQryFieldIndex(returnFields[i]);
				indexOfReturnResultSet.put(fieldIndexs[i], i);
			}
			for (int i = 0; i < resultSet.size(); i++) {
				ArrayList list = new ArrayList();
				for (int j = 0; j < fieldIndexs.length; j++) {
					String value = "";
					try {
						// A missing cell is stored as "" instead of stopping the copy.
						value = ((ArrayList) resultSet.get(i)).get(
								fieldIndexs[j]).toString();
					} catch (Exception e) {
					}
					list.add(value);
				}
				returnResultSet.add(list);
			}
		}

		// Components are filled only when return fields were set, so that a column mapping exists.
		if (returnFieldToComponentList != null
				&& returnFieldToComponentList.size() > 0
				&& indexOfReturnResultSet.size() > 0) {

			for (int i = 0; i < this.getReturnFieldToComponentList().size(); i++) {
				ReturnField returnField = this.getReturnFieldToComponentList()
						.get(i);
				// Each component's column is found by name and then translated to its position in
				// returnResultSet; only the first row is used.
				int columnIndex = xmlDAO.getQryFieldIndex(returnField
						.getFieldName());

				if (indexOfReturnResultSet.containsKey(columnIndex)) {
					columnIndex = indexOfReturnResultSet.get(columnIndex);
					String value = "";
					try {
						value = ((ArrayList) returnResultSet.get(0)).get(
								columnIndex).toString();
						// An empty cell is sent to the component as the text "null"; if the lookup
						// throws, the value stays "".
						if (value.equals(""))
							value = "null";
					} catch (Exception e) {
					}
					returnField.fillValue(value);
				} else {
					// 將不是ReturnField內的欄位放入 not in ReturnField
					returnField.fillValue("not in ReturnField");
				}
			}
		}
		// Returns true whenever the query produced at least one row, whether or not any component
		// was filled.
		return true;
	}
}
