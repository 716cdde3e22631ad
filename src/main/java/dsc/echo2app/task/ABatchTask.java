/*
 * Runs a batch job that queries rows from a company database and hands each row's key to a confirm
 * bean, counting successes and failures into a result description. execute builds the filter from
 * the query conditions and asks the subclass for the SQL. For each result row it then asks the
 * subclass for a key map and calls the bean's execute with the confirm code. Subclasses supply the
 * SQL, the row-to-key mapping and the bean. Listeners hear progressStart once the connection is
 * open and progressEnd from the finally block.
 */
package dsc.echo2app.task;

import dsc.dao.IGenericDAO;
import dsc.echo2app.program.QueryHelper;
import dsc.echo2app.task.event.TaskEvent;
import dsc.echo2app.task.event.TaskListener;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Iterator;
import java.util.Map;

/**
 * 批次處理作業基礎類別.
 */
public abstract class ABatchTask extends ATask {

    /**
     * Set from the query conditions in execute before createSQLStatement is called, so a subclass
     * can place it in its SQL.
     */
    protected String filter = "";

    /**
     * Bind values that match the filter, passed with the SQL to executeQuery; null until execute
     * fills it.
     */
    protected Object[] filterParams = null;

    /**
     * 產生傳回結果物件.
     */
    private TaskResultWrapper resultWrapper;

    /**
     * 執行參數暨條件資料物件.
     */
    private BatchParameterWrapper paramWrapper;

    /**
     * 執行查詢之資料庫連接.
     */
    protected Connection conn;

    /**
     * 主程式資料存取物件.
     */
    protected IGenericDAO dao;

    /**
     * 資料維護確認元件.
     */
    protected AConfirmBean confirmBean;

    /**
     * 資料庫連接物件存取程序(Getter).
     */
    public Connection getConnection() {
        return conn;
    }

    /**
     * 資料庫連接物件存取程序(Setter).
     */
    public void setConnection(Connection conn) {
        this.conn = conn;
    }

    /**
     * 資料存取物件存取程序(Getter).
     */
    public IGenericDAO getDao() {
        return dao;
    }

    /**
     * 資料存取物件存取程序(Setter).
     */
    public void setDao(IGenericDAO dao) {
        this.dao = dao;
    }

    /**
     * 執行排程服務.
     */
    @Override
    public String execute() {
        resultWrapper = new TaskResultWrapper();
        paramWrapper = new BatchParameterWrapper();
        paramWrapper.loadParameterDescription(parameters);
        // 取得資料確認代碼
        String confirmCode = paramWrapper.getConfirmCode();

        // This DAO is fetched for each run and handed to the confirm bean; a null result ends the
        // run with status 3 before any listener is told.
        IGenericDAO dao = connectionManager.getDao(companyID);
        if (dao == null) {
            resultWrapper.setStatus(3);
            resultWrapper.setResult("dao is null");
            return resultWrapper.createDescription();
        }

        // 建立確認元件
        confirmBean = createConfirmBean();
        if (confirmBean == null) {
            resultWrapper.setStatus(3);
            resultWrapper.setResult("建立確認元件錯誤");
            return resultWrapper.createDescription();
        }
        confirmBean.setCompanyID(companyID);
        confirmBean.setUserID(userID);
        confirmBean.setConnectionManager(connectionManager);
        confirmBean.setDAO(dao);

        ResultSet resultSet = null;
        try {
            // The connection stays in the field while rows are read; the finally block closes it
            // and clears the field, and still sends progressEnd even if the connection was null
            // and progressStart never fired.
            conn = connectionManager.getConnection(companyID);
            if (conn == null) {
                resultWrapper.setStatus(3);
                resultWrapper.setResult("database connection is null");
                return resultWrapper.createDescription();
            }

            // 回報排程任務開始
            Iterator i = taskListeners.iterator();
            while (i.hasNext()) {
                ((TaskListener) i.next()).progressStart(new TaskEvent(this, 1));
            }

            // 準備查詢檔案
            filter = QueryHelper.getPredicate(paramWrapper.getQryConditionList());
            filterParams = QueryHelper.getParameters(paramWrapper.getQryConditionList()).toArray();

            // This must run after filter and filterParams are set, since the statement and its
            // bind values come from the same condition list.
            String sqlStatement = this.createSQLStatement();
            resultSet = executeQuery(conn, sqlStatement, filterParams);
            // interrupted is tested before each next(), so a stop request ends the loop between
            // rows.
            int success = 0;
            int failed = 0;
            String sErr = "";

            // 逐筆執行確認
            while (!interrupted && resultSet.next()) {
                boolean ok = false;
                Map keyMap = prepareConfirmBeanKey(resultSet);
                // A null key map counts the row as failed without calling the bean.
                if (keyMap!=null){
                    ok = confirmBean.execute(confirmCode, keyMap);
                }

                if (ok) {
                    success++;
                } else {
                    sErr += "\n" + confirmBean.getErrorMessage();
                    failed++;
                }
            }

            // 如果已中斷處理
            if (interrupted) {
                // An interrupted run drops its counts and reports status 4 with
                // interruptedDescription.
                resultWrapper.setStatus(4);
                resultWrapper.setResult(interruptedDescription);
                return resultWrapper.createDescription();
            }

            // 設定排程狀態為執行成功
            resultWrapper.setStatus(2);
            // For example, 3 rows with 2 confirmed and 1 refused give "成功 2筆, 失敗 1筆" followed by
            // each failure's message on its own line.
            resultWrapper.setResult("成功 " + success + "筆, 失敗 " + failed + "筆\n" + sErr);
            return resultWrapper.createDescription();
        } catch (Exception e) {
            logger.debug("", e);
            StackTraceElement[] ste = e.getStackTrace();
            StringBuffer sb = new StringBuffer(
                    (e.getMessage() == null ? "" + e : e.getClass() + ": " + e.getMessage()))
                    .append('\n');
            // The reported trace is capped at 50 frames; when the message is null the text falls
            // back to the exception's toString.
            for (int i = 0, n = Math.min(ste.length, 50); i < n; i++) {
                sb.append(ste[i].toString()).append('\n');
            }
            resultWrapper.setStatus(3);
            resultWrapper.setResult(sb.toString());
            return resultWrapper.createDescription();
        } finally {
            // Close errors are swallowed so the listeners below are still told the run ended.
            try {
                closeResultSet(resultSet);
                if (conn != null) {
                    connectionManager.closeConnection(conn);
                    conn = null;
                }
            } catch (Exception e) {
            }

            // 回報排程任務結束
            Iterator i = taskListeners.iterator();
            while (i.hasNext()) {
                ((TaskListener) i.next()).progressEnd(new TaskEvent(this, 1));
            }
        }
    }

    /**
     * 建立 Sql 敘述句.
     */
    protected abstract String createSQLStatement();

    /**
     * 將查詢結果的目前資料列轉成確認元件的索引鍵.
     */
    protected abstract Map prepareConfirmBeanKey(ResultSet qrs);

    /**
     * 建立確認元件.
     */
    protected abstract AConfirmBean createConfirmBean();

}
