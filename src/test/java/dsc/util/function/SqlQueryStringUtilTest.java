/*
 * Checks how SqlQueryStringUtil builds a query string. With only a statement set, it is returned
 * unchanged. Base conditions accumulate, joined with AND inside one pair of parentheses; the
 * filter is wrapped separately and joined with AND; ORDER BY comes last.
 */
package dsc.util.function;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SqlQueryStringUtilTest {

	@Test
	public void joinsStatementConditionsAndOrder() {
		SqlQueryStringUtil util = new SqlQueryStringUtil();
		util.setSQLStatement("SELECT * FROM SYS_USER");
		assertEquals("SELECT * FROM SYS_USER", util.getSqlQueryString());

		util.setBaseCondition("DEPT_ID='IT'");
		// A second setBaseCondition call adds a condition rather than replacing the first.
		util.setBaseCondition("USER_EMAIL IS NOT NULL");
		// The filter's OR stays inside its own parentheses, so it cannot widen the base
		// conditions.
		util.setFilterCondition("USER_ID LIKE 'a%' OR USER_ID LIKE 's%'");
		util.setOrderBy("USER_ID");
		assertEquals("SELECT * FROM SYS_USER WHERE (DEPT_ID='IT' AND USER_EMAIL IS NOT NULL) AND (USER_ID LIKE 'a%' OR USER_ID LIKE 's%') ORDER BY USER_ID",
				util.getSqlQueryString());
	}
}
