package dsc.dao;

import dsc.echo2app.Application;
import dsc.echo2app.openwin.QryField;
import dsc.util.xml.XmlHandler;
import dsc.util.xml.XmlUtil;

import java.awt.Dimension;
import java.awt.Point;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Runs a named query ("view") defined in conf/XmlDAO.xml:
 * <pre>
 * &lt;view id="..." x="100" y="80" width="640" height="420"&gt;
 *   &lt;sql&gt;SELECT ...&lt;/sql&gt;
 *   &lt;field name="COLUMN" type="S|N|D" caption="..."/&gt;
 * &lt;/view&gt;
 * </pre>
 * The SQL runs as SELECT * FROM (sql) V WHERE filter, so the filter names the view's columns.
 * The fields are the columns the lookup windows show and return, in order; x, y, width and
 * height place and size their window.
 */
public class XmlDAO {
	private static final Logger logger = Logger.getLogger(XmlDAO.class);
	private static final String RESOURCE = "conf/XmlDAO.xml";
	private static Document views;

	private String sql;
	private List<QryField> qryFields = new ArrayList<QryField>();
	private Point windowLocation;
	private Dimension windowSize;

	private String filter;
	private Object[] params;

	// Column names of the rows, in row order.
	private List<String> columns = new ArrayList<String>();
	private ArrayList<ArrayList> resultSet = new ArrayList<ArrayList>();

	/**
	 * Loads the definition of the view; an unknown ID throws IllegalArgumentException.
	 */
	public XmlDAO(String qryID) throws Exception {
		synchronized (XmlDAO.class) {
			Element view = findView(qryID);
			if (view == null) {
				throw new IllegalArgumentException("no view [" + qryID + "] in " + RESOURCE);
			}
			sql = XmlUtil.getNodeString(XmlUtil.getFirstChildren(view, "sql")).trim();
			NodeList fields = view.getElementsByTagName("field");
			for (int i = 0; i < fields.getLength(); i++) {
				Element field = (Element) fields.item(i);
				qryFields.add(new QryField(XmlUtil.getAttribute(field, "name"), XmlUtil.getAttribute(field, "type"),
						XmlUtil.getAttribute(field, "caption")));
			}
			windowLocation = new Point(intAttribute(view, "x", 100), intAttribute(view, "y", 80));
			windowSize = new Dimension(intAttribute(view, "width", 640), intAttribute(view, "height", 420));
		}
	}

	/**
	 * Runs the view with the where clause (no parameters) on the connection, which stays open.
	 * The rows hold every column of the view.
	 * @return the result, or null when there is no row or the query fails
	 */
	public static XmlDAO doit(Connection conn, String viewId, String where) {
		try {
			XmlDAO dao = new XmlDAO(viewId);
			dao.setFilterCondition(where);
			dao.query(conn, false);
			return dao.getRowCount() == 0 ? null : dao;
		} catch (Exception e) {
			logger.error("view [" + viewId + "] failed", e);
			return null;
		}
	}

	/**
	 * Runs the view with the filter and its parameters on a connection of the logged-in company.
	 * Each row of getResultSet then holds the values of the fields, in field order. A failure is
	 * logged and leaves no rows.
	 */
	public void doQueryData() {
		Connection conn = Application.getApp().getConnection();
		try {
			query(conn, true);
		} catch (Exception e) {
			logger.error("query [" + sql + "] failed", e);
			resultSet.clear();
		} finally {
			Application.getApp().closeConnection(conn);
		}
	}

	/**
	 * @param filter SQL condition on the view's columns with ? placeholders, or blank for none
	 */
	public void setFilterCondition(String filter, Object... params) {
		this.filter = filter;
		this.params = params;
	}

	public List<QryField> getQryField() {
		return qryFields;
	}

	/**
	 * Position of the field (any case), or -1.
	 */
	public int getQryFieldIndex(String fieldName) {
		for (int i = 0; i < qryFields.size(); i++) {
			if (qryFields.get(i).getFieldName().equalsIgnoreCase(fieldName)) {
				return i;
			}
		}
		return -1;
	}

	public ArrayList<ArrayList> getResultSet() {
		return resultSet;
	}

	public int getRowCount() {
		return resultSet.size();
	}

	/**
	 * Value of the column (any case) in the row.
	 */
	public Object getRowFieldData(int row, String column) {
		for (int i = 0; i < columns.size(); i++) {
			if (columns.get(i).equalsIgnoreCase(column)) {
				return resultSet.get(row).get(i);
			}
		}
		throw new IllegalArgumentException("no column [" + column + "] in the result");
	}

	public Point getWindowLocation() {
		return windowLocation;
	}

	public Dimension getWindowSize() {
		return windowSize;
	}

	private void query(Connection conn, boolean fieldsOnly) throws Exception {
		resultSet.clear();
		columns.clear();
		String statement = "SELECT * FROM (" + sql + ") V";
		if (StringUtils.isNotBlank(filter)) {
			statement += " WHERE " + filter;
		}
		if (logger.isDebugEnabled()) {
			logger.debug("QUERY: " + statement);
		}
		PreparedStatement ps = conn.prepareStatement(statement);
		try {
			for (int i = 0; params != null && i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			ResultSet rs = ps.executeQuery();
			if (fieldsOnly) {
				for (QryField field : qryFields) {
					columns.add(field.getFieldName());
				}
			} else {
				ResultSetMetaData meta = rs.getMetaData();
				for (int i = 1; i <= meta.getColumnCount(); i++) {
					columns.add(meta.getColumnLabel(i));
				}
			}
			while (rs.next()) {
				ArrayList row = new ArrayList();
				for (String column : columns) {
					row.add(rs.getObject(column));
				}
				resultSet.add(row);
			}
			rs.close();
		} finally {
			ps.close();
		}
	}

	private static Element findView(String id) throws Exception {
		if (views == null) {
			InputStream in = XmlDAO.class.getClassLoader().getResourceAsStream(RESOURCE);
			if (in == null) {
				throw new IllegalStateException(RESOURCE + " is not on the classpath");
			}
			try {
				views = new XmlHandler(new InputStreamReader(in, "UTF-8")).getDocument();
			} finally {
				in.close();
			}
		}
		NodeList list = views.getDocumentElement().getElementsByTagName("view");
		for (int i = 0; i < list.getLength(); i++) {
			Element view = (Element) list.item(i);
			if (id != null && id.equals(view.getAttribute("id"))) {
				return view;
			}
		}
		return null;
	}

	private static int intAttribute(Element element, String name, int defaultValue) {
		String value = XmlUtil.getAttribute(element, name).trim();
		return value.length() == 0 ? defaultValue : Integer.parseInt(value);
	}
}
