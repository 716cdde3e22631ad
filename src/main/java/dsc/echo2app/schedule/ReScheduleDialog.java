/*
 * A window pane that lets the user pick a new date and time in a date-time field, then confirm or
 * cancel with two buttons. The constructor first runs initComponents, which builds the layout,
 * buttons and empty grid, and only then places the date-time field into that grid and sets the
 * buttons' commands. Callers seed the field with setDateTime and register ActionListeners. Each
 * button press requests a close of the pane and then hands the same event, with its command
 * string, to every registered listener, after which getDateTime gives the chosen value.
 */
package dsc.echo2app.schedule;

import dsc.echo2app.component.DscDateTimeField;

import java.util.EventListener;
import java.util.ResourceBundle;

import nextapp.echo2.app.ApplicationInstance;
import nextapp.echo2.app.Button;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Grid;
import nextapp.echo2.app.ResourceImageReference;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.SplitPane;
import nextapp.echo2.app.WindowPane;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

public class ReScheduleDialog extends WindowPane {
    /**
     * A listener can compare the event's action command with these constants to tell which button
     * was pressed.
     */
    public static final String COMMAND_CANCEL = "cancel";
    public static final String COMMAND_OK = "ok";
    
    private ResourceBundle resourceBundle;
    private Button btnCancel;
    private Button btnOK;
    private Grid grid1;
    private DscDateTimeField dscDatetime;

    public ReScheduleDialog() {
        initComponents();
        // The field is created here rather than in initComponents, and only after it, because
        // grid1 is null until initComponents has run.
        dscDatetime = new DscDateTimeField();
        dscDatetime.setSize(1);
        grid1.add(dscDatetime);
        
        btnOK.setActionCommand(COMMAND_OK);
        btnCancel.setActionCommand(COMMAND_CANCEL);

        // Extent with a bare int is in pixels, so the pane opens at a fixed 300 by 200 pixels.
        setWidth(new Extent(300));
        setHeight(new Extent(200));
    }
    
    /**
     * The string goes to the field unchanged, so it must be in whatever format the field accepts.
     */
    public void setDateTime(String datetime) {
        dscDatetime.setDateTime(datetime);
    }
    
    /**
     * Reads the field's current contents, so after an OK event it returns the user's edited value.
     */
    public String getDateTime() {
        return dscDatetime.getDateTime();
    }
    
    

    /**
     * Adds an <code>ActionListener</code> to the window pane.
     * <code>ActionEvent</code>s are fired when the user presses the "OK" or
     * "Cancel" buttons.
     *
     * @param l the listener to add
     */
    public void addActionListener(ActionListener l) {
        // Listeners share the component's own event listener list, which buttonActionPerformed
        // reads when a button fires.
        getEventListenerList().addListener(ActionListener.class, l);
    }

    /**
     * Removes an <code>ActionListener</code> from the window pane.
     * <code>ActionEvent</code>s are fired when the user presses the "OK" or
     * "Cancel" buttons.
     *
     * @param l the listener to remove
     */
    public void removeActionListener(ActionListener l) {
        getEventListenerList().removeListener(ActionListener.class, l);
    }

    /**
     * Processes action events from the buttons.  This method closes the
     * window pane and forwards the event to the registered listeners.
     *
     * @param e the event to process
     */
    private void buttonActionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals(COMMAND_CANCEL)) {
            userClose();
        }
        if (e.getActionCommand().equals(COMMAND_OK) ) {
            userClose();
        }
        // When no listener was ever added there is no list to read, so forwarding is skipped.
        if (hasEventListenerList()) {
            EventListener[] l = getEventListenerList().getListeners(
                    ActionListener.class);
            // The close request has already been made at this point, yet the date-time field still
            // holds its value for listeners to read.
            for (int i = 0; i < l.length; ++i)
                ((ActionListener) l[i]).actionPerformed(e);
        }
    }

    private void initComponents() {
        // The locale comes from the thread's active ApplicationInstance, so the dialog must be
        // built during a request of a running application; a missing bundle or key throws
        // MissingResourceException.
        resourceBundle = ResourceBundle.getBundle("dsc.echo2app.resource.localization.CommonMsg", ApplicationInstance.getActive().getLocale());
        setTitle(resourceBundle.getString("TaskSchedule.DLG_ReScheduleTitle"));
        setStyleName("Default.Window");
        SplitPane splitPane1 = new SplitPane();
        // With bottom-to-top orientation the first child added, row1, sits in the 30-pixel bottom
        // strip and the grid added later fills the rest.
        splitPane1.setOrientation(SplitPane.ORIENTATION_VERTICAL_BOTTOM_TOP);
        splitPane1.setSeparatorPosition(new Extent(30, Extent.PX));
        add(splitPane1);
        Row row1 = new Row();
        row1.setStyleName("Default.BottomButtonRow");
        splitPane1.add(row1);
        btnOK = new Button();
        btnOK.setText(resourceBundle.getString("Generic.Ok"));
        btnOK.setActionCommand("ok");
        ResourceImageReference imageReference1 = new ResourceImageReference("/dsc/echo2app/resource/image/Icon24Yes.gif");
        btnOK.setIcon(imageReference1);
        btnOK.setStyleName("Default.Button");
        // Both buttons send their events to the same handler, which tells them apart by action
        // command.
        btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                buttonActionPerformed(e);
            }
        });
        row1.add(btnOK);
        btnCancel = new Button();
        btnCancel.setText(resourceBundle.getString("Generic.Cancel"));
        btnCancel.setActionCommand("cancel");
        ResourceImageReference imageReference2 = new ResourceImageReference("/dsc/echo2app/resource/image/Icon24No.gif");
        btnCancel.setIcon(imageReference2);
        btnCancel.setStyleName("Default.Button");
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                buttonActionPerformed(e);
            }
        });
        row1.add(btnCancel);
        grid1 = new Grid();
        splitPane1.add(grid1);
    }
}
