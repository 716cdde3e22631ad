/*
 * Callback that the query button uses when the query type is 2.
 */
package dsc.echo2app.program;

public interface QueryPaneInterface {
    public void doQueryInterface();
}
