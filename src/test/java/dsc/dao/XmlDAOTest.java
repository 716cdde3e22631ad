/*
 * Runs the SYS_GetUserData view through XmlDAO.doit on a JDBC connection after seeding one
 * department and one user, and reads fields by name from the rows it returns. doit gives null both
 * when no row matches and when the view name is unknown.
 */
package dsc.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import dsc.TestDb;

import java.sql.Connection;

import org.junit.Test;

public class XmlDAOTest {

	@Test
	public void runsAViewWithAWhereClauseAndGivesNullForNoRows() throws Exception {
		Connection conn = TestDb.dataSource("xmldao").getConnection();
		conn.createStatement().executeUpdate("INSERT INTO SYS_DEPT (DEPT_ID, DEPT_NAME) VALUES ('QA', 'Quality')");
		conn.createStatement().executeUpdate("INSERT INTO SYS_USER (USER_ID, USER_PASSWORD, USER_NAME, DEPT_ID) VALUES ('tom', 'pw', 'Tom', 'QA')");

		XmlDAO dao = XmlDAO.doit(conn, "SYS_GetUserData", "USER_ID='tom'");
		assertEquals(1, dao.getRowCount());
		assertEquals("Tom", dao.getRowFieldData(0, "USER_NAME"));
		// The field is looked up with a lowercase name, and its value comes from the seeded
		// SYS_DEPT row.
		assertEquals("Quality", dao.getRowFieldData(0, "dept_name"));

		assertNull(XmlDAO.doit(conn, "SYS_GetUserData", "USER_ID='nobody'"));
		assertNull(XmlDAO.doit(conn, "SYS_NoSuchView", "USER_ID='tom'"));
		conn.close();
	}
}
