/*
 * Runs one report end to end. execute checks the export type against supportedTypes and that the
 * format file exists, then opens a connection for the company and builds the filter predicate and
 * parameters from the query conditions. It then runs the subclass's SQL and passes the result set
 * through fill, then export, then save. Each outcome is returned as a description string: status 2
 * means success, 3 error, 4 interrupted. Subclasses fill supportedTypes in their constructors and
 * read filter and filterParams while building their SQL.
 */
package dsc.echo2app.task;

import dsc.echo2app.ReportFileManager;
import dsc.echo2app.program.QueryHelper;
import dsc.echo2app.task.event.TaskEvent;
import dsc.echo2app.task.event.TaskListener;
import dsc.echo2app.task.util.TaskXmlHandler;
import dsc.util.function.ContextUtil;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class AReportTask extends ATask
{
	/**
	 * Set by execute from the query conditions before createSQLStatement runs, so subclasses can
	 * splice it into their SQL.
	 */
	protected String filter = "";
	protected static boolean debug = false;
	/**
	 * Positional values for the "?" marks in filter, in the same order.
	 */
	protected Object[] filterParams = null;
	protected TaskResultWrapper resultWrapper = new TaskResultWrapper();
	protected ReportParameterWrapper paramWrapper;
	/**
	 * Open only while execute runs; the finally block closes it and sets it back to null.
	 */
	protected Connection conn;
	/**
	 * Maps each export type to {MIME type, file extension}.
	 */
	protected Map<String, String[]> supportedTypes = new HashMap<String, String[]>();
	
	
	/**
	 * 判断当前Task是否支持该导出类型
	 * 
	 * @param type 导出类型
	 * @return true本地支持该种格式的导出
	 */
	public boolean isSupportedExportType(String type)
	{
		return supportedTypes.containsKey(type);
	}
	
	/**
	 * 创建数据查询语句
	 * 
	 * @return 查询语句
	 */
	protected abstract String createSQLStatement();

	/**
	 * （必须）填充数据
	 * 
	 * @param type 导出类型
	 * @param formatFile 报表格式文件
	 * @param rs 数据集
	 * @return 填充完毕后的导出文件
	 */
	protected abstract File fill(String type,File formatFile, ResultSet rs) throws Exception;
	
	/**
	 * （可选）将填充Task里的数据填充好的文件进行转换生成其他格式的报表
	 * 
	 * @param type 导出类型
	 * @param fillResult 填充Task里的数据填充好的文件
	 * @return 填充Task里的数据填充好的文件转化成其他格式文件
	 */
	protected File export(String type, File fillResult) throws IOException
	{
		// The default keeps the filled file as the final report.
		return fillResult;
	}
	

	public final String execute()
	{
		// Fresh wrappers on each run keep a previous status or parameter set from leaking into
		// this one.
		resultWrapper=  new TaskResultWrapper();
		
		paramWrapper = new ReportParameterWrapper();
		// 装入参数描述
		paramWrapper.loadParameterDescription(parameters);
		String reportType = paramWrapper.getReportType();
		String reportFormat = paramWrapper.getReportFormat();
		int maxRow = paramWrapper.getMaxRow();

		// 验证当前导出类型是否被支持
		if (!isSupportedExportType(reportType))
		{
			// 3: 错误
			resultWrapper.setStatus(3);
			resultWrapper.setResult("Not supported type: " + reportType);
			return resultWrapper.createDescription();
		}

		// A missing format file fails with status 3 before any connection is opened.
		File formatFile = ReportFileManager.getReportFormatFolder(reportFormat);
		if (!formatFile.exists())
		{
			resultWrapper.setStatus(3);
			resultWrapper.setResult("formatFile: " + formatFile + " doesn't exist!");
			return resultWrapper.createDescription();
		}

		ResultSet resultSet = null;
		try
		{
			// 建立Connection连接
    	    conn = connectionManager.getConnection(companyID);
			// 返回的是null
    	    if(conn == null)
    	    {
    	    	resultWrapper.setStatus(3);
    			resultWrapper.setResult("database connection is null");
    			return resultWrapper.createDescription();
    	    }
			Iterator i = taskListeners.iterator();
			while (i.hasNext())
			{
				((TaskListener) i.next()).progressStart(new TaskEvent(this, 1));
			}
            // Must run before createSQLStatement, since subclasses read filter and filterParams
            // there.
            filter = QueryHelper.getPredicate(paramWrapper.getQryConditionList());
            filterParams = QueryHelper.getParameters(paramWrapper.getQryConditionList()).toArray();
            
			
            if (debug) 
			{
            	for (int index = 0; index < filterParams.length; index++) 
            	{
            		System.out.println(filterParams[index]);
            	}	
			}
			
			String sqlStatement = createSQLStatement();
			// 构建数据集
			resultSet = executeQuery(conn, sqlStatement, filterParams, maxRow);
			// 用数据源   格式化文件里       填充数据
			File fillResult = fill(reportType,formatFile, resultSet);
			
	        // Checked only after fill returns, so an interrupted run still fills the whole file
	        // and leaves it in the temp folder.
	        if (interrupted)
	        {
	            // 4: 已中断
	            resultWrapper.setStatus(4);
	            resultWrapper.setResult(interruptedDescription);
	            return resultWrapper.createDescription();
	        }

			if (fillResult == null || !fillResult.exists())
			{
				resultWrapper.setStatus(3);
				resultWrapper.setResult("Report fill failed!");
				return resultWrapper.createDescription();
			}
			// 转化成其他的任意格式
			File exportFile = export(reportType, fillResult);
			// On success, save's description is returned and resultWrapper is not used.
			return  save(exportFile);
		}
		catch (Exception e)
		{
			logger.debug("",e);
			StackTraceElement[] ste = e.getStackTrace();
			// Starts with the message, or with the exception text when there is no message, then
			// adds up to 50 stack frames; a trace of 80 frames reports only the first 50.
			StringBuffer sb = new StringBuffer(e.getMessage() == null ? e + "" : ( e.getClass()+": " + e.getMessage())).append('\n');
			int n = Math.min(ste.length, 50);
			for (int i = 0; i < n; i++)
				sb.append(ste[i].toString()).append('\n');
			resultWrapper.setStatus(3);
			resultWrapper.setResult(sb.toString());
			return  resultWrapper.createDescription();
		}
		finally
		{
			// Close errors are dropped so they cannot replace the result already being returned.
			try
			{
			    // 关闭ResultSet对象
				closeResultSet(resultSet);
				// 关闭连接
				if(conn != null) {
				    ContextUtil.closeConnection(conn);
				    conn = null;
				}				
			}
			catch (Exception e)
			{
			}
			// Sent from finally, so it also fires when the connection was null, even though no
			// progressStart was sent.
			Iterator i = taskListeners.iterator();
			while (i.hasNext())
			{
				((TaskListener) i.next()).progressEnd(new TaskEvent(this, 1));
			}
		}
	}
		
	/**
	 * The final name is "user;mime;tempName.extension" encoded as UTF-8, e.g. admin, excel and abc
	 * give "admin%3Bapplication%2Fmsexcel%3Babc.xls".
	 */
	protected final String save(File exportFile)
	{
		
		try
		{
			if (exportFile != null)
			{
				// 退出时删除临时文件
				exportFile.deleteOnExit();
				// 0 是 MIME 类型，1 是扩展名
				String[] mimetype_extension = supportedTypes.get(paramWrapper.getReportType());
				// 目标文件   文件的情况
				File saveFile = new File(exportFile.getParentFile(), URLEncoder
						.encode(new StringBuilder(String.valueOf(getUser())).append(";").append(mimetype_extension[0]).append(";").append(exportFile.getName()).append(".").append(
								mimetype_extension[1]).toString(), "UTF-8"));
				String filename = saveFile.getName();
				// 0: 临时报表，其余: 输出报表
				switch (getType())
				{
					case 0:
						// If either save call returns false, control falls through to "save report
						// file failed!".
						if(ReportFileManager.saveTempReportFile(exportFile, saveFile))
						{
							// 2: 成功
							return TaskXmlHandler.createResultDescription(2, filename);
						}
						break;
					default:
						if (ReportFileManager.saveOutputReportFile(exportFile, saveFile))
						{
							return TaskXmlHandler.createResultDescription(2, filename);
						}
						break;
				}
				return TaskXmlHandler.createResultDescription(3, "save report file failed!");
			}
			else
			{
				return TaskXmlHandler.createResultDescription(3, "export file is null!");
			}
		}
		catch (Exception e)
		{
		    logger.debug("",e);
			return TaskXmlHandler.createResultDescription(3, e.getMessage());
		}
	}
    
	/**
	 * A null value gives ""; a Clob is read in full, and if that read fails it falls back to
	 * toString().
	 */
	protected String getValue(Object value)
    {
        if (value == null)
            return "";
        else if (value instanceof String)
        {
            return (String) value;
        }
        else if (value instanceof Clob)
        {
            try
            {
                Clob clob = (Clob) value;
                return clob.getSubString(1, (int) clob.length());
            } catch (Exception e)
            {
            }
        }
        return value.toString();
    }

}
