/*
 * Checks that KeyNumberGenerator, given the pattern TaskQueue uses, produces today's date as
 * yyyyMMdd followed by a six-digit sequence. It also checks that once the first ID is stored in
 * SYS_TASK_SCHEDULE, the next call gives the following number. The test uses its own "keynumber"
 * database, so the table starts without a job of today.
 */
package dsc.service;

import static org.junit.Assert.assertEquals;

import dsc.TestDb;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.junit.Test;

public class KeyNumberGeneratorTest {

	@Test
	public void givesTheNextJobIdOfTheDayTwiceInARow() throws Exception {
		Connection conn = TestDb.dataSource("keynumber").getConnection();
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());

		// With no job today, the sequence starts at today + "000001".
		String first = createJobId(conn);
		assertEquals(today + "000001", first);
		PreparedStatement ps = conn.prepareStatement("INSERT INTO SYS_TASK_SCHEDULE (JOB_ID) VALUES (?)");
		ps.setString(1, first);
		ps.executeUpdate();
		// After today + "000001" is stored, the result moves on to today + "000002".
		assertEquals(today + "000002", createJobId(conn));
		conn.close();
	}

	// as TaskQueue makes job IDs
	private String createJobId(Connection conn) {
		return KeyNumberGenerator.generateNumber(conn, "$Y{4}$M{2}$D{2}$S{6}", 1L, "SYS_TASK_SCHEDULE", "JOB_ID",
				new HashMap<String, Object>(), new HashMap<String, Object>(), true, false);
	}
}
