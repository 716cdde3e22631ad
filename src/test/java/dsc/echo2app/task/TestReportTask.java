package dsc.echo2app.task;

import dsc.util.function.UUID;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.sql.ResultSet;
import java.util.Properties;

/**
 * A text report of the user names, registered under task ID TESTRPT for the tests only. Report
 * type "text" is supported; any other fails as AReportTask fails it.
 */
public class TestReportTask extends AReportTask
{
	public static final String TASK_ID = "TESTRPT";

	public TestReportTask()
	{
		supportedTypes.put("text", new String[] { "text/plain", "txt" });
	}

	/**
	 * Adds TESTRPT to the task IDs TaskManager has read from conf/TaskIDClass.properties.
	 */
	public static void register() throws Exception
	{
		Field field = TaskManager.class.getDeclaredField("registedTask");
		field.setAccessible(true);
		((Properties) field.get(null)).setProperty(TASK_ID, TestReportTask.class.getName());
	}

	/**
	 * The parameters of a run: report type, and "." as the format, which names the format folder
	 * itself (this task reads no template).
	 */
	public static String parameters(String reportType)
	{
		ReportParameterWrapper wrapper = new ReportParameterWrapper();
		wrapper.setReportFormat(".");
		wrapper.setReportType(reportType);
		return wrapper.createParameterDescription();
	}

	/**
	 * A queued run of this task by admin of company DSC, as TaskExecuter fills it in.
	 */
	public static TaskInfoWrapper job(String reportType, String scheduleTime)
	{
		TaskInfoWrapper info = new TaskInfoWrapper();
		info.setTaskId(TASK_ID);
		info.setProgId(TASK_ID);
		info.setTitle("Test report");
		info.setCategory("R");
		info.setSchDateTime(scheduleTime);
		info.setCompanyId("DSC");
		info.setUserId("admin");
		info.setUserName("Administrator");
		info.setParameter(parameters(reportType));
		return info;
	}

	@Override
	protected String createSQLStatement()
	{
		return "SELECT USER_NAME FROM SYS_USER ORDER BY USER_ID";
	}

	@Override
	protected File fill(String type, File formatFile, ResultSet rs) throws Exception
	{
		File file = new File(System.getProperty("java.io.tmpdir"), UUID.generate());
		FileWriter writer = new FileWriter(file);
		while (rs.next())
			writer.write(rs.getString(1) + "\n");
		writer.close();
		return file;
	}
}
