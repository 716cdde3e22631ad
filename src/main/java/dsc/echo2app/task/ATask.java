/*
 * Base of the tasks: a subclass supplies execute, which returns an XML description of its result,
 * while the setters give it the connection manager, task and job ids, type, company, user and the
 * XML parameters it reads. Listeners are only collected here, for subclasses to notify. The two
 * protected query helpers form a pair: executeQuery hands back an open result set whose statement
 * stays open until closeResultSet closes both.
 */
package dsc.echo2app.task;

import dsc.dao.IConnectionManager;
import dsc.echo2app.task.event.TaskListener;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 任務基礎類別. TaskManager 以無參數建構子建立任務, 設定執行資訊後呼叫 execute.
 */
public abstract class ATask
{
	/**
	 * Uses getClass(), so the log is named after the concrete task subclass.
	 */
	protected final Log logger = LogFactory.getLog(getClass());

	protected IConnectionManager connectionManager;
	protected String taskId;
	protected String jobId;
	protected int type;
	protected String companyID;
	protected String userID;
	protected String userName;
	protected String email;
	/**
	 * 任務參數描述 (XML)
	 */
	protected String parameters;
	protected List<TaskListener> taskListeners = new ArrayList<TaskListener>();
	/**
	 * 中斷時由子類別回傳狀態 4 與中斷說明
	 */
	protected boolean interrupted = false;
	protected String interruptedDescription;

	public ATask()
	{
	}

	/**
	 * 執行任務
	 * @return 執行結果描述 (XML)
	 */
	public abstract String execute();

	public void setConnectionManager(IConnectionManager connectionManager)
	{
		this.connectionManager = connectionManager;
	}

	public String getTaskId()
	{
		return taskId;
	}

	public void setTaskId(String taskId)
	{
		this.taskId = taskId;
	}

	public String getJobId()
	{
		return jobId;
	}

	public void setJobId(String jobId)
	{
		this.jobId = jobId;
	}

	/**
	 * 0: 實時執行, 其餘: 排程執行
	 */
	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public void setCompany(String companyID)
	{
		this.companyID = companyID;
	}

	public String getUser()
	{
		return userID;
	}

	public void setUser(String userID)
	{
		this.userID = userID;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public void setParameters(String parameters)
	{
		this.parameters = parameters;
	}

	public void addTaskListener(TaskListener listener)
	{
		taskListeners.add(listener);
	}

	/**
	 * Runs the query with no row limit.
	 */
	protected ResultSet executeQuery(Connection conn, String sql, Object[] params) throws SQLException
	{
		return executeQuery(conn, sql, params, 0);
	}

	/**
	 * 以參數執行查詢, maxRows 為 0 時不限筆數. 結果集以 closeResultSet 連同其 Statement 關閉.
	 */
	protected ResultSet executeQuery(Connection conn, String sql, Object[] params, int maxRows) throws SQLException
	{
		// The statement is closed here only when binding or execution fails; on success it lives
		// on with the returned result set.
		PreparedStatement ps = conn.prepareStatement(sql);
		try
		{
			if (params != null)
			{
				// Binds in order to 1-based JDBC positions: params[0] fills the first "?".
				for (int i = 0; i < params.length; i++)
					ps.setObject(i + 1, params[i]);
			}
			// A negative limit is clamped to 0, so -5 means no limit, just as 0 does.
			ps.setMaxRows(Math.max(maxRows, 0));
			return ps.executeQuery();
		}
		catch (SQLException e)
		{
			ps.close();
			throw e;
		}
	}

	protected void closeResultSet(ResultSet rs) throws SQLException
	{
		if (rs == null)
			return;
		// The statement is read before rs.close, since a closed result set may refuse
		// getStatement.
		Statement st = rs.getStatement();
		rs.close();
		if (st != null)
			st.close();
	}
}
