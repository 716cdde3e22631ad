/*
 * Builds the base for a query form shown in a floating window pane. A subclass supplies the form
 * content and doQuery, and this class builds the window, a bottom row holding a query button, and
 * the split pane that joins them. init stores the program and data object set, then runs doInit
 * and, only if that returned RET_OK, doLayout. doLayout needs the split pane and row that doInit
 * created. showIt later switches the pane's visibility and modality. Pressing the query button
 * runs the query and then closes the pane.
 */
package dsc.echo2app.program;

import dsc.dao.DataObjectSet;
import dsc.echo2app.Application;
import dsc.echo2app.component.DscWindowPane;
import dsc.echo2app.component.binder.UICaptionBinder;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.ContentPane;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.SplitPane;
import nextapp.echo2.app.Window;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;
import nextapp.echo2.app.event.WindowPaneEvent;
import nextapp.echo2.app.event.WindowPaneListener;

import org.apache.commons.lang.time.StopWatch;
import org.apache.log4j.Logger;


public abstract class QueryPane extends ContentPane  implements WindowPaneListener {

	/**
	 * The base methods here only ever return RET_OK; init passes any other doInit result straight
	 * back to its caller.
	 */
	public static final int RET_GENERROR = -2;
	public static final int RET_DBERROR = -1;
	public static final int RET_OK = 0;

	/**
	 * Decides how the query button runs the query: 1 calls doQuery, 2 calls queryPaneInterfaceVar,
	 * and any other value runs nothing but still closes the pane.
	 */
	private int queryType = 1;
	private int queryDetail = 1;
	
	public static final int SHOW_HIDE		= 0;
	public static final int SHOW_SHOW		= 1;
	public static final int SHOW_MODAL     = 2;

	protected static final Logger logger = Logger.getLogger(QueryPane.class);
	
	
	protected QueryPaneInterface queryPaneInterfaceVar;
	protected QueryDetailInterface queryDetailInterfaceVar;
	
	private MaintainSProgram mainProgram;
	private DataObjectSet dataObjectSet;
	
	private SplitPane splitPane1;
    private Row controlsRow;
	protected UICaptionBinder uicaption;
    
	protected DscWindowPane windowPane;

	public QueryPane() {
		initComponents();
	}

	public void setqueryDetail(int queryDetail){
		this.queryDetail = queryDetail;
	}
	
	public int getqueryDetail(){
		return this.queryDetail; 
	}
	
	public void setqueryType(int queryType){
		this.queryType = queryType;
	}

	public int close() {
		return RET_OK;
	}

	public DataObjectSet getDataObjectSet() {
		return this.dataObjectSet;
	}
	
	public void setDataObjectSet(DataObjectSet doSet){
		this.dataObjectSet = doSet;
	}
	public MaintainSProgram getProgram() {
		return this.mainProgram;
	}

	public void setProgram(MaintainSProgram mainSProgram) {
		this.mainProgram = mainSProgram;
	}


	/**
	 * The fields are set before doInit because doInit reads the program's message resources.
	 * doLayout is skipped when doInit fails, so a half-built pane is never laid out.
	 */
	public int init(MaintainSProgram mainProgram, DataObjectSet dataObjectSet) {
		int ret = RET_OK;
		
		this.mainProgram = mainProgram;
		this.dataObjectSet = dataObjectSet;
		
        ret = doInit();
        if (ret != RET_OK)
            return ret;
        
        if (ret == RET_OK) {
            doLayout();
        }
        
        return ret;
	}
	/**
	 * Acts only when the default window has content, the same condition under which doInit
	 * attached the pane. A mode outside the three SHOW constants changes nothing.
	 */
	public int showIt(int value){
		int ret = RET_OK;
		
		Window win  = (Application.getApp()).getDefaultWindow();
		if (win != null && win.getContent() != null) {
			switch (value){
				case SHOW_HIDE:
					windowPane.setVisible(false);
					break;
				case SHOW_SHOW:
					windowPane.setModal(false);
					windowPane.setVisible(true);
					break;
				case SHOW_MODAL:
					windowPane.setModal(true);
					windowPane.setVisible(true);
					break;
			}
		}
		
		
		return ret;
	}

	public void windowPaneClosing(WindowPaneEvent e) {
	}
	
    private void initComponents() {
    }
    
    protected int doInit() {
        int ret = RET_OK;
        
        // The pane starts hidden at a fixed position and size, and its maximum size is capped at
        // the screen size the application reports.
        windowPane = new DscWindowPane();
        windowPane.setStyleName("Default.Window");
        windowPane.addWindowPaneListener(this);
        windowPane.setVisible(false);
        
        windowPane.setPositionX(new Extent(140));
        windowPane.setPositionY(new Extent(100));
        windowPane.setWidth(new Extent(550));
        windowPane.setHeight(new Extent(350));
        
        windowPane.setMaximumWidth(new Extent(Application.getApp().getScreenWidth()));
        windowPane.setMaximumHeight(new Extent(Application.getApp().getScreenHeight()));

        this.uicaption = new UICaptionBinder();
        
        Window win  = (Application.getApp()).getDefaultWindow();
        if (win != null  && win.getContent() != null){
        	(win.getContent()).add(windowPane);
        }
        
        
        splitPane1 = new SplitPane();


        controlsRow = new Row();
        controlsRow.setStyleName("Default.BottomButtonRow");

        Button queryButton = new Button();
        queryButton.setStyleName("Default.Button");
        // Needs getProgram() to be non-null here, which init ensures by setting the program before
        // calling doInit.
        queryButton.setText(getProgram().getCommMsgRes().getString("QBE.doQuery"));
        queryButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// The elapsed time is only logged when debug logging is on. userClose runs after
				// whichever branch was taken.
				StopWatch sw = new StopWatch();
				sw.start();
				
				if (queryType == 1) {
					doQuery();
				} else if (queryType == 2) {
					queryPaneInterfaceVar.doQueryInterface();
				}
				
				sw.stop();
				if (logger.isDebugEnabled()) {
					logger.debug("do query : [" + sw.getTime() + "] mSec");
				}

				windowPane.userClose();
			}
		});
        controlsRow.add(queryButton);

        
        return ret;
    }
    
    protected void doLayout() {

        // Bottom-to-top orientation puts the first child, the 32-pixel button row, at the bottom
        // and this pane's own content above it.
        splitPane1.setOrientation(SplitPane.ORIENTATION_VERTICAL_BOTTOM_TOP);
        splitPane1.setSeparatorPosition(new Extent(32, Extent.PX));
        splitPane1.add(controlsRow);
        splitPane1.add(this);

        windowPane.add(splitPane1);
    }
    
    protected abstract void doQuery();
}
