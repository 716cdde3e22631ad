/*
 * Collapses the given DropDown whenever an action it listens to fires, for example a selection
 * made inside the drop-down.
 */
package dsc.echo2app.program;

import echopointng.DropDown;

import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

public class DropDownCloser implements ActionListener {
    private DropDown dropDown;
    
    public DropDownCloser(DropDown dropDown) {
        this.dropDown = dropDown;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        dropDown.setExpanded(false);
    }
}
