package dsc.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import dsc.TestDb;
import dsc.echo2app.schedule.SYS_TASK_SCHEDULE;

import javax.sql.DataSource;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.orm.hibernate3.HibernateTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

/**
 * DataObjectSet over GenericHibernateDAO on the task table, saving the way MaintainSProgram does:
 * a Spring transaction around beginTranscation, applyUpdate, then commit or rollback.
 */
public class DataObjectSetTest {
	private JdbcTemplate db;
	private GenericHibernateDAO dao;
	private HibernateTransactionManager tm;
	private DataObjectSet set;

	@Before
	public void setUp() {
		DataSource ds = TestDb.dataSource("dataobjectset");
		db = new JdbcTemplate(ds);
		db.update("INSERT INTO SYS_TASK_SCHEDULE (JOB_ID, TASK_TITLE, TASK_STATUS) VALUES ('J1', 'Stock list', 0)");
		db.update("INSERT INTO SYS_TASK_SCHEDULE (JOB_ID, TASK_TITLE, TASK_STATUS) VALUES ('J2', 'Price list', 2)");
		db.update("INSERT INTO SYS_TASK_SCHEDULE (JOB_ID, TASK_TITLE, TASK_STATUS) VALUES ('J3', 'Stock check', 0)");
		dao = TestDb.dao(ds, SYS_TASK_SCHEDULE.class);
		tm = new HibernateTransactionManager(dao.getSessionFactory());
		set = new DataObjectSet(dao, SYS_TASK_SCHEDULE.class);
	}

	@Test
	public void queriesFiltersLocatesAndSorts() {
		assertEquals(2, set.query("TASK_STATUS=?", 0));
		assertEquals(3, set.query(""));

		set.filter(new Object[][] { { "TASK_TITLE", "~=", "Stock" }, { "TASK_STATUS", "=", "0" } });
		assertEquals(2, set.getRecordCount());
		set.filter(new Object[][] { { "TASK_STATUS", ">", "0" } });
		assertEquals(1, set.getRecordCount());
		assertEquals("J2", ((SYS_TASK_SCHEDULE) set.getDataObject(0)).getJOB_ID());

		set.filter(new Object[][] { { "TASK_STATUS", ">=", "0" } });
		set.sortByField("TASK_TITLE", true);
		assertEquals("Price list", ((SYS_TASK_SCHEDULE) set.getDataObject(0)).getTASK_TITLE());
		assertEquals(2, set.locate(new String[] { "JOB_ID" }, new Object[] { "J1" }));
		assertEquals(-1, set.locate(new Object[][] { { "TASK_TITLE", "=", "none" } }));
	}

	@Test
	public void addModifyDeleteAndCommit() {
		set.query("");
		SYS_TASK_SCHEDULE added = (SYS_TASK_SCHEDULE) set.getEmptyDataObject();
		added.setJOB_ID("J4");
		added.setTASK_TITLE("New");
		assertTrue(set.add(added));
		int j1 = set.locate(new String[] { "JOB_ID" }, new Object[] { "J1" });
		SYS_TASK_SCHEDULE changed = (SYS_TASK_SCHEDULE) set.getDataObject(j1);
		changed.setTASK_TITLE("Stock list 2");
		assertTrue(set.modify(j1, changed));
		assertTrue(set.delete(set.locate(new String[] { "JOB_ID" }, new Object[] { "J2" })));

		TransactionStatus tx = tm.getTransaction(new DefaultTransactionDefinition());
		assertTrue(set.beginTranscation());
		assertEquals(3, set.applyUpdate());
		tm.commit(tx);
		set.commit();

		assertEquals("J1,J3,J4", db.queryForList("SELECT JOB_ID FROM SYS_TASK_SCHEDULE ORDER BY JOB_ID", String.class)
				.toString().replaceAll("[\\[\\] ]", ""));
		assertEquals("Stock list 2", db.queryForObject("SELECT TASK_TITLE FROM SYS_TASK_SCHEDULE WHERE JOB_ID='J1'", String.class));
		assertEquals(3, set.getRecordCount());
		assertEquals(0, set.applyUpdate());
	}

	@Test
	public void rollbackKeepsTheDatabaseAndThePendingChange() {
		set.query("JOB_ID=?", "J1");
		SYS_TASK_SCHEDULE changed = (SYS_TASK_SCHEDULE) set.getDataObject();
		changed.setTASK_TITLE("Changed");
		set.modify(changed);

		TransactionStatus tx = tm.getTransaction(new DefaultTransactionDefinition());
		set.beginTranscation();
		set.applyUpdate();
		tm.rollback(tx);
		set.rollback();

		assertEquals("Stock list", db.queryForObject("SELECT TASK_TITLE FROM SYS_TASK_SCHEDULE WHERE JOB_ID='J1'", String.class));
		assertEquals(DataObjectSet.RECORDSTATUS_MODIFY, set.getDataObjectStatus(0));
	}

	@Test
	public void checkDataObjectRefusesABlankNotBlankField() {
		SYS_TASK_SCHEDULE task = (SYS_TASK_SCHEDULE) set.getEmptyDataObject();
		assertFalse(set.checkDataObject(task));
		assertTrue(set.getErrorMessage(), set.getErrorMessage().contains("may not be blank"));
		task.setJOB_ID("J9");
		assertTrue(set.checkDataObject(task));
	}
}
