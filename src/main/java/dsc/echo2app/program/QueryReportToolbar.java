/*
 * Builds a toolbar for query-and-report screens with a query button and a drop-down whose pop-up
 * lists export types. Each export entry fires the execute command. The toolbar itself handles the
 * buttons' actions, and a closer shuts the drop-down after a choice.
 */
package dsc.echo2app.program;

import echopointng.ButtonEx;
import echopointng.DropDown;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.ResourceImageReference;
import nextapp.echo2.app.Row;

public class QueryReportToolbar extends TaskToolbar {
	
	private static final long serialVersionUID = 1461810968690016840L;
	
	public static final String CMD_QUERY = "query";
    
    private Button btnQuery;
    private DropDown dropDownExport;
    private DropDownCloser dropDownCloser;
    private Row exportMenu = new Row();
    

    public QueryReportToolbar() {
        super();
        // Captured before this class adds its own controls, so the loop below only checks buttons
        // the parent constructor created. Any of these with the execute command becomes the
        // drop-down's target.
        Component[] coms = this.getComponents();
        this.initComponents();
        
        btnQuery.setActionCommand(CMD_QUERY);
        btnQuery.addActionListener(this);
        
    	
        dropDownExport = new DropDown();
        dropDownExport.setPopUpAlwaysOnTop(true);
        dropDownExport.setPopUp(exportMenu);
        // Inserted at index 0, ahead of the inherited controls.
        add(dropDownExport, 0);
        
        dropDownCloser = new DropDownCloser(dropDownExport);
        

		for (Component c : coms) {
			if (c instanceof Button) {
				Button b = (Button) c;
				if (b.getActionCommand().equals("execute")) {
					dropDownExport.setTarget(b);
				}
			}
		}
    }

    public QueryReportToolbar(DefaultProgram defaultProgram) {
    	// The default constructor runs first, so the controls are built before the program is
    	// stored.
    	this();
        this.defaultProgram = defaultProgram;
    }
    
    public void addExportType(String exportTypeText){
        ButtonEx button = new ButtonEx();
        button.setText(exportTypeText);
        button.setActionCommand("execute");
        // The toolbar handles the execute action, and the closer shuts the pop-up after a choice.
        button.addActionListener(this);
		button.addActionListener(dropDownCloser);
        
        exportMenu.add(button);
    }

    private void initComponents() {
        btnQuery = new Button();

        btnQuery.setDisabledIcon(new ResourceImageReference(
                "/dsc/echo2app/resource/image/btnQueryD.gif"));

        btnQuery.setIcon(new ResourceImageReference(
                "/dsc/echo2app/resource/image/btnQuery.gif"));
        btnQuery.setToolTipText(resourceBundle.getString("ReportToolbar.Query.Tooltip"));
        btnQuery.setStyleName("Default.ToolbarButton");
        
        add(btnQuery);
    }
}
