/*
 * Runs a task by mapping its ID to a class name listed in a classpath properties file, loaded once
 * per class load. executeTask instantiates that class as an ATask, copies in the connection
 * manager and the wrapper's fields, runs it, and parses its output into a TaskResultWrapper.
 * Lookup, loading and execution failures are returned as status 3 with a message instead of being
 * thrown.
 */
package dsc.echo2app.task;

import dsc.dao.IConnectionManager;
import dsc.echo2app.task.event.TaskListener;

import java.text.MessageFormat;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 任務管理程式
 */
public class TaskManager {

	private static final Log logger = LogFactory.getLog(TaskManager.class);
	
	/**
	 * Maps task IDs to class names and is shared by every TaskManager instance.
	 */
	private static final Properties registedTask = new Properties();
	
	static {
		try {
			ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
			registedTask.load(classLoader.getResourceAsStream("conf/TaskIDClass.properties"));
		}
		catch (Exception e) {
			// A missing or unreadable file is only logged. It can leave the map empty or partial,
			// and an unmapped task ID then gets status 3 from executeTask.
			logger.error("", e);
		}
	}

	public TaskManager(IConnectionManager connectionManager) {
		this.connectionManager = connectionManager;
	}
	
	private IConnectionManager connectionManager;
	
	public IConnectionManager getConnectionManager() {
		return connectionManager;
	}

	public void setConnectionManager(IConnectionManager connectionManager) {
		this.connectionManager = connectionManager;
	}

	/**
	 * 執行任務
	 * @param taskInfoWrapper 要執行的任務資訊
	 * @return 任務處理結果
	 */
	public TaskResultWrapper executeTask(
		TaskInfoWrapper taskInfoWrapper, String jobID, TaskListener listener
	) {
		TaskResultWrapper resultWrapper = new TaskResultWrapper();
		String            taskID        = taskInfoWrapper.getTaskId();
    String            className     = null;
		try {
			// An ID that is unmapped or maps to an empty string returns status 3 without loading
			// any class.
			className = registedTask.getProperty(taskID);
			if (className == null || className.equals("")) {
				resultWrapper.setStatus(3);
				resultWrapper.setResult(MessageFormat.format(
						"無法取得[{0}]作業類別資訊", new Object[] {taskID}));
				return resultWrapper;
			}
			ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
			Class       cls         = classLoader.loadClass(className);
			if (cls == null) {
				resultWrapper.setStatus(3);
				resultWrapper.setResult(MessageFormat.format(
						"無法載入[{0}]作業. (class:{1})", new Object[] {taskID, className}));
				return resultWrapper;
			}
			// The class needs an accessible no-argument constructor and must extend ATask.
			// Otherwise the exception becomes a status-3 result.
			ATask task = (ATask) cls.newInstance();
			task.setConnectionManager(connectionManager);
			task.setTaskId(taskID);
      // The job ID comes from the argument, not from the wrapper's jobId field.
      task.setJobId(jobID);
			task.setType(taskInfoWrapper.getType());
			task.setCompany(taskInfoWrapper.getCompanyId());
			task.setUser(taskInfoWrapper.getUserId());
			task.setUserName(taskInfoWrapper.getUserName());
			task.setEmail(taskInfoWrapper.getEmail());
			task.setParameters(taskInfoWrapper.getParameter());
            if (listener != null)
                task.addTaskListener(listener);
			// The text returned by execute is parsed as the result description.
			resultWrapper.loadDescription(task.execute());
			return resultWrapper;
		}
		catch (Exception e) {
			logger.debug("", e);
			StackTraceElement[] ste = e.getStackTrace();
			// When there is no message, toString is used; otherwise the class and the message are
			// joined. At most 50 frames follow, one per line, so a 120-frame trace keeps only its
			// first 50.
			StringBuffer        sb  = new StringBuffer(e.getMessage() == null ? "" + e : (e.getClass() + ": " + e.getMessage()));
			sb.append('\n');
			for (int i = 0, n = Math.min(ste.length, 50); i < n; i++) {
				sb.append(ste[i].toString()).append('\n');
			}
			resultWrapper.setStatus(3);
			resultWrapper.setResult(sb.toString());
			return resultWrapper;
        }
	}
	
}
