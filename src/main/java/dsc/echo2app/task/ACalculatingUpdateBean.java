/*
 * doExecute is final and runs append first, then update only when append succeeded, returning true
 * only if both succeed.
 */
package dsc.echo2app.task;

/**
 * 批次計算更新基礎類別. 
 */
public abstract class ACalculatingUpdateBean extends AUpdateBean 
{    
    /**
     * 依序執行建立及修改資料.
     */
    public final boolean doExecute() {
        boolean result = true;
        result = result && append();
        if (result) {
            result = result && update();
        }
        return result;
    }
    
    /**
     * 建立資料.
     */
    protected abstract boolean append();
    
    /**
     * 修改資料.
     */
    protected abstract boolean update();
}
