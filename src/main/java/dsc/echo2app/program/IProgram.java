package dsc.echo2app.program;

import dsc.echo2app.info.LoginInfo;
import dsc.echo2app.info.RightInfo;

import java.io.Serializable;

/** Program interface.
 */
public interface IProgram extends Serializable{
    /** normal process */
    public static final int RET_OK         = 0;
    /** system occurs error */
    public static final int RET_DBERROR    = -1;
    /** error detected, ex: data exception */
    public static final int RET_GENERROR   = -2;

    /** Hide program */
    public static final int SHOW_HIDE      = 0;
    /** Show program */
    public static final int SHOW_SHOW      = 1;
    /** Show program by modal dialog */
    public static final int SHOW_MODAL     = 2;

    /** No mode */
    public static final int DATAMODE_NONE      = 0;
    /** Browser mode */
    public static final int DATAMODE_BROWSER   = 1;
    /** New mode */
    public static final int DATAMODE_NEW       = 2;
    /** Edit mode */
    public static final int DATAMODE_EDIT      = 3;
    /** Save mode */
    public static final int DATAMODE_SAVE      = 4;

    /**
     * Program initialization
     * @param programId String program id
     * @param loginInfo LoginInfo
     * @param right RightInfo
     * @return int RET_OK or an error code
     */
    public int init(String programId, LoginInfo loginInfo, RightInfo right);

    /**
     * query data
     * @param displayMode Display mode
     * @param params Object...
     * @return int RET_OK or an error code
     */
    public int query(String displayMode, Object... params);
    
    /**
     * 強迫重新整理內部資料與 UI.
     * @return int.
     */
    public int refresh();

    /**
     * Show in the ProgramManager.
     * @param defaultMode int
     * @return int RET_OK or RET_DBERROR
     */
    public int showIt(int defaultMode);

    /**
     * Close it from ProgramManager.
     * @return int RET_OK or RET_DBERROR
     */
    public int close();
    
    /**
     * 設定 ProgramManager.
     * @param pgrManager ProgramManager.
     */
    public void setProgramManager(ProgramManager pgrManager);

    /**
     * 取得 ProgramManager.
     * @return ProgramManager
     */
    public ProgramManager getProgramManager();

    /**
     * Get program id.
     * @return String program id.
     */
    public String getProgramID();
    
    /**
     * Get program name.
     * @return String program name.
     */
    public String getProgramName();

    /**
     * Get last execute error message.
     * @return String
     */
    public String getErrorMessage();

    /**
     * Set last execute error message.
     * @param value String
     */
    public void setErrorMessage(String value);

    /**
     * set program data mode.
     * @param value int
     */
    public void setDataMode(int value);

    /**
     * get program data mode.
     * @return int.
     */
    public int getDataMode();

    /**
     * get program right info.
     * @return RightInfo.
     */
    public RightInfo getRightInfo();
    
    /**
     * get program login info.
     * @return LoginInfo.
     */
    public LoginInfo getLoginInfo();
}
