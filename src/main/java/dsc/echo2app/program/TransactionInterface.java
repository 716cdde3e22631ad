/*
 * Declares a custom JDBC save that returns a boolean and a custom cancel.
 */
package dsc.echo2app.program;

public interface TransactionInterface {
  public boolean doCustomJDBCSave();
  public void doCustomJDBCCancel();
}
