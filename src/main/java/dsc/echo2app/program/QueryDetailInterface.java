/*
 * Callback a query pane uses to start a detail query.
 */
package dsc.echo2app.program;

/**
 * detail 查询使用的接口
 */
public interface QueryDetailInterface {
	public abstract void doQueryDetail();
}
