/*
 * Tests task jobs end to end in one logged-in Application. TaskExecuter runs TestReportTask now or
 * through TaskQueue, and the performer started by the Spring context handles queued jobs. Results
 * are fetched through ReportService by building a Connection over proxy request and response
 * objects. Further tests cover job numbering and clearing, bean factories, the failure and
 * interruption paths of confirm beans and batch tasks, XLS list reports, and the OpenOffice report
 * task. The static helpers info, finished and serve are shared with TaskScheduleTest and take the
 * application as an argument.
 */
package dsc.echo2app.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import dsc.dao.DataObjectSet;
import dsc.echo2app.AppTestSupport;
import dsc.echo2app.Application;
import dsc.echo2app.ReportFileManager;
import dsc.echo2app.ReportService;
import dsc.echo2app.program.TaskExecuter;
import dsc.echo2app.program.TaskExecuterHelper;
import dsc.example.task.ExampleOODocReportTask;
import dsc.util.function.ContextUtil;
import dsc.util.function.DateStringUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.net.URLDecoder;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.ServletOutputStream;
import javax.sql.DataSource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.sun.star.frame.XModel;
import com.sun.star.lang.DisposedException;
import com.sun.star.lang.XComponent;
import com.sun.star.uno.UnoRuntime;

import nextapp.echo2.app.Label;
import nextapp.echo2.webrender.Connection;
import nextapp.echo2.webrender.WebRenderServlet;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Task jobs as a task program runs them through TaskExecuter, the queue, the performer the Spring
 * context starts, and ReportService.
 */
public class TaskJobsTest {
	/**
	 * Shared by all tests, created and logged in as admin once in start.
	 */
	private static Application app;

	@BeforeClass
	public static void start() throws Throwable {
		TestReportTask.register();
		app = AppTestSupport.newApplication();
		AppTestSupport.inRequest(app, () -> assertTrue(app.processLogin("admin", "admin", "DSC", "en")));
	}

	/**
	 * Looks up messages in the application's locale, matching the text TaskExecuter shows.
	 */
	private static String msg(String key) {
		return ResourceBundle.getBundle("dsc.echo2app.resource.localization.CommonMsg", app.getLocale()).getString(key);
	}

	/**
	 * Runs TestReportTask through TaskExecuter; returns its message and the result the success or
	 * failure callback got.
	 */
	private static String[] execute(int type, String time, String reportType) throws Throwable {
		// out[0] is the message execute returns, and out[1] is the result text passed to either
		// callback. The helper makes the job category "R" and gives it the report parameters.
		String[] out = new String[2];
		TaskExecuterHelper helper = new TaskExecuterHelper() {
			public void prepareTaskParameter(TaskInfoWrapper info) {
				info.setCategory("R");
				info.setParameter(TestReportTask.parameters(reportType));
			}

			public void executeSuccessfully(TaskInfoWrapper info, TaskResultWrapper result) {
				out[1] = result.getResult();
			}

			public void executeUnsuccessfully(TaskInfoWrapper info, TaskResultWrapper result) {
				out[1] = result.getResult();
			}
		};
		// type and time are passed through. The tests use type 0 for run now and type 1 with or
		// without a time.
		AppTestSupport.inRequest(app, () -> out[0] = new TaskExecuter(helper).execute(TestReportTask.TASK_ID, TestReportTask.TASK_ID,
				"Test report", type, time, app.getLoginInfo(), ResourceBundle.getBundle("dsc.echo2app.resource.localization.CommonMsg", app.getLocale())));
		return out;
	}

	public static TaskInfoWrapper info(Application app, String jobId) throws Throwable {
		TaskInfoWrapper[] info = new TaskInfoWrapper[1];
		// Reads the job inside a request. The tests expect null for a job id that no longer
		// exists.
		AppTestSupport.inRequest(app, () -> info[0] = new TaskQueue(app).getTaskInfo(jobId));
		return info[0];
	}

	/** Waits (at most 20 s) until the performer has finished the job. */
	public static TaskInfoWrapper finished(Application app, String jobId) throws Throwable {
		// A status below 2 counts as not finished. The loop polls at most 80 times every 250 ms,
		// about 20 s, then returns the latest record whether or not the job finished.
		for (int i = 0; i < 80 && info(app, jobId).getStatus() < 2; i++)
			Thread.sleep(250);
		return info(app, jobId);
	}

	/**
	 * Requests a ReportService URL ("...?serviceId=...&type=...&key=...", as the programs redirect
	 * to) from the registered service; returns the content type and the body.
	 */
	public static String[] serve(String url) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		// Each parameter must contain '='. Only the value is URL-decoded as UTF-8, and a repeated
		// name keeps its last value.
		for (String param : url.substring(url.indexOf('?') + 1).split("&"))
			params.put(param.substring(0, param.indexOf('=')), URLDecoder.decode(param.substring(param.indexOf('=') + 1), "UTF-8"));
		String[] out = new String[2];
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
				new Class[] { HttpServletRequest.class }, (proxy, method, args) -> method.getName().equals("getParameter") ? params.get(args[0]) : null);
		HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(HttpServletResponse.class.getClassLoader(),
				new Class[] { HttpServletResponse.class }, (proxy, method, args) -> {
					if (method.getName().equals("setContentType"))
						out[0] = (String) args[0];
					if (method.getName().equals("sendError"))
						out[0] = "error " + args[0];
					return method.getName().equals("getOutputStream") ? new ServletOutputStream() {
						@Override
						public void write(int b) {
							body.write(b);
						}
					} : null;
				});
		// Connection's constructor is not public, so it is opened by reflection, with a null
		// servlet.
		Constructor<Connection> c = Connection.class.getDeclaredConstructor(WebRenderServlet.class, HttpServletRequest.class, HttpServletResponse.class);
		c.setAccessible(true);
		// The service is picked by the serviceId parameter from the registry where ReportService
		// is registered.
		WebRenderServlet.getServiceRegistry().get(params.get(WebRenderServlet.SERVICE_ID_PARAMETER)).service(c.newInstance(null, request, response));
		out[1] = body.toString("UTF-8");
		return out;
	}

	@Test
	public void runNowSendsReportThroughReportService() throws Throwable {
		// Running now gives no message, and the callback's result is the key of the temporary
		// report file.
		String[] run = execute(0, "", "text");
		assertNull(run[0]);
		String url = "app?serviceId=" + ReportService.INSTANCE.getId() + "&type=temp&key=" + run[1];
		String[] file = serve(url);
		assertEquals("text/plain", file[0]);
		assertTrue(file[1].startsWith("Administrator\n"));
		// The same key asked for as an output file is expected to give 404.
		assertEquals("error 404", serve(url.replace("type=temp", "type=output"))[0]);
	}

	@Test
	public void scheduledJobRunsWhenDueAndKeepsResult() throws Throwable {
		// Scheduled 4 s ahead, so the job is still waiting (status 0) when it is read right after
		// execute.
		String time = DateStringUtil.format(new Date(System.currentTimeMillis() + 4000));
		assertNull(execute(1, time, "text")[0]);
		String jobId = null;
		for (Label label : AppTestSupport.find(app.getDefaultWindow().getContent(), Label.class)) {
			// The job id is the text after ": " in the label that starts with the localized job-id
			// caption.
			if (label.getText() != null && label.getText().startsWith(msg("ATaskProgram.MSG_JobID") + ": "))
				jobId = label.getText().substring(label.getText().indexOf(": ") + 2);
		}
		assertEquals(0, info(app, jobId).getStatus());
		TaskInfoWrapper info = finished(app, jobId);
		assertEquals(2, info.getStatus());
		// The times are compared as strings: begin must not be earlier than the scheduled time,
		// and end must not be earlier than begin.
		assertTrue(info.getBeginTime().compareTo(time) >= 0 && info.getEndTime().compareTo(info.getBeginTime()) >= 0);
		TaskResultWrapper result = new TaskResultWrapper(info.getResult());
		// The stored result field parses to a result equal to the output file name, and that file
		// must exist.
		assertEquals(result.getResult(), info.getOutputFile());
		assertTrue(ReportFileManager.getOutputReportFile(info.getOutputFile()).isFile());
	}

	@Test
	public void queuedJobWithoutTimeIsAwaited() throws Throwable {
		// A queued job without a time returns no message, and its result key is expected to serve
		// as an output file.
		String[] run = execute(1, "", "text");
		assertNull(run[0]);
		assertEquals("text/plain", serve("app?serviceId=" + ReportService.INSTANCE.getId() + "&type=output&key=" + run[1])[0]);

		run = execute(1, "", "pdf");
		// An unsupported report type fails. The message starts with the failure text and ends with
		// ": " and the job id.
		assertTrue(run[0].startsWith(msg("ATaskProgram.MSG_ExecuteFailed")));
		TaskInfoWrapper info = info(app, run[0].substring(run[0].lastIndexOf(": ") + 2));
		assertEquals(3, info.getStatus());
		// Status 3 marks the failed job, and its result keeps the task's error text.
		assertEquals("Not supported type: pdf", new TaskResultWrapper(info.getResult()).getResult());
	}

	@Test
	public void queueNumbersJobsReadsThemAndClearsOldOnes() throws Throwable {
		AppTestSupport.inRequest(app, () -> {
			try {
				TaskQueue queue = new TaskQueue(app);
				String first = queue.enqueue(TestReportTask.job("text", "20991231 000000")).getResult();
				String second = queue.enqueue(TestReportTask.job("text", "20991231 000000")).getResult();
				// Job ids are today's first eight date characters plus six digits, and a later
				// job's id sorts after an earlier one.
				assertTrue(first.matches(DateStringUtil.format(new Date()).substring(0, 8) + "\\d{6}"));
				assertTrue(second.compareTo(first) > 0);

				TaskInfoWrapper old = queue.getTaskInfo(first);
				assertEquals(0, old.getStatus());
				assertEquals("admin", old.getUserId());
				// The stored job keeps its user and parameters as enqueued.
				assertEquals(TestReportTask.parameters("text"), old.getParameter());
				// the first job finished long ago with an output file
				File file = ReportFileManager.getOutputReportFile(first + ".txt");
				// An empty file stands for the job's output and lets the test check that clear
				// deletes it.
				assertTrue(file.createNewFile());
				old.setStatus(2);
				// The job is marked finished and scheduled long ago, which makes it the one clear
				// is expected to remove.
				old.setSchDateTime("20000101 000000");
				old.setOutputFile(file.getName());
				queue.updateTaskInfo(old);

				queue.clear(1);
				assertNull(queue.getTaskInfo(first));
				// clear(1) removes the old finished job and its output file, but keeps the job
				// waiting for 2099.
				assertFalse(file.exists());
				assertNotNull(queue.getTaskInfo(second));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	@Test
	public void beansAreCreatedByIdOnAPlainClassLoader() {
		// Both factories are expected to return a bean for these ids when given a null first
		// argument.
		assertNotNull(ConfirmBeanFactory.createConfirmBeanByID(null, "EXBATCH"));
		assertNotNull(UpdateBeanFactory.createUpdateBeanByID(null, "EX_STOCK_ADD"));
	}

	/** A confirm bean whose master step throws on its first run only. */
	private static AConfirmBean throwingOnceBean(int[] runs) {
		// runs[0] counts calls to the master step. The first call throws, and every later one
		// succeeds.
		AConfirmBean bean = new AConfirmBean() {
			protected DataObjectSet createMasterDataObjectSet() {
				return null;
			}

			protected DataObjectSet createDetailDataObjectSet() {
				return null;
			}

			protected boolean processMasterDataObject() {
				if (runs[0]++ == 0)
					throw new IllegalStateException("first run broken");
				return true;
			}

			protected boolean processDetailDataObject() {
				return true;
			}
		};
		// The bean needs the application as connection manager and its DSC DAO before execute.
		bean.setConnectionManager(app);
		bean.setDAO(app.getDao("DSC"));
		return bean;
	}

	@Test
	public void confirmBeanFailsAThrowingStepAndRunsAgain() throws Throwable {
		AppTestSupport.inRequest(app, () -> {
			AConfirmBean bean = throwingOnceBean(new int[1]);
			// The thrown exception becomes a false result, and its message becomes the error
			// message.
			assertFalse(bean.execute("Y", new HashMap()));
			assertEquals("first run broken", bean.getErrorMessage());
			// The same bean is expected to run again after a failure and succeed.
			assertTrue(bean.execute("Y", new HashMap()));
		});
	}

	@Test
	public void batchStopsAtInterruption() throws Throwable {
		int[] runs = new int[1];
		// Worked trace: on row 1 runs is 0, so interrupted stays false, the bean throws, and runs
		// becomes 1. On row 2 runs is 1, so interrupted is set, the bean succeeds, and runs
		// becomes 2. The batch is then expected to stop.
		ABatchTask task = new ABatchTask() {
			protected String createSQLStatement() {
				return "SELECT ITEM_ID FROM EX_ITEM ORDER BY ITEM_ID";
			}

			protected Map prepareConfirmBeanKey(ResultSet qrs) {
				// the user stops the batch while its second item runs
				interrupted = runs[0] == 1;
				interruptedDescription = "stopped";
				return new HashMap();
			}

			protected AConfirmBean createConfirmBean() {
				return throwingOnceBean(runs);
			}
		};
		task.setConnectionManager(app);
		task.setCompany("DSC");
		// The batch takes the default parameter description of BatchParameterWrapper.
		task.setParameters(new BatchParameterWrapper().createParameterDescription());
		String[] result = new String[1];
		AppTestSupport.inRequest(app, () -> result[0] = task.execute());
		// An interrupted batch is expected to report status 4, after exactly two confirm-bean
		// runs.
		assertEquals(4, new TaskResultWrapper(result[0]).getStatus());
		assertEquals(2, runs[0]);
	}

	@Test
	public void listReportWritesEveryRowOrFails() throws Throwable {
		// Held in an array so the anonymous task sees the column list changed later in the test.
		String[][] columns = { { "X", null } };
		AListReportTask task = new AListReportTask() {
			protected String createSQLStatement() {
				return null;
			}

			protected String[] getDisplayColumns() {
				return columns[0];
			}

			protected void filterHeader(HSSFWorkbook wb, HSSFSheet sheet, HSSFRow header) {
			}

			protected void filterRow(HSSFWorkbook wb, HSSFSheet sheet, HSSFRow header, HSSFRow row) {
			}
		};
		AppTestSupport.inRequest(app, () -> {
			try (java.sql.Connection conn = ((DataSource) Application.getSpringContext().getBean("dataSource_dsc")).getConnection()) {
				// a header row and a style row
				HSSFWorkbook template = new HSSFWorkbook();
				// Row 1 of the template holds the style cell, and row 0 is left for the header.
				template.createSheet().createRow(1).createCell(0).setCellValue("style");
				// SYSTEM_RANGE gives X from 1 to 33000, so the data runs past row index 32767.
				File file = task.fillXls(conn.createStatement().executeQuery("SELECT X FROM SYSTEM_RANGE(1, 33000)"), template);
				HSSFSheet sheet = new HSSFWorkbook(new FileInputStream(file)).getSheetAt(0);
				// Header row 0 plus 33000 data rows makes 33000 the last index, and that row must
				// hold the value 33000.
				assertEquals(33000, sheet.getLastRowNum());
				assertEquals(33000, sheet.getRow(33000).getCell(0).getNumericCellValue(), 0);

				// without a style row every column must be read
				columns[0] = new String[] { "Y" };
				HSSFWorkbook plain = new HSSFWorkbook();
				plain.createSheet();
				// The query returns only column X while the display column is Y, so filling is
				// expected to throw.
				assertThrows(Exception.class, () -> task.fillXls(conn.createStatement().executeQuery("SELECT X FROM SYSTEM_RANGE(1, 3)"), plain));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	@Test
	public void writerReportFailsWhenTheOfficeCannotStart() throws Throwable {
		Class.forName(AOODocReportTask.class.getName()); // reads the office folder from the settings
		// The current value is saved and then replaced by a folder that does not exist.
		String dir = System.getProperty("com.sun.star.lib.loader.unopath");
		System.setProperty("com.sun.star.lib.loader.unopath", new File("no-office").getAbsolutePath());
		try {
			// Creating the example task must fail with "Unable to start OpenOffice".
			assertEquals("Unable to start OpenOffice", assertThrows(IllegalStateException.class, ExampleOODocReportTask::new).getMessage());
		} finally {
			// Restores the saved value for the other tests.
			System.setProperty("com.sun.star.lib.loader.unopath", dir);
		}
	}

	@Test
	public void writerReportClosesItsDocumentWhenFillingFails() throws Throwable {
		// Runs only where the configured OpenOffice folder contains soffice.
		Assume.assumeTrue(new File(ContextUtil.getOptionalParams().get("openofficeInstallDir"), "soffice").exists());
		XComponent[] doc = new XComponent[1];
		AOODocReportTask task = new ExampleOODocReportTask() {
			// Keeps the document the task opened, then fails as if no rows were found.
			protected void fillOdt(ResultSet rs, XComponent xComponent) {
				doc[0] = xComponent;
				throw new IllegalStateException("no rows");
			}
		};
		assertThrows(IllegalStateException.class, () -> task.fill("word", ReportFileManager.getReportFormatFolder("ExampleItemDoc.ott"), null));
		// Using the kept document after the failed fill must throw DisposedException, which shows
		// fill closed it.
		assertThrows(DisposedException.class, () -> UnoRuntime.queryInterface(XModel.class, doc[0]).getURL());
	}
}
