/*
 * Declares one callback that receives a tag for a button click.
 */
package dsc.echo2app.program;

public interface QueryTableInTable{
	public void callButtonClick(String tag);
}
