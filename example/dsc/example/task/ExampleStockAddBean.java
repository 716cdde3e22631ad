/*
 * Adds a quantity to one item's stock. append makes sure a stock record exists, and update then
 * adds the QTY parameter to the stored quantity.
 */
package dsc.example.task;

import dsc.dao.DataObjectSet;
import dsc.echo2app.task.ACalculatingUpdateBean;

import java.util.HashMap;

/**
 * Adds the QTY parameter to the stock of ITEM_ID, creating the stock record first if needed.
 */
public class ExampleStockAddBean extends ACalculatingUpdateBean
{
	@Override
	protected DataObjectSet createDataObjectSet()
	{
		return new DataObjectSet(dao, EX_STOCK.class);
	}

	@Override
	protected boolean append()
	{
		// An existing record is kept as it is; otherwise one is inserted with quantity 0, so the
		// update adds to zero.
		if (getDataObjectSet().getRecordCount() > 0)
			return true;
		HashMap<String, Object> stock = new HashMap<String, Object>();
		stock.put("ITEM_ID", paramMap.get("ITEM_ID"));
		stock.put("QTY", 0);
		return InsertDataObject(stock);
	}

	@Override
	protected boolean update()
	{
		EX_STOCK stock = (EX_STOCK) getDataObjectSet().getDataObject();
		HashMap<String, Object> values = new HashMap<String, Object>();
		// Stored 5 plus parameter 3 saves 8. A missing QTY parameter unboxes null and throws
		// NullPointerException.
		values.put("QTY", stock.getQTY() + (Integer) paramMap.get("QTY"));
		return updateDataObject(values);
	}
}
