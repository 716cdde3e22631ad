/*
 * Performs one keyed update through a DataObjectSet. execute stores the sign and the parameters,
 * then opens a set queried on the @Id properties of its data class, using values from those
 * parameters. It then runs the subclass's doExecute and applies the changes only if every step
 * succeeded. InsertDataObject and updateDataObject copy a map into a data object by bean property
 * name.
 */
package dsc.echo2app.task;

import dsc.dao.DataObjectSet;
import dsc.dao.IGenericDAO;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.persistence.Id;

import org.apache.commons.beanutils.BeanUtils;

public abstract class AUpdateBean
{
	protected IGenericDAO dao;
	
	private DataObjectSet dataObjectSet;
	
	/**
	 * Cleared and refilled on each execute; openDataObjectSet and subclasses read key values from
	 * it.
	 */
	protected Map<String, Object> paramMap = new HashMap();
	
	protected int sign;
	
	public IGenericDAO getDao() {
		return dao;
	}
	public void setDao(IGenericDAO dao) {
		this.dao = dao;
	}
	/**
	 * @return the dataSet
	 */
	public DataObjectSet getDataObjectSet()
	{
		return dataObjectSet;
	}
	
	
	/**
	 * 执行更新操作,更改具体的语句
	 * 
	 * @param sign 执行标志
	 * @param map  参数集表
	 * 
	 * @return true 执行成功 false 执行失败
	 */
	public boolean execute(int sign,Map<String,Object> map)
	{
		this.sign = sign;
		paramMap.clear();
		paramMap.putAll(map);
		// Returns false when createDataObjectSet yields null, and then nothing is executed or
		// applied.
		boolean ret = openDataObjectSet();
		if(ret)
		{
			ret = doExecute();
		}
		if(ret)
		{
			try {
				// 应用更新
				dataObjectSet.applyUpdate();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return ret;
	}
	
	/**
	 * Adds a new object; if copying the map fails, delete() is called and false is returned.
	 */
	protected boolean InsertDataObject(HashMap map)
	{
		Object data = dataObjectSet.add();
		if(putParamToDataObject(data,map))
		{
			dataObjectSet.modify(data);
		}
		else
		{
			dataObjectSet.delete();
			return false;
		}
		return true;
	}
	
	protected boolean updateDataObject(HashMap map)
	{
		Object data = dataObjectSet.getDataObject();
		if(putParamToDataObject(data,map))
		{
			dataObjectSet.modify(data);
		}
		else
		{
			return false;
		}
		return true;
	}
	
	protected abstract boolean doExecute();
		
	protected abstract DataObjectSet createDataObjectSet();
	
	/**
	 * Stops at the first property that cannot be set, leaving the ones before it already changed;
	 * null keys are skipped.
	 */
	private boolean putParamToDataObject(Object data,HashMap map)
	{
		Iterator it=map.keySet().iterator();

		while(it.hasNext())
		{
			Object key = it.next();
			if (key == null)
				continue;
			try {
				BeanUtils.setProperty(data, key.toString(), map.get(key));
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}		
		return true;
	}
	
	/**
	 * 获取一个dataObjectSet
	 * 
	 * @return  true 执行成功 false 执行失败
	 */
	public boolean openDataObjectSet()
	{
		dataObjectSet = createDataObjectSet();
		if(dataObjectSet == null)
			return false;
		
		// 初始化查询条件
		// 获取带 @Id 注解的属性
		String[] pk = dsc.util.function.BeanUtils.getPropertiesByAnnotation(dataObjectSet.getDataObjectClass(), Id.class);
		
		String filter = "";
		// 参数个数
		Object[] filterParams = new Object[pk.length];
		// For keys {"id","code"} this builds " id = ? and code = ?" with the parameters taken from
		// paramMap, and a missing key binds null; with no keys the filter stays "".
		for (int i = 0; i < pk.length; i++)
		{
			// 第一次进来 i=0  不会运行
			if (i > 0)
				filter += " and";
			// 按照主键，组装语句   where...   and
			filter +=  " " + pk[i] + " = ?";
			// 参数的传递
			filterParams[i] = paramMap.get(pk[i]);
		}
		dataObjectSet.query(filter,filterParams);
	    return true;
	}
	
}
