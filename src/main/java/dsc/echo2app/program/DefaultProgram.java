/*
 * Provides a base program panel that lives inside its own window pane and drives a fixed lifecycle
 * through overridable hooks. init stores the ID and login and rights info, then runs doInit to
 * build the window pane and resolve the program name. On success it runs doInitProgramOK and
 * doLayout to mount the pane, and it always sets browse mode. query records a condition and calls
 * refresh, which runs doDataRefresh and then doUIRefresh. On closing, the window-pane listener
 * asks doCloseCheck whether to dispose through doClose or to keep the window open.
 */
package dsc.echo2app.program;

import dsc.echo2app.Application;
import dsc.echo2app.component.DSCombo2InterFace;
import dsc.echo2app.component.DscWindowPane;
import dsc.echo2app.info.LoginInfo;
import dsc.echo2app.info.RightInfo;

import java.util.Arrays;
import java.util.ResourceBundle;

import nextapp.echo2.app.ApplicationInstance;
import nextapp.echo2.app.ContentPane;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Window;
import nextapp.echo2.app.WindowPane;
import nextapp.echo2.app.event.WindowPaneEvent;
import nextapp.echo2.app.event.WindowPaneListener;

import org.apache.log4j.Logger;

/**
 * 
 *  Default Program Class.
 *  
 *  Format: Pane
 *  Data: Program Condition
 *  DataModel: Data Status
 *  Info: Login Information, Program Right Information
 *  Function: 
 *        business = init, query, refresh 
 *        window/dialog = showIt
 *  
 */

public class DefaultProgram extends nextapp.echo2.app.ContentPane implements IProgram, WindowPaneListener {

    // condition class
    public static class ProgramCondition {

        /**
         * Free-form condition text; its format is left to subclasses.
         */
        public String condition;

        /**
         * Varargs from the constructor; a call with no parameters yields an empty array rather
         * than null.
         */
        public Object[] parameters;

        public ProgramCondition(String cond, Object... params) {
            condition = cond;
            parameters = params;

        }
    }

    protected static final Logger logger = Logger.getLogger(DefaultProgram.class);

    protected DscWindowPane windowPane;

    private ProgramManager programMgr = null;

    private String programID;

    private String programName;

    private String errorMsg;

    /**
     * Stays DATAMODE_NONE until init finishes, then becomes DATAMODE_BROWSER.
     */
    private int dataMode = DATAMODE_NONE;

    private RightInfo rightInfo;

    private LoginInfo loginInfo;

    private ProgramCondition baseCondition;

    private ProgramCondition queryCondition;

    public DSCombo2InterFace dSCombo2InterFace;
	
	/* 提示讯息档 */
    private ResourceBundle commRes;

    /**
     * initComponents is empty, so the window pane does not exist until init runs doInit.
     */
    public DefaultProgram() {
        initComponents();
    }

    /**
     * Returns doInit's code. The data mode is set, and doUIRefresh runs through setDataMode, even
     * when doInit fails and doInitProgramOK and doLayout are skipped.
     */
    public int init(String programID, LoginInfo loginInfo, RightInfo rightInfo) {
        commRes = ResourceBundle.getBundle("dsc.echo2app.resource.localization.CommonMsg",Application.getApp().getLocale());
        if (logger.isDebugEnabled()) {
            logger.debug(this.getClass().getName() + "-init()");
        }
        int ret = RET_OK;
        this.programID = programID;
        this.loginInfo = loginInfo;
        this.rightInfo = rightInfo;
        ret = this.doInit();
        if (ret == RET_OK) {
            this.doInitProgramOK();
            this.doLayout();
        }
        this.setDataMode(DATAMODE_BROWSER);
        return ret;
    }

    public int query(String value, Object... parameters) {
        // Replaces any earlier query condition before the refresh runs.
        queryCondition = new ProgramCondition(value, parameters);

        if (logger.isDebugEnabled()) {
            logger.info("QUERY:" + value + ", " + java.util.Arrays.toString(parameters));
        }

        return this.refresh();
    }

    /**
     * If doDataRefresh throws, doUIRefresh is skipped and the error is logged and reported as
     * RET_GENERROR instead of being thrown.
     */
    public int refresh() {
        try{
            this.doDataRefresh();
            this.doUIRefresh();
            return RET_OK;
        }catch(Exception e){
            logger.error("refresh error",e);
            return RET_GENERROR;
        }
        
    }

    /**
     * Returns RET_OK even when nothing happened, either because there is no default window or
     * content or because the display code is none of the three handled values.
     */
    public int showIt(int display) {
        Window win = Application.getApp().getDefaultWindow();

        if ((win == null) || (win.getContent() == null)) {
        } else {
            switch (display) {
            case SHOW_HIDE:
                windowPane.setVisible(false);
                break;
            case SHOW_SHOW:
                // The pane is brought to the front before modality and visibility are set, in both
                // the modeless and modal cases.
                windowPane.toFront();
                windowPane.setModal(false);
                windowPane.setVisible(true);
                break;
            case SHOW_MODAL:
                windowPane.toFront();
                windowPane.setModal(true);
                windowPane.setVisible(true);
                break;
            }
        }
        return RET_OK;
    }

    /**
     * Goes through the window pane's user-close path rather than calling doClose directly.
     */
    public int close() {
        windowPane.userClose();
        return RET_OK;
    }

    public void setProgramManager(ProgramManager programManager) {
        programMgr = programManager;
    }

    public ProgramManager getProgramManager() {
        return programMgr;
    }

    public String getProgramID() {
        return programID;
    }

    public String getProgramName() {
        return programName;
    }

    public String getErrorMessage() {
        return errorMsg;
    }

    public void setErrorMessage(String value) {
        errorMsg = value;
    }

    public void setDataMode(int value) {
        // Each mode change triggers doUIRefresh so subclasses can update controls for the new
        // mode.
        dataMode = value;
        this.doUIRefresh();
    }

    public int getDataMode() {
        return dataMode;
    }

    public RightInfo getRightInfo() {
        return rightInfo;
    }

    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    protected int doInit() {
        if (logger.isDebugEnabled()) {
            logger.debug(this.getClass().getName() + "-doInit()");
        }

        windowPane = new DscWindowPane();
        windowPane.setStyleName("Default.Window");
        windowPane.addWindowPaneListener(this);
        windowPane.setVisible(false);
        // The window opens hidden at the origin, 1024 by 635 pixels, capped at the screen size.
        windowPane.setPositionX(new Extent(0));
        windowPane.setPositionY(new Extent(0));
        windowPane.setWidth(new Extent(1024, Extent.PX));
        windowPane.setHeight(new Extent(635, Extent.PX));
        windowPane.setMaximumWidth(new Extent(Application.getApp().getScreenWidth()));
        windowPane.setMaximumHeight(new Extent(Application.getApp().getScreenHeight()));
        try {
            // The name is looked up by program ID; any failure, such as a missing bundle or key,
            // falls back to the ID itself.
            ResourceBundle res = ResourceBundle.getBundle("resource.localization.ModuleProgramName",
                            ApplicationInstance.getActive().getLocale());
            programName = res.getString(programID);
        } catch (Exception e) {
            programName = programID;
        }
        // With a name found, the title reads "name (ID)"; without one, it reads "ID (ID)".
        windowPane.setTitle(programName + " (" + programID + ")");

        return RET_OK;
    }

    protected void doLayout() {
        if (logger.isDebugEnabled()) {
            logger.debug(this.getClass().getName() + "-doLayout()");
        }
        Window win = Application.getApp().getDefaultWindow();

        // The window pane is attached to the default window only when that window and its content
        // exist, but this panel is always placed in the window pane.
        if ((win == null) || (win.getContent() == null)) {
        } else {
            win.getContent().add(windowPane);
        }

        windowPane.add(this);
    }

    protected void doInitProgramOK() {
    }

    protected void doUIRefresh() {
    }

    protected void doDataRefresh() {
    }

    /**
     * Subclasses return false to veto closing; windowPaneClosing then switches the pane to do
     * nothing on close.
     */
    protected boolean doCloseCheck() {
        return true;
    }

    /**
     * Detaches the listener, disposes the pane, unregisters from the manager when one is set and
     * drops references. Afterwards getRightInfo, getLoginInfo, getProgramManager and getCommMsgRes
     * return null.
     */
    protected void doClose() {
        if (logger.isDebugEnabled()) {
            logger.debug(this.getClass().getName() + "-doDispose()");
        }
        windowPane.removeWindowPaneListener(this);
        windowPane.dispose();
        if (programMgr != null) {
            programMgr.removeProgram(this);
        }
        programMgr = null;
        rightInfo = null;
        loginInfo = null;
		/* 释放提示讯息档 */
        commRes = null;
    }

    /**
     * Null until init runs and again after doClose.
     */
    public ResourceBundle getCommMsgRes(){
        return commRes;
    }

    public ProgramCondition getBaseCondition() {
        return baseCondition;
    }

    public void setBaseCondition(ProgramCondition baseCondition) {
        this.baseCondition = baseCondition;
    }

    public ProgramCondition getQueryCondition() {
        return queryCondition;
    }

    public void setQueryCondition(ProgramCondition value) {
        queryCondition = value;
    }

    /**
     * Sets the close operation here, during the closing event, so the window pane acts on the
     * check's outcome.
     */
    public void windowPaneClosing(WindowPaneEvent e) {
        if (this.doCloseCheck()) {
            windowPane.setDefaultCloseOperation(WindowPane.DISPOSE_ON_CLOSE);
            this.doClose();
        } else {
            windowPane.setDefaultCloseOperation(WindowPane.DO_NOTHING_ON_CLOSE);
        }
    }

    private void initComponents() {

    }
}
