package dsc.echo2app.task;

import dsc.echo2app.Application;
import dsc.util.function.DateStringUtil;

import java.util.Date;

import nextapp.echo2.app.ApplicationInstance;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 排程任務執行者: a Spring bean (init-method start, destroy-method stop) whose thread polls
 * TaskQueue every few seconds and runs each waiting job whose schedule time has come.
 */
public class TaskPerformer implements ApplicationContextAware, Runnable
{
	private static final Log logger = LogFactory.getLog(TaskPerformer.class);

	private static final long INTERVAL = 3000L;

	private static final String PERFORMER = "TaskPerformer";

	private ApplicationContext context;

	private volatile Thread thread;

	public void setApplicationContext(ApplicationContext context)
	{
		this.context = context;
	}

	public void start()
	{
		thread = new Thread(this, PERFORMER);
		thread.setDaemon(true);
		thread.start();
	}

	public void stop()
	{
		Thread t = thread;
		thread = null;
		t.interrupt();
	}

	public void run()
	{
		// Application reads the Spring context from the active instance, so this thread gets one of
		// its own to serve as the tasks' connection manager.
		Application app = new Application();
		app.setContextProperty("ctx", context);
		ApplicationInstance.setActive(app);
		while (thread == Thread.currentThread())
		{
			try
			{
				// The first poll waits for the Spring context to finish starting.
				Thread.sleep(INTERVAL);
				TaskQueue queue = new TaskQueue(app);
				while (performNext(queue))
					;
			}
			catch (InterruptedException e)
			{
				return;
			}
			catch (Throwable e)
			{
				// The loop goes on with the next poll.
				logger.error("", e);
			}
		}
	}

	/**
	 * Runs the first due job, if any, and stores its result, status, end time and output file.
	 */
	boolean performNext(TaskQueue queue) throws Exception
	{
		TaskInfoWrapper info = queue.dequeue(PERFORMER, null, null);
		if (info == null)
			return false;
		// 1: 執行中 (dequeue has set the performer and begin time)
		info.setStatus(1);
		queue.updateTaskInfo(info);

		TaskResultWrapper result = new TaskManager(queue.getConnectionManager()).executeTask(info, info.getJobId(), null);
		// 2: 成功, 4: 已中斷, anything else counts as failed (3)
		if (result.getStatus() != 2 && result.getStatus() != 4)
			result.setStatus(3);
		info.setStatus(result.getStatus());
		info.setResult(result.createDescription());
		info.setEndTime(DateStringUtil.format(new Date()));
		// A successful job of any category but batch ("B") leaves its report file (see TaskSchedule)
		if (result.getStatus() == 2 && !"B".equalsIgnoreCase(info.getCategory()))
			info.setOutputFile(result.getResult());
		queue.updateTaskInfo(info);
		return true;
	}
}
