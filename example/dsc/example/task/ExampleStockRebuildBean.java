/*
 * Confirm bean over the single item whose ID is the key ITEM_ID, with no detail rows. For that
 * item it passes the ID and quantity to the update bean registered as EX_STOCK_RECORD on the
 * company's DAO, and it fails with a message if that bean fails.
 */
package dsc.example.task;

import dsc.dao.DataObjectSet;
import dsc.echo2app.task.AConfirmBean;
import dsc.echo2app.task.UpdateBeanFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Records the stock of one item anew: its quantity if it is confirmed, none otherwise.
 */
public class ExampleStockRebuildBean extends AConfirmBean
{
	@Override
	protected DataObjectSet createMasterDataObjectSet()
	{
		DataObjectSet items = new DataObjectSet(getDAO(), EX_ITEM.class);
		items.query("ITEM_ID = ?", keyMap.get("ITEM_ID"));
		return items;
	}

	@Override
	protected DataObjectSet createDetailDataObjectSet()
	{
		return null;
	}

	@Override
	protected boolean processMasterDataObject()
	{
		EX_ITEM item = (EX_ITEM) getMasterDataObjectSet().getDataObject();
		Map<String, Object> stock = new HashMap<String, Object>();
		stock.put("ITEM_ID", item.getITEM_ID());
		stock.put("QTY", item.getQTY());
		// "Y".equals also covers a null status, so only status Y passes 1 and every other status
		// passes 0. An item with STATUS N and QTY 4 is therefore handed over with 0.
		if (!UpdateBeanFactory.createUpdateBeanByID(connectionManager.getDao(getCompanyID()), "EX_STOCK_RECORD").execute("Y".equals(item.getSTATUS()) ? 1 : 0, stock))
		{
			setErrorMessage(item.getITEM_ID() + ": stock not recorded");
			return false;
		}
		return true;
	}

	@Override
	protected boolean processDetailDataObject()
	{
		return true;
	}
}
