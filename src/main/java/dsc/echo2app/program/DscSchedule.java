/*
 * An empty content pane: its constructor calls initComponents, which adds nothing.
 */
package dsc.echo2app.program;

import java.util.ResourceBundle;

import nextapp.echo2.app.ContentPane;

public class DscSchedule extends ContentPane {
    private ResourceBundle resourceBundle;

    /** Creates new form DscSchedule */
    public DscSchedule() {
        initComponents();
    }

    private void initComponents(){
    }
}
