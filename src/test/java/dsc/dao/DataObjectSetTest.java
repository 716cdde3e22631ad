/*
 * Exercises DataObjectSet over three task rows that setUp inserts: querying, in-memory filtering,
 * sorting and locating, then buffered adds, edits and deletes written through applyUpdate. The
 * save tests keep a fixed order: open a transaction on the manager, then beginTranscation,
 * applyUpdate, commit or rollback on the manager, and last the same call on the set. Other tests
 * cover the DAO's row cap, findUnique and findByParent, and the set's check of blank fields.
 */
package dsc.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import dsc.TestDb;
import dsc.echo2app.schedule.SYS_TASK_SCHEDULE;

import javax.sql.DataSource;

import org.junit.Before;
import org.junit.Test;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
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
		// J1 and J3 have status 0, and the empty where string loads all three rows.
		assertEquals(2, set.query("TASK_STATUS=?", 0));
		assertEquals(3, set.query(""));

		// Each filter row is field, operator and value, and every row must hold. The titles of J1
		// and J3 match Stock and both have status 0, so the count is 2.
		set.filter(new Object[][] { { "TASK_TITLE", "~=", "Stock" }, { "TASK_STATUS", "=", "0" } });
		assertEquals(2, set.getRecordCount());
		// A new filter starts again from all loaded rows rather than narrowing the last view,
		// because J2 was not in the previous view yet is found here.
		set.filter(new Object[][] { { "TASK_STATUS", ">", "0" } });
		assertEquals(1, set.getRecordCount());
		assertEquals("J2", ((SYS_TASK_SCHEDULE) set.getDataObject(0)).getJOB_ID());

		set.filter(new Object[][] { { "TASK_STATUS", ">=", "0" } });
		// Ascending by title gives Price list, Stock check, Stock list, so J1 sits at index 2
		// below.
		set.sortByField("TASK_TITLE", true);
		assertEquals("Price list", ((SYS_TASK_SCHEDULE) set.getDataObject(0)).getTASK_TITLE());
		assertEquals(2, set.locate(new String[] { "JOB_ID" }, new Object[] { "J1" }));
		// locate gives -1 when no row matches.
		assertEquals(-1, set.locate(new Object[][] { { "TASK_TITLE", "=", "none" } }));
	}

	@Test
	public void addModifyDeleteAndCommit() {
		set.query("");
		// getEmptyDataObject gives a new instance of the set's class to fill in before add.
		SYS_TASK_SCHEDULE added = (SYS_TASK_SCHEDULE) set.getEmptyDataObject();
		added.setJOB_ID("J4");
		added.setTASK_TITLE("New");
		assertTrue(set.add(added));
		int j1 = set.locate(new String[] { "JOB_ID" }, new Object[] { "J1" });
		SYS_TASK_SCHEDULE changed = (SYS_TASK_SCHEDULE) set.getDataObject(j1);
		changed.setTASK_TITLE("Stock list 2");
		assertTrue(set.modify(j1, changed));
		// The delete of J2, like the add and the edit, is only recorded in the set until
		// applyUpdate.
		assertTrue(set.delete(set.locate(new String[] { "JOB_ID" }, new Object[] { "J2" })));

		TransactionStatus tx = tm.getTransaction(new DefaultTransactionDefinition());
		assertTrue(set.beginTranscation());
		// applyUpdate counts one write for each pending change: the add, the edit and the delete
		// make 3.
		assertEquals(3, set.applyUpdate());
		tm.commit(tx);
		// set.commit comes after the manager's commit and clears the pending changes, so the
		// deleted J2 leaves the count of 3 and a second applyUpdate writes 0.
		set.commit();

		assertEquals("J1,J3,J4", db.queryForList("SELECT JOB_ID FROM SYS_TASK_SCHEDULE ORDER BY JOB_ID", String.class)
				.toString().replaceAll("[\\[\\] ]", ""));
		assertEquals("Stock list 2", db.queryForObject("SELECT TASK_TITLE FROM SYS_TASK_SCHEDULE WHERE JOB_ID='J1'", String.class));
		assertEquals(3, set.getRecordCount());
		assertEquals(0, set.applyUpdate());
	}

	@Test
	public void deletedRecordsStayOutOfAFilterAndAnEmptyViewHasNothingToDelete() {
		set.query("");
		// The deleted J2 stays out of the later filter, so status >= 0 gives 2 rows, not 3.
		assertTrue(set.delete(set.locate(new String[] { "JOB_ID" }, new Object[] { "J2" })));
		set.filter(new Object[][] { { "TASK_STATUS", ">=", "0" } });
		assertEquals(2, set.getRecordCount());
		// The view shrinks with each delete, so index 0 twice removes both remaining rows.
		assertTrue(set.delete(0));
		assertTrue(set.delete(0));
		// delete without an index acts on the current record; with the view empty it returns
		// false, and the record number is -1.
		assertFalse(set.delete());
		assertEquals(-1, set.getRecNo());
	}

	/**
	 * A subclass of the mapped entity, so the filter has to read properties declared in the
	 * superclass.
	 */
	public static class Task extends SYS_TASK_SCHEDULE {
	}

	@Test
	public void filtersOnInheritedProperties() {
		// This set is filled by add alone, with no query.
		DataObjectSet tasks = new DataObjectSet(dao, Task.class);
		for (String title : new String[] { "Stock list", "Price list" }) {
			Task task = new Task();
			task.setTASK_TITLE(title);
			tasks.add(task);
		}
		tasks.filter(new Object[][] { { "TASK_TITLE", "~=", "Price" } });
		assertEquals(1, tasks.getRecordCount());
	}

	@Test
	public void aRowCapHoldsForItsOwnQueryOnly() {
		// find with a cap of 1 returns one of the three rows. findUnique right after it has no
		// cap, sees both rows with status 0 and throws.
		assertEquals(1, dao.find(1, "from SYS_TASK_SCHEDULE").size());
		try {
			dao.findUnique("from SYS_TASK_SCHEDULE where TASK_STATUS=?", 0);
			fail("two tasks have status 0");
		} catch (IncorrectResultSizeDataAccessException expected) {
		}
	}

	@Test(expected = DataAccessException.class)
	public void findByParentRefusesAKeyTheParentLacks() {
		// ORDER_NO is named as a parent key that SYS_TASK_SCHEDULE lacks, so the call throws a
		// DataAccessException.
		dao.findByParent(0, new SYS_TASK_SCHEDULE(), new String[] { "ORDER_NO" }, new String[] { "JOB_ID" });
	}

	@Test
	public void rollbackKeepsTheDatabaseAndThePendingChange() {
		set.query("JOB_ID=?", "J1");
		SYS_TASK_SCHEDULE changed = (SYS_TASK_SCHEDULE) set.getDataObject();
		changed.setTASK_TITLE("Changed");
		set.modify(changed);

		TransactionStatus tx = tm.getTransaction(new DefaultTransactionDefinition());
		set.beginTranscation();
		// The update reaches the database inside the transaction that is then rolled back.
		set.applyUpdate();
		tm.rollback(tx);
		set.rollback();

		assertEquals("Stock list", db.queryForObject("SELECT TASK_TITLE FROM SYS_TASK_SCHEDULE WHERE JOB_ID='J1'", String.class));
		// After set.rollback the edit is still pending, so row 0 keeps RECORDSTATUS_MODIFY and a
		// later save can write it again.
		assertEquals(DataObjectSet.RECORDSTATUS_MODIFY, set.getDataObjectStatus(0));
	}

	@Test
	public void checkDataObjectRefusesABlankNotBlankField() {
		SYS_TASK_SCHEDULE task = (SYS_TASK_SCHEDULE) set.getEmptyDataObject();
		// The empty object has no JOB_ID, which counts as blank, so the check fails and leaves its
		// reason in getErrorMessage.
		assertFalse(set.checkDataObject(task));
		assertTrue(set.getErrorMessage(), set.getErrorMessage().contains("may not be blank"));
		task.setJOB_ID("J9");
		assertTrue(set.checkDataObject(task));
	}
}
