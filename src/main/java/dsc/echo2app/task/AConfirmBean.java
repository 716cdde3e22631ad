/*
 * Confirms one keyed record set inside a Spring transaction. execute stores the key map and
 * confirm code, asks the subclass to build the master and detail DataObjectSets, processes the
 * master and then each detail row, and writes both sets back before committing. A false result or
 * a runtime exception from any process step rolls the transaction back and makes execute return
 * false; any reason that was recorded is left in errorMessage. The caller must set the connection
 * manager and DAO first, because the transaction manager is obtained from them, and
 * transactionStatus stops a second transaction from starting while one is open.
 */
package dsc.echo2app.task;

import dsc.dao.DataObjectSet;
import dsc.dao.IConnectionManager;
import dsc.dao.IGenericDAO;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

/**
 * 資料維護確認元件類別. 此元件包含主檔與明細檔 <code>DataObjectSet</code> 資料集合，
 * 於交易中執行資料維護確認作業並更新寫回資料庫.
 */

public abstract class AConfirmBean
{
    protected final static Log logger = LogFactory.getLog(AConfirmBean.class);

    private String companyID;

    private String userID;

    /**
     * 資料存取物件.
     */
    protected IGenericDAO dao;

    /**
     * transaction manager
     */
    protected PlatformTransactionManager transactionManager;
    /**
     * Non-null only between beginTranscation and commit or rollBack; a leftover value makes the
     * next beginTranscation fail.
     */
    protected TransactionStatus transactionStatus;

    /**
     * connection manager
     */
    protected IConnectionManager connectionManager;

    /**
     * 主檔資料集合.
     */
    private DataObjectSet masterDataObjectSet;

    /**
     * 明細檔資料集合.
     */
    private DataObjectSet detailDataObjectSet;

    /**
     * 確認處理代碼.
     */
    private String confirmCode;

    /**
     * 儲存確認作業索引.
     */
    protected Map keyMap;

    /**
     * 儲存錯誤訊息.
     */
    private String errorMessage;

    public void setConnectionManager(IConnectionManager connectionManager) {
        this.connectionManager = connectionManager;
    }

    public String getCompanyID() {
        return companyID;
    }

    public void setCompanyID(String companyID) {
        this.companyID = companyID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    /**
     * 資料存取物件存取程序(Getter).
     */
    public IGenericDAO getDAO() {
        return dao;
    }

    /**
     * 資料存取物件存取程序(Setter).
     */
    public void setDAO(IGenericDAO db) {
        this.dao = db;
    }

    /**
     * 資料確認代碼存取程序(獲取).
     */
    public String getConfirmCode() {
        return confirmCode;
    }

    /**
     * 主檔資料集合存取程序(獲取).
     */
    public DataObjectSet getMasterDataObjectSet() {
        return masterDataObjectSet;
    }

    /**
     * 明細檔資料集合存取程序(獲取).
     */
    public DataObjectSet getDetailDataObjectSet() {
        return detailDataObjectSet;
    }

    /**
     * 錯誤訊息存取程序(獲取).
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * 錯誤訊息存取程序(設定).
     */
    public void setErrorMessage(String value) {
        errorMessage = value;
    }

    /**
     * 執行確認元件.
     * @param confirmCode 資料確認代碼
     * @param keyMap 確認作業索引
     * @return true: 執行資料確認成功 false:執行資料確認失敗
     */
    public boolean execute(String confirmCode, Map keyMap) {
        // 記錄回傳值--成功或失敗(異常)
        boolean ret = false;
        // The key map and code are stored before the create methods run, so subclasses can read
        // them when building the sets.
        this.keyMap = keyMap;
        // 記錄資料確認代碼
        this.confirmCode = confirmCode;
        // 建立主檔資料集合
        masterDataObjectSet = createMasterDataObjectSet();
        // 建立明細檔資料集合
        detailDataObjectSet = createDetailDataObjectSet();

        // If a transaction is still open, nothing is processed and execute returns false with only
        // the error message set.
        if (beginTranscation()) {
            try {
                if ((ret = processMasterDataObject())) {
                    // Details are visited only after the master succeeds; a null or empty detail
                    // set leaves ret as the master's result.
                    if (detailDataObjectSet != null && detailDataObjectSet.getRecordCount() > 0) {
                        // 依序處理各明細檔
                        for (int i = 0; i < detailDataObjectSet.getRecordCount(); i++) {
                            // moveTo places the set on row i before processDetailDataObject reads
                            // the current record, and the first false stops the loop.
                            detailDataObjectSet.moveTo(i);
                            if (!(ret = processDetailDataObject())) {
                                break;
                            }
                        }
                    }
                }
            } catch (RuntimeException e) {
                // A process step that throws fails the execution like one that returns false, so
                // the transaction is rolled back below.
                ret = false;
                setErrorMessage(e.getMessage());
            }

            if (ret) {
                try {
                    // An override of updateAllDataObject can return false, and that is rolled back
                    // like a failed process step.
                    if (updateAllDataObject()) {
                        commit();
                    } else {
                        //===資料處理錯誤，轉入異常狀況===//
                        rollBack();
                        ret = false;
                    }
                } catch (Exception e) {
                    // Update and commit failures both land here, and the reason is taken from the
                    // exception message.
                    rollBack();
                    ret = false;
                    setErrorMessage(e.getMessage());
                }
            } else {
                rollBack();
            }
        }

        return ret;
    }

    protected boolean beginTranscation() {
        if (transactionStatus != null) {
            setErrorMessage("重複啟動一個交易錯誤");
            return false;
        }
        // The transaction manager is looked up for this bean's DAO, so setDAO and
        // setConnectionManager must be called before execute.
        transactionManager = connectionManager.getTransactionManager(this.getDAO());
        transactionStatus = transactionManager.getTransaction(new DefaultTransactionDefinition());
        return true;
    }

    protected void commit() {
        transactionManager.commit(transactionStatus);
        // Clearing the status lets the same bean run execute again for the next key.
        transactionStatus = null;
    }

    protected void rollBack() {
        // A commit that failed has already rolled back and completed the transaction.
        if (!transactionStatus.isCompleted())
            transactionManager.rollback(transactionStatus);
        transactionStatus = null;
    }

    /**
     * 建立主檔資料集合.
     * @return 主檔資料集合
     */
    protected abstract DataObjectSet createMasterDataObjectSet();

    /**
     * 建立明細檔資料集合.
     * @return 明細檔資料集合
     */
    protected abstract DataObjectSet createDetailDataObjectSet();

    /**
     * 處理主檔資料.
     * @return true: 處理成功 false: 處理異常
     */
    protected abstract boolean processMasterDataObject();

    /**
     * 處理明細檔資料集合的目前資料.
     * @return true: 處理成功 false: 處理異常
     */
    protected abstract boolean processDetailDataObject();

    /**
     * 更新所有主/明細檔資料.
     * @return true: 更新所有主/明細檔資料成功 false 更新失敗
     */
    protected boolean updateAllDataObject() {
        // The master set is applied before the detail set, and a set that is null is skipped.
        if (masterDataObjectSet != null) {
            masterDataObjectSet.applyUpdate();
        }

        if (detailDataObjectSet != null) {
            detailDataObjectSet.applyUpdate();
        }

        return true;
    }

}
