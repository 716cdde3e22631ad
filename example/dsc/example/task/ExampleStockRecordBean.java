package dsc.example.task;

import dsc.dao.DataObjectSet;
import dsc.echo2app.task.ARecordingUpdateBean;

import java.util.HashMap;

/**
 * Deletes the stock record of ITEM_ID and, with sign 1, records it again with the QTY parameter.
 */
public class ExampleStockRecordBean extends ARecordingUpdateBean
{
	@Override
	protected DataObjectSet createDataObjectSet()
	{
		return new DataObjectSet(dao, EX_STOCK.class);
	}

	@Override
	protected boolean delete()
	{
		return getDataObjectSet().getRecordCount() == 0 || getDataObjectSet().delete();
	}

	@Override
	protected boolean append()
	{
		return InsertDataObject(new HashMap<String, Object>(paramMap));
	}
}
