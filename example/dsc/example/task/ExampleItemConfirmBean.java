/*
 * Confirm bean for one item. The master set loads the item by the ITEM_ID in keyMap.
 * processMasterDataObject checks it, sets STATUS to the confirm code, and adds its quantity
 * through the update bean EX_STOCK_ADD. There is no detail set, so the detail step simply reports
 * success.
 */
package dsc.example.task;

import dsc.dao.DataObjectSet;
import dsc.echo2app.task.AConfirmBean;
import dsc.echo2app.task.UpdateBeanFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Confirms one item (STATUS becomes the confirm code) and adds its quantity to its stock, in one
 * transaction. Confirmed items and items without a quantity are refused.
 */
public class ExampleItemConfirmBean extends AConfirmBean
{
	@Override
	protected DataObjectSet createMasterDataObjectSet()
	{
		DataObjectSet items = new DataObjectSet(getDAO(), EX_ITEM.class);
		// ITEM_ID is the key, so at most one row matches.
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
		// Null when no row matched, for example when the item was deleted after being listed.
		if (item == null)
		{
			setErrorMessage(keyMap.get("ITEM_ID") + ": not found");
			return false;
		}
		// The checks run in this order: missing, already confirmed, non-positive quantity. Each
		// one sets the error message and returns false before the item is changed.
		if (getConfirmCode().equals(item.getSTATUS()))
		{
			setErrorMessage(item.getITEM_ID() + ": already confirmed");
			return false;
		}
		if (item.getQTY() <= 0)
		{
			setErrorMessage(item.getITEM_ID() + ": quantity must be positive");
			return false;
		}
		item.setSTATUS(getConfirmCode());
		getMasterDataObjectSet().modify(item);
		// The map keys are the column names handed to the update bean; QTY is boxed into an
		// Integer.
		Map<String, Object> stock = new HashMap<String, Object>();
		stock.put("ITEM_ID", item.getITEM_ID());
		stock.put("QTY", item.getQTY());
		if (!UpdateBeanFactory.createUpdateBeanByID(connectionManager.getDao(getCompanyID()), "EX_STOCK_ADD").execute(1, stock))
		{
			setErrorMessage(item.getITEM_ID() + ": stock not updated");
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
