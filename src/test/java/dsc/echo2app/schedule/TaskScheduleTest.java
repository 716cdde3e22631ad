/*
 * Tests the "My tasks" program (TaskSchedule) end to end in one logged-in Application. Jobs are
 * enqueued through TaskQueue, and the program is opened through the ImageMenu command TASKSCH. The
 * test then drives its table and toolbar buttons to show a result, reschedule a job and delete
 * one. The listed helper reads job ids from the program's BrowserContent, and the click helper
 * selects a row and presses the button with a given action command.
 */
package dsc.echo2app.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import dsc.echo2app.AppTestSupport;
import dsc.echo2app.Application;
import dsc.echo2app.ReportFileManager;
import dsc.echo2app.component.table.DscDataObjectSetTable;
import dsc.echo2app.menu.ImageMenu;
import dsc.echo2app.program.BrowserContent;
import dsc.echo2app.schedule.info.SYS_TASK_SCHEDULEInfo;
import dsc.echo2app.task.TaskInfoWrapper;
import dsc.echo2app.task.TaskJobsTest;
import dsc.echo2app.task.TaskQueue;
import dsc.echo2app.task.TestReportTask;
import dsc.util.function.DateStringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Command;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Table;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.webcontainer.command.BrowserRedirectCommand;

import org.junit.BeforeClass;
import org.junit.Test;

/** "My tasks" opened from the menu: the user's jobs, a result, rescheduling and deleting. */
public class TaskScheduleTest {
	/**
	 * Created once per class and logged in as admin. program is only set inside the test's
	 * request.
	 */
	private static Application app;
	private TaskSchedule program;

	@BeforeClass
	public static void start() throws Throwable {
		// The test report task is registered before the application is created.
		TestReportTask.register();
		app = AppTestSupport.newApplication();
		AppTestSupport.inRequest(app, () -> assertTrue(app.processLogin("admin", "admin", "DSC", "en")));
	}

	private static String enqueue(TaskInfoWrapper job) throws Throwable {
		String[] jobId = new String[1];
		// The queue is used inside a request. The one-element array carries the new job id out of
		// the lambda.
		AppTestSupport.inRequest(app, () -> jobId[0] = new TaskQueue(app).enqueue(job).getResult());
		return jobId[0];
	}

	/**
	 * Job ids in row order of the first BrowserContent's data set, so an index here is a table row
	 * number.
	 */
	private List<String> listed() {
		List<String> jobIds = new ArrayList<String>();
		BrowserContent browser = AppTestSupport.find(program, BrowserContent.class).get(0);
		for (int i = 0; i < browser.getDataObjectSet().getRecordCount(); i++)
			jobIds.add(((SYS_TASK_SCHEDULEInfo) browser.getDataObjectSet().getDataObject(i)).getJOB_ID());
		return jobIds;
	}

	/** Clicks the job's row, then the toolbar button of the command. */
	private void click(String jobId, String command) {
		DscDataObjectSetTable table = AppTestSupport.find(program, DscDataObjectSetTable.class).get(0);
		// indexOf gives -1 when the job is not listed. The action input then acts on the selected
		// row.
		table.setCurrentSelectRowNo(listed().indexOf(jobId));
		table.processInput(Table.INPUT_ACTION, null);
		// Every button whose action command matches is pressed, not only the first.
		for (Button button : AppTestSupport.find(program, Button.class)) {
			if (command.equals(button.getActionCommand()))
				button.doAction();
		}
	}

	@Test
	public void myTasksListsShowsReschedulesAndDeletes() throws Throwable {
		// done is due now, so the performer runs it. waiting is due far in the future and stays
		// pending. others belongs to the user "clerk".
		String done = enqueue(TestReportTask.job("text", DateStringUtil.format(new Date())));
		String waiting = enqueue(TestReportTask.job("text", "20991231 000000"));
		TaskInfoWrapper othersJob = TestReportTask.job("text", "20991231 000000");
		othersJob.setUserId("clerk");
		String others = enqueue(othersJob);
		// The result file is looked up only after finished reports the job as done.
		File output = ReportFileManager.getOutputReportFile(TaskJobsTest.finished(app, done).getOutputFile());
		assertTrue(output.isFile());

		AppTestSupport.inRequest(app, () -> {
			Component content = app.getDefaultWindow().getContent();
			ImageMenu menu = AppTestSupport.find(content, ImageMenu.class).get(0);
			// The TASKSCH command is expected to add a TaskSchedule to the window content.
			menu.actionPerformed(new ActionEvent(menu, "TASKSCH"));
			program = AppTestSupport.find(content, TaskSchedule.class).get(0);
			assertTrue(listed().contains(done) && listed().contains(waiting));
			// The admin's list must leave out the clerk's job.
			assertFalse(listed().contains(others));

			click(done, "showresult");
			Command[] commands = app.getUpdateManager().getServerUpdateManager().getCommands();
			try {
				// The last queued server command is expected to be a redirect to the report URL,
				// which serve then requests.
				String[] file = TaskJobsTest.serve(((BrowserRedirectCommand) commands[commands.length - 1]).getUri());
				assertEquals("text/plain", file[0]);
			} catch (Exception e) {
				// The lambda cannot throw checked exceptions, so they are wrapped.
				throw new RuntimeException(e);
			}

			click(waiting, "reschedule");
			ReScheduleDialog dialog = AppTestSupport.find(content, ReScheduleDialog.class).get(0);
			// The new time is given in the stored digit form and then confirmed with the dialog's
			// OK button.
			dialog.setDateTime("20990102 030405");
			for (Button button : AppTestSupport.find(dialog, Button.class)) {
				if (ReScheduleDialog.COMMAND_OK.equals(button.getActionCommand()))
					button.doAction();
			}
			Table table = AppTestSupport.find(program, DscDataObjectSetTable.class).get(0);
			int row = table.getSelectionModel().getMinSelectedIndex();
			// Columns 4 and 6 of the selected row are expected to show the new time with
			// separators and the status "Waiting".
			assertEquals("2099/01/02 03:04:05 Waiting", table.getModel().getValueAt(4, row) + " " + table.getModel().getValueAt(6, row));

			// The query command runs before the done row is selected again and deleted.
			click(done, "query");
			click(done, "delete");
			assertFalse(listed().contains(done));
		});
		// After the request, the stored schedule holds the new time. The deleted job has no record
		// left, and its output file is removed too.
		assertEquals("20990102 030405", TaskJobsTest.info(app, waiting).getSchDateTime());
		assertNull(TaskJobsTest.info(app, done));
		assertFalse(output.exists());
	}
}
