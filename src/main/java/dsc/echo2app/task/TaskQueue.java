/*
 * Stores, reads and deletes task rows of the SYS_TASK_SCHEDULE table through one DAO and one
 * connection manager, both bound to the "dataSource_system" data source. Each public method first
 * sets the DAO's supported class to SYS_TASK_SCHEDULE and only then queries or writes. enqueue
 * writes a new row with status 0, priority 10 and a generated job id, and reports the outcome in a
 * TaskResultWrapper. dequeue picks the best due row with status 0 but leaves it unchanged in the
 * database, so the row stays status 0 until changes are saved, for example through updateTaskInfo.
 * clear removes old rows whose status is not 0, along with their output files.
 */
package dsc.echo2app.task;

import dsc.dao.IConnectionManager;
import dsc.dao.IGenericDAO;
import dsc.echo2app.Application;
import dsc.echo2app.ReportFileManager;
import dsc.echo2app.schedule.SYS_TASK_SCHEDULE;
import dsc.service.KeyNumberGenerator;
import dsc.util.function.DateStringUtil;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.dao.DataAccessException;

public class TaskQueue
{
    private static final Log logger = LogFactory.getLog(TaskQueue.class);

    /**
     * CommonMsg messages for the current application locale, used here only for the enqueue
     * failure text.
     */
    protected ResourceBundle resourceBundle;

    private IConnectionManager connectionManager;

    /**
     * Selects both the DAO and the raw JDBC connection, so both always point at the same data
     * source.
     */
    private String connName = "dataSource_system"; // 系统数据源的名字

    private IGenericDAO<SYS_TASK_SCHEDULE, String> dao;

    public TaskQueue(IConnectionManager connMgr)
    {
        connectionManager = connMgr;
        dao = connectionManager.getDaoByDSName(connName);
        // With no current application instance, the JVM default locale picks the bundle instead.
        if (Application.getApp() != null)
        {
            resourceBundle = ResourceBundle.getBundle("dsc.echo2app.resource.localization.CommonMsg", Application.getApp().getLocale());
        }
        else
        {
            resourceBundle = ResourceBundle.getBundle("dsc.echo2app.resource.localization.CommonMsg", Locale.getDefault());
        }
    }

    public IConnectionManager getConnectionManager()
    {
        return connectionManager;
    }

    /**
     * The DAO is fetched again so that it comes from the new manager and not from the one it
     * replaces.
     */
    public void setConnectionManager(IConnectionManager connectionManager)
    {
        this.connectionManager = connectionManager;
        dao = connectionManager.getDaoByDSName(connName);
    }

    /**
     * 向队列里插入一个新的任务。
     * 
     * @param taskInfo
     *            任务信息。
     * @return 插入结果，成功时结果为jobId，失败时为错误信息。
     */
    public TaskResultWrapper enqueue(TaskInfoWrapper taskInfo)
    {
        dao.setSupportsClass(SYS_TASK_SCHEDULE.class);
        TaskResultWrapper taskResultWrapper = new TaskResultWrapper();
        Connection conn = null;
        try
        {
            // A raw connection is opened only to generate the job id; the row itself is saved
            // through the DAO.
            conn = connectionManager.getConnectionByDSName(connName);
            String jobId = createJobId(conn, taskInfo.getTaskId());
            taskInfo.setJobId(jobId);

            // 初始化任务信息
            SYS_TASK_SCHEDULE dataObject = new SYS_TASK_SCHEDULE();
            // saveToSchedule runs first so that the job id, status 0, priority 10 and version 0
            // set next replace whatever it copied from the caller.
            taskInfo.saveToSchedule(dataObject);
            dataObject.setJOB_ID(jobId);
            dataObject.setTASK_STATUS(0);
            dataObject.setTASK_PRIORITY(10);
            dataObject.setVERSION(new Integer(0));

            try
            {
                // A save failure is caught here and returned as status 3 with the failure message,
                // and the finally block still closes the connection.
                dao.save(dataObject);
                taskResultWrapper.setStatus(0);
                taskResultWrapper.setResult(jobId);
            }
            catch (DataAccessException e)
            {
                StackTraceElement[] ste = e.getStackTrace();
                // If the exception has no message, its toString is used as the first line;
                // otherwise its class and message are used, followed by at most 50 stack frames,
                // so a 120-frame trace adds 50 lines.
                StringBuffer sb = new StringBuffer(e.getMessage() == null ? e + "" : e.getClass() + ": " + e.getMessage()).append('\n');
                int n = Math.min(ste.length, 50);
                for (int i = 0; i < n; i++)
                    sb.append(ste[i].toString()).append('\n');
                taskResultWrapper.setStatus(3);
                taskResultWrapper.setResult(resourceBundle.getString("TaskQueue.MSG_EnqueueFailed") + ":\n" + sb);

                return taskResultWrapper;
            }

        }
        catch (Exception e)
        {
            // Catches failures while opening the connection or generating the id, and formats them
            // the same way as save failures.
            logger.debug("", e);

            StackTraceElement[] ste = e.getStackTrace();
            StringBuffer sb = new StringBuffer(e.getMessage() == null ? e + "" : e.getClass() + ": " + e.getMessage()).append('\n');
            int n = Math.min(ste.length, 50);
            for (int i = 0; i < n; i++)
                sb.append(ste[i].toString()).append('\n');
            taskResultWrapper.setStatus(3);
            taskResultWrapper.setResult(resourceBundle.getString("TaskQueue.MSG_EnqueueFailed") + ":\n" + sb);

            return taskResultWrapper;
        }
        finally
        {
            // Runs on every path, including both early returns; errors while closing are swallowed
            // so they cannot replace the result already built.
            try
            {
                if (conn != null)
                {
                    connectionManager.closeConnection(conn);
                    conn = null;
                }
            }
            catch (Exception e)
            {
            }
        }

        return taskResultWrapper;
    }

    /**
     * 从队列里取出一个可用的任务。
     * 
     * @param performer
     *            执行者，不能为空。
     * @param category
     *            任务类别，为null表示不限制。
     * @param company
     *            创建者公司，为null表示不限制。
     * @return TaskInfoWrapper，如果没有可用的任务，则返回null。
     * @throws SQLException
     */
    public TaskInfoWrapper dequeue(String performer, String category, String company) throws SQLException
    {
        dao.setSupportsClass(SYS_TASK_SCHEDULE.class);
        // The same timestamp is both the cutoff for due tasks and the begin time recorded on the
        // returned wrapper.
        String beginTime = DateStringUtil.format(new Date()); // 执行开始时间
        // 取出可以执行的任务
        List params = new ArrayList();
        // Parameter order must match the placeholders: status, time and performer, then company
        // and category only when they are not null, in the same order as the optional clauses
        // appended to the query.
        params.add(new Integer(0));
        params.add(beginTime);
        params.add(performer);
        if (company != null)
        {
            params.add(company);
        }
        if (category != null)
        {
            params.add(category);
        }

        // Rows with a null performer match any performer; up to 1000 rows are read, sorted by
        // ascending priority and then schedule time, so a row with priority 5 at 10:00 beats a row
        // with priority 10 at 09:00.
        List<SYS_TASK_SCHEDULE> list = dao.find(1000, "from SYS_TASK_SCHEDULE where TASK_STATUS=? and TASK_SCHEDULE_TIME<=? "
                + "and (TASK_PERFORMER=?" + " or TASK_PERFORMER is null) " + (company != null ? " and CREATOR_COMPANY=?" : "")
                + (category != null ? " and TASK_CATEGORY=?" : "") + " order by TASK_PRIORITY, TASK_SCHEDULE_TIME", params.toArray());

        if (list.size() > 0)
        { // 当前条件下具有最小优先级的任务
            SYS_TASK_SCHEDULE dataObject = list.get(0);
            TaskInfoWrapper taskInfo = new TaskInfoWrapper();
            taskInfo.loadFromSchedule(dataObject);
            // Performer and begin time are set only on the wrapper; nothing is written back here.
            taskInfo.setPerformer(performer);
            taskInfo.setBeginTime(beginTime);
            return taskInfo;
        }
        return null;
    }

    public void updateTaskInfo(TaskInfoWrapper taskInfo)
    {
        dao.setSupportsClass(SYS_TASK_SCHEDULE.class);
        // Loads the row by primary key, copies the wrapper fields over it and updates it, so the
        // row must already exist.
        SYS_TASK_SCHEDULE dataObject = dao.findById(taskInfo.getJobId());
        taskInfo.saveToSchedule(dataObject);
        dao.update(dataObject);
    }

    /**
     * 通过jobId获取任务信息。
     */
    public TaskInfoWrapper getTaskInfo(String jobId)
    {
        dao.setSupportsClass(SYS_TASK_SCHEDULE.class);
        // Only the first matching row is used; null means the job id is unknown.
        List<SYS_TASK_SCHEDULE> list = dao.find(1000, "from SYS_TASK_SCHEDULE where JOB_ID=?", new Object[]
        {jobId});
        if (list.size() > 0)
        {
            SYS_TASK_SCHEDULE dataObject = list.get(0);
            TaskInfoWrapper taskInfo = new TaskInfoWrapper();
            taskInfo.loadFromSchedule(dataObject);
            return taskInfo;
        }
        return null;
    }

    /**
     * 获取一段时间内计划排队的任务
     */
    public List<TaskInfoWrapper> getWaitings(int daysNextToday)
    {
        dao.setSupportsClass(SYS_TASK_SCHEDULE.class);
        Calendar cal = Calendar.getInstance();
        // The cutoff is now plus the given days, so 3 returns every status-0 row scheduled up to
        // three days ahead, including overdue ones, ordered by time before priority.
        cal.add(Calendar.DATE, daysNextToday);
        String farest = DateStringUtil.format(cal.getTime());
        List<SYS_TASK_SCHEDULE> list = dao
                .find(1000,
                        "from SYS_TASK_SCHEDULE where TASK_SCHEDULE_TIME <= ? and TASK_STATUS = ? order by TASK_SCHEDULE_TIME, TASK_PRIORITY",
                        farest, 0);
        List<TaskInfoWrapper> taskInfos = new ArrayList<TaskInfoWrapper>();
        TaskInfoWrapper wrapper;

        for (SYS_TASK_SCHEDULE dataObject : list)
        {
            wrapper = new TaskInfoWrapper();
            wrapper.loadFromSchedule(dataObject);
            taskInfos.add(wrapper);
        }
        return taskInfos;
    }

    /**
     * 获取某个执行者已经完成的任务
     * 
     */
    public List<TaskInfoWrapper> getFinished(String performer)
    {
        dao.setSupportsClass(SYS_TASK_SCHEDULE.class);
        // Returns rows of this performer whose status is neither 0 nor 1.
        List<SYS_TASK_SCHEDULE> list = dao
                .find(1000,
                        "from SYS_TASK_SCHEDULE where (TASK_STATUS != ? and TASK_STATUS != ?) and TASK_PERFORMER = ? order by TASK_SCHEDULE_TIME, TASK_PRIORITY",
                        0, 1, performer);
        List<TaskInfoWrapper> taskInfos = new ArrayList<TaskInfoWrapper>();
        TaskInfoWrapper wrapper;

        for (SYS_TASK_SCHEDULE dataObject : list)
        {
            wrapper = new TaskInfoWrapper();
            wrapper.loadFromSchedule(dataObject);
            taskInfos.add(wrapper);
        }
        return taskInfos;
    }

    /**
     * 删除m天前已经完成的工作，同时删除其中的文件
     * 
     * @param daysBeforeToday
     */
    public void clear(int daysBeforeToday)
    {
        dao.setSupportsClass(SYS_TASK_SCHEDULE.class);
        Calendar cal = Calendar.getInstance();
        // The cutoff is now minus the given days, so 7 selects rows with a status other than 0
        // that were scheduled at or before one week ago; at most 1000 rows are handled per call.
        cal.add(Calendar.DATE, -daysBeforeToday);
        String farest = DateStringUtil.format(cal.getTime());
        // 该计划时间之前所有非等待状态的任务
        List<SYS_TASK_SCHEDULE> list = dao
                .find(1000,
                        "from SYS_TASK_SCHEDULE where TASK_SCHEDULE_TIME <= ? and TASK_STATUS != ? order by TASK_PRIORITY, TASK_SCHEDULE_TIME",
                        farest, 0);

        for (SYS_TASK_SCHEDULE dataObject : list)
        {
            TaskInfoWrapper wrapper = new TaskInfoWrapper();
            wrapper.loadFromSchedule(dataObject);
            String outputFile = wrapper.getOutputFile();
            if (outputFile != null)
            {
                // outputFile是用;分隔的路径和文件名
                outputFile = outputFile.substring(outputFile.lastIndexOf(';') + 1);
                File resultFile = ReportFileManager.getOutputReportFile(outputFile);
                // A file that cannot be deleted now is marked to be deleted when the JVM exits.
                if (!resultFile.delete())
                {
                    resultFile.deleteOnExit();
                }
            }
        }

        // Every selected row is deleted, whether or not its file was removed.
        dao.deleteAll(list);
    }

    /**
     * 设置任务的优先级
     * 
     * @param jobId
     *            JOB_ID
     * @param priority
     *            TASK_PRIORITY
     */
    public void setPriority(String jobId, int priority)
    {
        dao.setSupportsClass(SYS_TASK_SCHEDULE.class);
        // An unknown job id leaves everything unchanged.
        List<SYS_TASK_SCHEDULE> list = dao.find(1000, "from SYS_TASK_SCHEDULE where JOB_ID=?", new Object[]
        {jobId});
        if (list.size() > 0)
        {
            SYS_TASK_SCHEDULE dataObject = list.get(0);
            dataObject.setTASK_PRIORITY(priority);
            dao.update(dataObject);
        }
    }

    /**
     * 生成标识符
     * 
     * @param conn
     *            数据库连接
     * @param taskId
     *            模块号
     * @return 字符串类型的标识符
     */
    private String createJobId(Connection conn, String taskId)
    {
        Map<String, Object> keys = new HashMap<String, Object>();
        Map<String, Object> filters = new HashMap<String, Object>();
        String format = "$Y{4}$M{2}$D{2}$S{6}";
        String table = "SYS_TASK_SCHEDULE";
        String column = "JOB_ID";

        // The number is generated over the JOB_ID column of SYS_TASK_SCHEDULE on the given
        // connection, with step 1 and empty key and filter maps.
        return KeyNumberGenerator.generateNumber(conn, format, 1L, table, column, keys, filters, true, false);
    }

}
