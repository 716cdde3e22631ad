package dsc.echo2app.task;

public abstract class ARecordingUpdateBean extends AUpdateBean
{


	/**
	 * 先删除，标志为 1 时再添加
	 */
	public final boolean doExecute()
	{
        boolean result = true;
        result = result && delete();
		if (result && sign == 1)
		{
 			result = result && append();
 		}

		return result;
	}
   
	/**
	 * 获取删除条件对应的记录集 register delete dataset
	 * @return true if success
	 */
	protected abstract boolean delete() ;

	/**
	 * 获取添加条件对应的记录集 register append dataset
	 * @return true if success
	 */
	protected abstract boolean append();

}
