package dsc.example.task;

import dsc.echo2app.task.ABatchTask;
import dsc.echo2app.task.AConfirmBean;
import dsc.echo2app.task.ConfirmBeanFactory;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs the confirm bean of its task ID (conf/ConfirmBeanIDClass.properties) on each item the
 * conditions select: confirming items (EXBATCH) or rebuilding their stock (EXTASK, EXQUERY).
 */
public class ExampleItemBatchTask extends ABatchTask
{
	@Override
	protected String createSQLStatement()
	{
		return "SELECT ITEM_ID FROM EX_ITEM" + (filter.length() > 0 ? " WHERE " + filter : "") + " ORDER BY ITEM_ID";
	}

	@Override
	protected Map prepareConfirmBeanKey(ResultSet qrs)
	{
		try
		{
			Map<String, Object> key = new HashMap<String, Object>();
			key.put("ITEM_ID", qrs.getString("ITEM_ID"));
			return key;
		}
		catch (SQLException e)
		{
			logger.error("", e);
			return null;
		}
	}

	@Override
	protected AConfirmBean createConfirmBean()
	{
		return ConfirmBeanFactory.createConfirmBeanByID(dao, taskId);
	}
}
