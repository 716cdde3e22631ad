/*
 * Checks how the query of a DataObjectSet builds its query string from select, where and order-by
 * parts, and how it cuts the select list down to mapped columns and adds the primary key. The
 * first test runs against a seeded table and confirms that loading through that query fills only
 * the projected properties. The second uses a plain bean whose key is marked on its getter, so it
 * needs no database.
 */
package dsc.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import dsc.TestDb;
import dsc.echo2app.schedule.SYS_TASK_SCHEDULE;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class DataObjectSetQueryTest {

	@Test
	public void buildsHqlFromItsPartsAndLoadsTheProjection() {
		DataSource ds = TestDb.dataSource("dataobjectsetquery");
		new JdbcTemplate(ds).update("INSERT INTO SYS_TASK_SCHEDULE (JOB_ID, TASK_TITLE, TASK_STATUS, OUTPUT_FILE, CREATOR_ID) VALUES ('J1', 'Stock list', 2, 'a.xls', 'admin')");
		DataObjectSet set = new DataObjectSet(TestDb.dao(ds, SYS_TASK_SCHEDULE.class), SYS_TASK_SCHEDULE.class);
		IQuery query = set.getQuery();

		// the select list keeps mapped columns, adds the projections and the primary key
		query.setSelectClause("select TASK_TITLE,TASK_STATUS");
		((DataObjectSetQuery) query).addProjection("OUTPUT_FILE");
		query.setWhereCaluse("where TASK_STATUS=?");
		query.setOrderbyCaluse("order by TASK_TITLE");
		// The alias is put only in front of each select column; the where and order-by parts keep
		// their names unqualified, as given.
		assertEquals("select o.TASK_TITLE,o.TASK_STATUS,o.OUTPUT_FILE,o.JOB_ID from SYS_TASK_SCHEDULE as o"
				+ " where TASK_STATUS=? order by TASK_TITLE", query.toQueryLanguageWithAlias("o"));

		// Only the seeded row has status 2, so the count is 1, and getDataObject without an index
		// then gives that row.
		assertEquals(1, set.query("TASK_STATUS=?", 2));
		SYS_TASK_SCHEDULE task = (SYS_TASK_SCHEDULE) set.getDataObject();
		assertEquals("J1", task.getJOB_ID());
		assertEquals("a.xls", task.getOUTPUT_FILE());
		assertNull(task.getCREATOR_ID()); // not projected
	}

	/** A key whose getter carries @Id alone, a mapped column and a derived property. */
	public static class Row {
		private String code, name;
		@Id
		public String getCode() { return code; }
		public void setCode(String code) { this.code = code; }
		@Column(name = "NAME")
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public String getLabel() { return code + " " + name; }
	}

	@Test
	public void theSelectListKeepsTheKeyAndCanHoldNoMappedColumn() {
		IQuery query = new DataObjectSet(new GenericHibernateDAO(), Row.class).getQuery();
		query.setSelectClause("select code,name");
		// The key moves to the end, as JOB_ID did above, giving name,code rather than the order
		// typed.
		assertEquals("select name,code", query.getSelectClause());
		query.setSelectClause("select label");
		// label has a getter but no column, so it is dropped, and the list then holds the key
		// alone.
		assertEquals("select code", query.getSelectClause());
	}
}
