/*
 * Keeps an in-memory set of data objects of one class for a browsing screen and records inserts,
 * edits and deletes as per-record status flags until they are written through the DAO. dataList
 * holds every loaded or added Record, including ones marked deleted but not yet written; indexList
 * is the visible view over the same Record objects, which filter and sortByField reorder; and
 * recNo is a cursor into indexList. query, findByParent and the add, modify and delete methods
 * change these lists. The transaction calls go in this order: beginTranscation snapshots the
 * statuses, applyUpdate saves, updates or deletes, and then commit or rollback follows. Record
 * holds the object and its flags; RecordSorter and RecordOperationPredicate compare property
 * values through compareField.
 */
package dsc.dao;

import dsc.echo2app.Application;
import dsc.echo2app.component.binder.UICaptionBinder;
import dsc.echo2app.component.binder.UIDataObjectBinder;
import dsc.echo2app.info.RightInfo;
import dsc.echo2app.program.ConfigHelper;
import dsc.util.function.DateStringUtil;
import dsc.util.hibernate.validator.Cost;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.functors.AndPredicate;
import org.apache.commons.collections.functors.TruePredicate;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.StopWatch;
import org.apache.log4j.Logger;
import org.hibernate.validator.ClassValidator;
import org.hibernate.validator.InvalidValue;

/**
 * 
 * 資料物件集合類別
 * 可提供一般資料表資料庫記錄瀏覽，支援交易行為介面。
 * 
 */
@SuppressWarnings({ "unchecked", "unused" })
public class DataObjectSet {
    // Values stored in Record.recordStatus; applyUpdate maps NEW to save, MODIFY to update and
    // DELETE to delete, and NONE records are skipped.
    public static final int RECORDSTATUS_DELETE = 3;
    public static final int RECORDSTATUS_MODIFY = 2;
    public static final int RECORDSTATUS_NEW = 1;
    public static final int RECORDSTATUS_NONE = 0;
    protected static final Logger logger = Logger
            .getLogger(DataObjectSet.class);
    protected static final Logger swLogger = Logger.getLogger("StopWatch");
    // Batch size passed as max by query(String, Object...); stays 0 until setBrowserMaxRecord is
    // called.
    private int browserMaxRecord = 0;
    private ResourceBundle commRes;
    // Set to null when configuration fails in the constructor, so every reader checks for null and
    // falls back to the raw property name.
    private ConfigHelper configHelper;
    private IGenericDAO dao;
    // Every Record ever loaded or added, in load order. Records marked deleted remain here, out of
    // indexList, until commit removes them.
    private List dataList;

    // 資料物件類別
    private Class dataObjectClass;

    // Last failure text from the localized CommonMsg bundle; earlier messages are overwritten, and
    // it is not cleared on success.
    private String errorMessage = "";
    // The visible view: the same Record objects as dataList, but filtered and sorted. Every
    // position argument and recNo refer to this list.
    private List<Record> indexList;
    private IQuery query;
    // Cursor into indexList. It starts at -1, is set to 0 by a non-empty load, is set to the last
    // index by add, and becomes -1 when delete empties the view.
    private int recNo = -1;

    // 權限資訊
    private RightInfo rightInfo;

    // Provides the property editors that filter and locate use to turn condition text into typed
    // values.
    private UIDataObjectBinder uiDataObjectBinder;

    /**
     * DataObjectSet 建構元
     * @param dao 資料物件的 DAO 資料物件
     * @param dataObjectClass 資料物件類別
     */
    public DataObjectSet(IGenericDAO dao, Class dataObjectClass) {

        this.dao = dao;
        // The DAO is told which class it serves before any query, findByParent or save goes
        // through it.
        this.dao.setSupportsClass(dataObjectClass);
        this.dataObjectClass = dataObjectClass;

        this.indexList = new Vector<Record>();
        this.dataList = new Vector();
        uiDataObjectBinder = new UIDataObjectBinder(dataObjectClass);

        // The query object receives this set, and query() later sets its where clause and reads
        // its projection.
        query = new DataObjectSetQuery(this);

        // Configuration failure is not fatal: configHelper becomes null and captions fall back to
        // property names.
        try {
            configHelper = new ConfigHelper();
            this.configHelper.setConfiguration(this.dataObjectClass);
            this.configHelper.setResourceBundle(new UICaptionBinder()
                    .getResourceBundle());
        } catch (Exception e) {
            configHelper = null;
        }

        Locale locale = null;

        // When no application locale can be read, the bundle is looked up with a fixed fallback
        // locale.
        try {
            locale = Application.getApp().getLocale();
        } catch (Exception e) {
            locale = new Locale("zh_TW");
        }

        commRes = ResourceBundle.getBundle("dsc.echo2app.resource.localization.CommonMsg",
                locale);

    }

    /**
     * 新增資料物件
     * @return 回傳新增之資料物件
     */
    public Object add() {
        // Builds a fresh instance through the public no-arg constructor. The returned object is
        // not the stored one, because add(Object) stores a clone, so later edits to it need
        // modify().
        Object obj = createDataObject(dataObjectClass);

        if (this.add(obj)) {
            return obj;
        } else {
            return null;
        }
    }

    /**
     * 一般化新增資料,setDataObject等同add Object(輔助add,不一定每個column都要給值)
     * @param obj 欲新增之資料物件
     * @return 新增成功，則回傳 true，否則回傳 false
     */
    public boolean add(Object obj) {

        try {
            // The clone is stored so the caller's object can change afterwards without touching
            // the set.
            Object clone = BeanUtils.cloneBean(obj);
            Record rec = new Record();
            rec.recordStatus = RECORDSTATUS_NEW;
            rec.dataObject = clone;

            // indexList
            indexList.add(rec);

            // datalist
            dataList.add(rec);

            // The new record is appended to both lists, so it is always the last visible row, and
            // the cursor moves onto it.
            recNo = indexList.size() - 1;

            return true;
        } catch (Exception e) {
            logger.error("add data object error!", e);
            errorMessage = commRes.getString("Generic.MSG.AddDataObjectError");

            return false;
        }
    }

    /**
     * 套用至資料庫。
     * @return 更新記錄筆數
     */
    public int applyUpdate() {
        // Walks dataList, not the view, so filtered-out and deleted records are written too. Each
        // record is reset to NONE, so a second call writes nothing. Example: one NEW, one MODIFY,
        // one NONE gives save, update and a return of 2.
        if (dataList == null) {
            errorMessage = commRes.getString("Generic.MSG.EmptyMsg");

            return 0;
        }

        int recCnt = 0;

        for (int i = 0; i < dataList.size(); i++) {
            Record r = (Record) dataList.get(i);

            if (r.recordStatus == RECORDSTATUS_NEW) {
                dao.save(r.dataObject);
                recCnt++;
            } else if (r.recordStatus == RECORDSTATUS_MODIFY) {
                dao.update(r.dataObject);
                recCnt++;
            } else if (r.recordStatus == RECORDSTATUS_DELETE) {
                dao.delete(r.dataObject);
                recCnt++;
            }

            r.recordStatus = RECORDSTATUS_NONE;
        }

        return recCnt;
    }

    /**
     * 開始一個交易。
     * @return 開始成功傳回true，否則傳回false.
     */
    public boolean beginTranscation() {
        // Copies each recordStatus into oldRecordStatus. commit and rollback rely on this
        // snapshot, so call it before applyUpdate resets the statuses.
        if (dataList == null) {
            errorMessage = commRes.getString("Generic.MSG.EmptyMsg");

            return false;
        }

        for (int i = 0; i < dataList.size(); i++) {
            Record r = (Record) dataList.get(i);
            r.oldRecordStatus = r.recordStatus;
        }

        return true;
    }

    /**
     * 檢查傳入資料物件是否符合限制
     * @param obj 傳入資料物件
     * @return 傳回若符合則傳 true 否則傳回 false
     */
    public boolean checkDataObject(Object obj) {
        // Runs the Hibernate validator annotations on obj, with the common message bundle used for
        // message texts. On failure errorMessage gets one line per invalid property in the form
        // caption-message ending in CRLF.
        ClassValidator validator = new ClassValidator(getDataObjectClass(),
                commRes);
        InvalidValue[] validationMessages = validator.getInvalidValues(obj);

        if ((validationMessages != null) && (validationMessages.length > 0)) {
            StringBuffer sb = new StringBuffer();
            ConfigHelper ch = getConfigHelper();
            String propertyName = "";

            try {
                for (InvalidValue element : validationMessages) {
                    propertyName = element.getPropertyName();

                    String disp = propertyName;

                    // Uses the configured display caption when available; otherwise the raw
                    // property name is shown.
                    if (ch != null) {
                        disp = ch.getDisplay(propertyName);
                    }

                    sb.append(disp);
                    sb.append("-");
                    sb.append(element.getMessage());
                    sb.append("\r\n");
                }
            } catch (ClassNotFoundException e) {
                logger.error(new StringBuilder("property name [").append(
                        propertyName).append("] not exist").toString());
            }

            errorMessage = sb.toString();

            return false;
        }

        return true;
    }

    /**
     * 清除所有的資料。
     */
    public void clearAll() {
        // Drops all records, pending changes included, without touching the database; recNo is
        // left as it was.
        indexList.clear();
        dataList.clear();
    }

    /**
     * 確認一個交易。
     */
    public void commit() {
        // Uses the statuses saved by beginTranscation. Records that were marked deleted then are
        // removed from dataList for good, and all others get their snapshot reset.
        for (Iterator<Record> r = dataList.iterator(); r.hasNext();) {
            Record rec = r.next();

            if (rec.oldRecordStatus == RECORDSTATUS_DELETE) {
                r.remove();
            } else {
                rec.oldRecordStatus = RECORDSTATUS_NONE;
            }
        }
    }

    /**
     * 比較兩個資料欄位。
     * @param obj1 欄位內容 1
     * @param obj2 欄位內容 2
     * @return 回傳0代表兩者相等，1代表 obj1 > obj2，-1代表 obj1 < obj2 
     */
    public int compareField(Object obj1, Object obj2) {
        // Orders nulls first, so null vs null is 0, null vs value is -1 and value vs null is 1.
        // Then it compares String, Number or Date pairs. Numbers are compared as doubles and
        // reduced to a sign, for example 3 vs 5.5 gives d = -2.5 and -2.5 / 2.5 = -1. String
        // results keep compareTo's magnitude.
        int result = -1;

        if ((obj1 == null) && (obj2 == null)) {
            result = 0;
        } else if (obj1 == null) {
            result = -1;
        } else if (obj2 == null) {
            result = 1;
        } else if ((obj1 instanceof String) && (obj2 instanceof String)) {
            String s1 = (String) obj1;
            String s2 = (String) obj2;
            result = s1.compareTo(s2);
        } else if ((obj1 instanceof Number) && (obj2 instanceof Number)) {
            Number n1 = (Number) obj1;
            Number n2 = (Number) obj2;

            double d = n1.doubleValue() - n2.doubleValue();
            result = (d == 0) ? 0 : (int) (d / Math.abs(d));
        } else if ((obj1 instanceof Date) && (obj2 instanceof Date)) {
            Date d1 = (Date) obj1;
            Date d2 = (Date) obj2;
            result = d1.compareTo(d2);
        }

        return result;
    }

    /**
     * 刪除資料。
     * @return 成功刪除回傳 true，否則回傳 false.
     */
    public boolean delete() {
        // An empty view, or a cursor left at -1 by deleting the last visible record, has nothing
        // to delete.
        if ((indexList == null) || (recNo < 0) || (recNo >= indexList.size())) {
            errorMessage = commRes.getString("Generic.MSG.EmptyMsg");

            return false;
        }

        // Deletes the record under the cursor in the visible view.
        Record rec = indexList.get(recNo);

        // A view record missing from dataList means the two lists are out of step, so the method
        // reports a sync error instead of changing anything.
        if (dataList.contains(rec)) {
            // An unsaved NEW record is simply forgotten. Any other record is marked DELETE and
            // hidden, but kept in dataList so applyUpdate can delete it in the database.
            if (rec.recordStatus == RECORDSTATUS_NEW) {
                dataList.remove(rec);
                indexList.remove(rec);
            } else {
                rec.recordStatus = RECORDSTATUS_DELETE;
                indexList.remove(rec);
            }

            // Keeps the cursor on the record that moved into the freed slot, or on the new last
            // row. Example: deleting row 4 of 5 leaves recNo at 3.
            if (recNo >= indexList.size()) {
                recNo = indexList.size() - 1;
            }

            return true;
        } else {
            errorMessage = commRes.getString("Generic.MSG.DataSyncError");

            return false;
        }
    }

    /**
     * 刪除指定的資料物件
     * 
     * @param recNo 欲刪除之資料物件編號
     * @return 是否刪除成功,true為成功false為失敗
     */
    public boolean delete(int recNo) {

        // Moves the cursor first; the cursor stays at recNo even if the delete itself then fails.
        if (this.moveTo(recNo)) {
            return this.delete();
        }

        return false;
    }

    /**
     * 過濾資料。
     * @param conditions 選擇條件設定字串，舉例：
     * <br>&nbsp;&nbsp;Object cond = {{"status", "=", "1"},{"grpid", "~=", "STOCK"}};
     * <br>
     * <br>其中 "status"和"grpid" 為資料物件的欄位名稱，="和~=是條件符號、"1"和"STOCK"則為比較值，上述範例意思是，選出 status = 1 且 grpid 內容包含 STOCK 的記錄。
     */
    public void filter(Object[][] conditions) {
        // Each condition is {property, operator string, value}. The value is trimmed, converted by
        // the binder's PropertyEditor to the property's type, and all predicates are ANDed. The
        // TruePredicate seed lets the first condition build an AndPredicate too.
        AndPredicate p = null;

        for (Object[] cond : conditions) {
            String propertyName = (String) cond[0];
            String op = (String) cond[1];
            String text = cond[2].toString().trim();

            PropertyEditor editor = uiDataObjectBinder
                    .getPropertyEditor(propertyName);
            editor.setAsText(text);
            Object propertyValue = editor.getValue();

            if (p == null) {
                p = new AndPredicate(TruePredicate.getInstance(),
                        new RecordOperationPredicate(propertyName, op,
                                propertyValue));
            } else {
                p = new AndPredicate(p, new RecordOperationPredicate(
                        propertyName, op, propertyValue));
            }
        }

        // Rebuilds the view from dataList, so a filter always starts from the full set and is not
        // applied on top of the last one; records marked deleted stay out of it. recNo is left
        // unchanged.
        indexList.clear();
        indexList.addAll(CollectionUtils.select(dataList, p));
        indexList.removeIf(rec -> rec.recordStatus == RECORDSTATUS_DELETE);
    }

    /**
     * 透過上層資料物件來查詢子資料物件
     * @param parentDO 上層資料物件
     * @param parentPK 上層 key 名稱
     * @param matchMasterKeys 設定上下階 key 名稱
     * @return 回傳記錄筆數
     */
    public int findByParent(Object parentDO, String[] parentPK,
            String[] matchMasterKeys) {

        // Replaces the whole set with the children the DAO finds for parentDO; any pending changes
        // in the set are discarded.
        List datas = dao.findByParent(0, parentDO, parentPK,
                matchMasterKeys);

        return reflash(datas);
    }

    /**
     * 傳回最大批次瀏覽記錄數的值
     * @return 傳回最大批次瀏覽記錄數的值
     */
    public int getBrowserMaxRecord() {
        return browserMaxRecord;
    }

    public ConfigHelper getConfigHelper() {
        return configHelper;
    }

    public IGenericDAO getDao() {
        return dao;
    }

    /**
     * 取得目前記錄資料物件
     * @return, 傳回目前所選取的資料物件，若無值傳回null
     */
    public Object getDataObject() {
        return getDataObject(recNo);
    }

    /**
     * 從 DataObjectSet 取得指定的資料物件
     * @param recNo 欲瀏覽資料物件的編號
     * @return 欲瀏覽的資料物件
     */
    public Object getDataObject(int recNo) {
        // Returns a clone, so edits on the result do not reach the set until they are passed to
        // modify. It returns null for an out-of-range position or a failed clone.
        if ((indexList != null) && (recNo >= 0)
                && (recNo < indexList.size())) {
            try {
                Object obj;

                Record rec = indexList.get(recNo);
                obj = BeanUtils.cloneBean(rec.dataObject);

                return obj;
            } catch (Exception e) {
                errorMessage = commRes.getString("Generic.MSG.GetDataObjectError");
                logger.error("Get DataObject fail!", e);

                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * 回傳某欄位內容最大記錄
     * @param fieldName 欄位
     * @return 回傳具有某欄位內容最大記錄
     */
    public Object getDataObjectByFieldMax(String fieldName) {
        // 過濾刪除資料物件
        ArrayList l = new ArrayList();

        // Scans dataList rather than the view, so records hidden by filter are still considered;
        // only deleted ones are excluded.
        for (int i = 0; i < dataList.size(); i++) {
            Record rec = (Record) dataList.get(i);

            if (rec.recordStatus != RECORDSTATUS_DELETE) {
                l.add(rec);
            }
        }

        // 排序並回傳最大資料物件
        String[] fs = { fieldName };
        // A new boolean array is all false, so RecordSorter sorts descending and element 0 holds
        // the largest value. Example: values 3, 9, 5 sort to 9, 5, 3, and the record with 9 is
        // returned as the stored object, not a clone.
        boolean[] bs = new boolean[1];
        Collections.sort(l, new RecordSorter(fs, bs));

        if (l.size() == 0) {
            return null;
        } else {
            return ((Record) l.get(0)).dataObject;
        }
    }

    public Class getDataObjectClass() {
        return dataObjectClass;
    }

    /**
     * 取得所有物件屬性
     * @return 屬性名稱陣列
     */
    public String[] getDataObjectPropertys() {
        ArrayList l = new ArrayList();

        try {
            // Expands the property names of the class and leaves out "class". If introspection
            // fails, the error is logged and an empty array is returned.
            List<String> names = dsc.util.function.BeanUtils.expandProperties(dataObjectClass,
                    "", new String[] { "class" });

            for (String name : names) {
                l.add(name);
            }
        } catch (IntrospectionException e) {
            logger.error("parse column fail!", e);
        }

        String[] s = new String[l.size()];
        l.toArray(s);
        l.clear();
        l = null;

        return s;
    }

    // Returns the raw status constant of the row at recNo in the view, or -1 when the position is
    // out of range.
    public int getDataObjectStatus(int recNo) {
        if ((indexList != null) && (recNo >= 0)
                && (recNo < indexList.size())) {
            Record rec = indexList.get(recNo);

            return rec.recordStatus;
        } else {
            return -1;
        }
    }

    /**
     * 取得某個屬性的 Display 內容
     * @param propertyName 物件屬性名稱
     * @return 若有 Display 設定則傳回，否則傳回原始物件屬性名稱
     */
    public String getDisplayCaption(String propertyName) {
        // Falls back to the property name when there is no helper, the helper has no display
        // value, or the property is unknown.
        try {
            if (configHelper == null) {
                return propertyName;
            }

            String s = configHelper.getDisplay(propertyName);

            if (s == null) {
                return propertyName;
            } else {
                return s;
            }
        } catch (ClassNotFoundException e) {
            logger.warn(new StringBuilder("property name [")
                    .append(propertyName).append("] not exist").toString());

            return propertyName;
        }
    }

    /**
     * 取得空的資料物件
     * @return 傳回空的資料物件
     */
    public Object getEmptyDataObject() {
        return createDataObject(getDataObjectClass());
    }

    /**
     * 錯誤訊息。
     * @return 傳回最後一個錯誤訊息。
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    public IQuery getQuery() {
        return query;
    }

    /**
     * 指向 DataObjectSet 中記錄的位置，第一筆資料此值為0。
     * @return 傳回游標位置
     */
    public int getRecNo() {
        return recNo;
    }

    /**
     * 傳回記錄筆數
     * @return 傳回記錄筆數
     */
    public int getRecordCount() {
        if (indexList != null) {
            return indexList.size();
        } else {
            return -1;
        }
    }

    public RightInfo getRightInfo() {
        return rightInfo;
    }

    public UIDataObjectBinder getUIDataObjectBinder() {
        return uiDataObjectBinder;
    }

    /**
     * 尋找記錄符合給予的條件設定。
     * @param conditions, 字串陣列，條件設定字串，舉例：
     * <br>&nbsp;&nbsp;String cond = {{"status","=","1"},{"grpid","~=","STOCK"}};
     * <br>其中"status"和"grpid"為資料物件欄位設定，="和~=是條件設定符號，"1"和"STOCK"則為比較值，上述範例意義為，選出 status=1 且 grpid 內容包含 STOCK 的記錄。
     * @return 若找到相符合的記錄則傳回該記錄的游標值，否則傳回-1
     */
    public int locate(Object[][] conditions) {
        // Builds the same AND predicate as filter, but the value text is not trimmed. It returns
        // the view position of the first matching record in current sort order, or -1. The cursor
        // does not move.
        int result = -1;
        AndPredicate p = null;

        for (Object[] cond : conditions) {
            String propertyName = (String) cond[0];
            String op = (String) cond[1];
            String text = cond[2].toString();

            PropertyEditor editor = uiDataObjectBinder
                    .getPropertyEditor(propertyName);
            editor.setAsText(text);
            Object propertyValue = editor.getValue();

            if (p == null) {
                p = new AndPredicate(TruePredicate.getInstance(),
                        new RecordOperationPredicate(propertyName, op,
                                propertyValue));
            } else {
                p = new AndPredicate(p, new RecordOperationPredicate(
                        propertyName, op, propertyValue));
            }
        }

        Object o = CollectionUtils.find(indexList, p);

        if (o != null) {
            result = indexList.indexOf(o);
        }

        return result;
    }

    /**
     * 尋找記錄符合指定屬性條件。
     * @param property 物件屬性名稱
     * @param values 屬性列表必須等於查詢值
     * @return 找到資料的記錄位置
     */
    public int locate(String[] property, Object[] values) {
        // The pair count comes from values, so property must have at least as many entries. Each
        // value goes through toString and the property editor again, like any condition text.
        Object[][] conditions = new Object[values.length][];
        int n = values.length;

        for (int i = 0; i < n; i++) {
            conditions[i] = new Object[] { property[i], "=", values[i] };
        }

        return locate(conditions);
    }

    /**
     * 修改資料物件
     * @param recNo 欲修改資料物件編號
     * @param obj 需修改資料物件
     * @return 修改成功，回傳true，否則回傳false(失敗原因請看errorMessage)
     */
    public boolean modify(int recNo, Object obj) {
        // Positions the cursor first; a rejected position leaves errorMessage from moveTo and
        // returns false.
        if (moveTo(recNo) == true) {
            return modify(obj);
        } else {
            return false;
        }
    }

    /**
     * 修改目前的資料。
     * @param obj 修改後的資料物件
     * @return 修改成功，回傳true，否則回傳false。
     */
    public boolean modify(Object obj) {
        try {
            // Copies obj's properties onto the stored object in place. A NEW record stays NEW so
            // applyUpdate still saves it; any other record becomes MODIFY. With the cursor at -1,
            // get throws and the method reports the modify failure message.
            Record rec = indexList.get(recNo);

            if (dataList.contains(rec) == true) {
                if (rec.recordStatus == RECORDSTATUS_NEW) {
                    PropertyUtils.copyProperties(rec.dataObject, obj);
                } else {
                    rec.recordStatus = RECORDSTATUS_MODIFY;
                    PropertyUtils.copyProperties(rec.dataObject, obj);
                }

                return true;
            } else {
                errorMessage = commRes.getString("Generic.MSG.DataSyncError");

                return false;
            }
        } catch (Exception e) {
            logger.error("Modify DataObject fail!", e);
            errorMessage = commRes.getString("Generic.MSG.ModifyDataObjectFail");

            return false;
        }
    }

    /**
     * 移動游標至指定位置
     * @param recNo 要移到的指標位置(第一筆為0)
     * @return 若移至成功則回傳true，否則傳回false
     */
    public boolean moveTo(int recNo) {
        if (indexList == null) {
            errorMessage = commRes.getString("Generic.MSG.EmptyMsg");

            return false;
        }

        // Valid positions are 0 to size-1 of the view; outside that range the cursor keeps its old
        // value.
        if ((recNo >= 0) && (recNo < indexList.size())) {
            this.recNo = recNo;

            return true;
        } else {
            errorMessage = commRes.getString("Generic.MSG.DataOutOfRangeError");

            return false;
        }
    }

    /**
     * 透過設定條件來查詢資料物件
     * 
     * @param max 批次讀取筆數
     * @param condition 查詢條件
     * @param params 查詢條件之變數
     * @return 所影響資料筆數; -1 when the query fails (see getErrorMessage)
     */
    public int query(int max, String condition, Object... params) {
        StopWatch sw = new StopWatch();
        sw.start();

        // 產生 QL 語法
        if (StringUtils.isNotBlank(condition)) {
            // The condition is used as query-language text after "where", and its parameters are
            // bound from params. A blank condition clears any earlier where clause.
            query.setWhereCaluse(new StringBuilder("where ").append(condition)
                    .toString());
        } else {
            query.setWhereCaluse("");
        }

        // 執行查詢
        List datas;
        try {
            // The query text uses alias "o", so property references in condition are written as
            // o.property.
            datas = dao.find(max, query.toQueryLanguageWithAlias("o"), params);
        } catch (RuntimeException e) {
            // A condition the query language rejects: the set stays as it was and -1 reports it.
            logger.error("Query fail!", e);
            errorMessage = new StringBuilder(commRes
                    .getString("Generic.MSG.GetDataObjectError")).append(" ").append(
                    e.getMessage()).toString();
            return -1;
        }
        sw.stop();

        if (swLogger.isDebugEnabled()) {
            swLogger.info(new StringBuilder().append(sw.getTime()).append("\t")
                    .append(":load all data time").toString());
        }

        // Without a projection the DAO returns whole data objects, and they are loaded directly.
        if (ArrayUtils.isEmpty(query.getProjection())) {
            return reflash(datas);
        } else {
            // With a projection each row is copied into a fresh instance of the data class,
            // holding only the projected properties, before loading.
            List datasProxy = new ArrayList();

            try {
                for (Object data : datas) {
                    datasProxy.add(createProxy(data, dataObjectClass,
                            query.getProjection()));
                }
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            return reflash(datasProxy);
        }
    }

    /**
     * 透過設定條件來查詢資料物件
     * 
     * @param condition 查詢條件
     * @param params 查詢條件之變數
     * @return 所影響資料筆數
     */
    public int query(String condition, Object... params) {
        return query(browserMaxRecord, condition, params);
    }

    /**
     * 更新目前資料
     * @return 取得成功,回傳true否則回傳false(失敗原因看errorMessage)
     */
    public boolean refreshRecord() {
        // Needs a valid cursor, because the record under it is reloaded in place.
        if ((indexList == null) || (recNo < 0)
                || (recNo >= indexList.size())) {
            errorMessage = commRes.getString("Generic.MSG.DataOutOfRangeError");
            logger.error("Data out of range!");

            return false;
        }

        try {
            // 資料庫讀取資料
            Record rec = indexList.get(recNo);
            // Reloads the stored object from the database, discarding unsaved edits in it, without
            // changing recordStatus.
            dao.reflash(rec.dataObject);

            // 成本欄位拿掉
            String[] costProps = dsc.util.function.BeanUtils.getPropertiesByAnnotation(
                    rec.dataObject, Cost.class);

            for (String prop : costProps) {
                PropertyDescriptor pd = dsc.util.function.BeanUtils.getPropertyDescriptor(
                        rec.dataObject.getClass(), prop);

                if (pd.getReadMethod().isAnnotationPresent(Cost.class)) {
                    if (!this.rightInfo.isCost()) {
                        dsc.util.function.BeanUtils.setPropertyValue(rec.dataObject, prop, null);

                        if (logger.isDebugEnabled()) {
                            logger.debug(new StringBuilder(
                                    "set cost property [").append(prop)
                                    .append("] to null").toString());
                        }
                    }
                }
            }

            return true;
        } catch (Exception e) {
            errorMessage = commRes.getString("Generic.MSG.RefreshLostData");

            logger.error("Refetch data fail,cause by data is lost!!", e);

            return false;
        }
    }

    /**
     * rollback 資料
     */
    public void rollback() {
        // Puts back the statuses saved by beginTranscation, so records reset to NONE by
        // applyUpdate are pending again and can be written once more.
        for (int i = 0; i < dataList.size(); i++) {
            Record r = (Record) dataList.get(i);
            r.recordStatus = r.oldRecordStatus;
        }
    }

    /**
     * 批次瀏覽記錄筆數
     * @param newValue 批次瀏覽記錄筆數
     */
    public void setBrowserMaxRecord(int newValue) {
        browserMaxRecord = newValue;
    }

    public void setDao(IGenericDAO dao) {
        this.dao = dao;
    }

    public void setQuery(IQuery query) {
        this.query = query;
    }

    /**
     * 設定權限資訊
     * @param rightInfo
     */
    public void setRightInfo(RightInfo rightInfo) {
        this.rightInfo = rightInfo;
        // The binder gets the same rights object, so field handling follows the same permissions.
        uiDataObjectBinder.setRightInfo(rightInfo);
    }

    /**
     * sortByField
     * 
     * @param fieldName, 以該屬性中設定的getXXXXX()方法作為排序的依據
     * @param ascending, true則依升冪方式排序，反之以降冪方式排序
     */
    public void sortByField(String fieldName, boolean ascending) {
        String[] fieldNames = { fieldName };
        boolean[] ascendings = { ascending };
        sortByField(fieldNames, ascendings);
    }

    /**
     * 筆數列表依欄位排序規則
     * @param fieldNames 依據屬性中的 getXXXXX() 名稱排序
     * @param ascendings true則依升冪方式排序，反之以降冪方式排序
     */
    public void sortByField(String[] fieldNames, boolean[] ascendings) {
        // Only the view is reordered; dataList and recNo stay as they are, so the cursor now
        // points to whichever record lands at its old position. A later filter rebuilds the view
        // in dataList order.
        Collections.sort(indexList, new RecordSorter(fieldNames, ascendings));
    }

    /**
     * 更新資料集全部記錄
     * @param fields 設定要修改屬性
     * @param values 變更值
     * @return 成功回傳true,失敗則回傳false
     */
    public boolean updateAllDataObjectValue(String[] fields, Object[] values) {
        // Applies to every non-deleted record in dataList, hidden ones included; fields[j] gets
        // values[j].
        for (int i = 0; i < dataList.size(); i++) {
            Record rec = (Record) dataList.get(i);

            if (rec.recordStatus != RECORDSTATUS_DELETE) {
                // NONE becomes MODIFY; NEW stays NEW so it is still saved rather than updated.
                if (rec.recordStatus == RECORDSTATUS_NONE) {
                    rec.recordStatus = RECORDSTATUS_MODIFY;
                }

                Object data = rec.dataObject;

                // The first property that cannot be set stops the whole update. Records handled
                // before it keep their new values and statuses.
                for (int j = 0; j < fields.length; j++) {
                    String element = fields[j];

                    try {
                        PropertyUtils.setProperty(data, element, values[j]);
                    } catch (Exception e) {
                        logger.error("Update all DataObject Error!");
                        errorMessage = commRes.getString("Generic.MSG.UpdateAllDataObjectError");

                        return false;
                    }
                }
            }
        }

        return true;
    }

    private Object createDataObject(Class dataObjectClass) {
        Class[] param = new Class[0];
        Constructor c = null;

        try {
            // Requires a public no-arg constructor; returns null when it is missing or throws.
            c = dataObjectClass.getConstructor(param);

            return c.newInstance(param);
        } catch (Exception e) {
            logger.error("create DataObject Fail!", e);

            return null;
        }
    }

    protected Object createProxy(Object src, Class proxyClass,
            String[] properties) throws InstantiationException,
            IllegalAccessException {
        // Builds one instance of proxyClass from a query row, whose shape depends on the
        // projection.
        Object dataProxy = proxyClass.newInstance();

        // A single projected property arrives as a bare value; several arrive as an Object[] in
        // projection order. Example: projection {"id", "name"} with row [7, "A"] sets id = 7 and
        // name = "A".
        if (properties.length == 1) {
            dsc.util.function.BeanUtils.setPropertyValue(dataProxy, properties[0], src);
        } else {
            int i = 0;

            for (String property : properties) {
                Object value = ((Object[]) src)[i++];

                // Null values are skipped, so the property keeps the default of a fresh instance.
                if (value != null) {
                    // Intermediate objects of a nested path are created first so the value can be
                    // set at its end.
                    if (dsc.util.function.BeanUtils.isNestProperty(property)) {
                        dsc.util.function.BeanUtils.initialNestProperty(dataProxy, property);
                    }

                    // 驗證成本
                    PropertyDescriptor pd = dsc.util.function.BeanUtils.getPropertyDescriptor(
                            proxyClass, property);

                    // Cost-annotated properties are copied only when rightInfo grants cost access;
                    // otherwise they keep their default.
                    if (pd.getReadMethod().isAnnotationPresent(Cost.class)) {
                        if (rightInfo.isCost()) {
                            dsc.util.function.BeanUtils.setPropertyValue(dataProxy, property,
                                    value);
                        }
                    } else {
                        dsc.util.function.BeanUtils.setPropertyValue(dataProxy, property, value);
                    }
                }
            }
        }

        return dataProxy;
    }

    private int reflash(List datas) {
        try {

            // Both lists are cleared before the empty check, so an empty result still empties the
            // set.
            indexList.clear();
            dataList.clear();

            if ((datas == null) || (datas.size() == 0)) {
                return 0;
            }

            for (int i = 0; i < datas.size(); i++) {
                Record rec = new Record();
                // Every loaded record starts as NONE in both lists, in DAO order.
                rec.dataObject = datas.get(i);

                dataList.add(rec);
                indexList.add(rec);
            }

            // A non-empty load puts the cursor on the first row.
            recNo = 0;
            // The list the caller passed in is emptied, so the caller cannot reuse it after the
            // load.
            datas.clear();
            datas = null;

            return dataList.size();
        } catch (Exception e) {
            logger.error("Get DataObject fail!", e);
            errorMessage = new StringBuilder(commRes
                    .getString("Generic.MSG.GetDataObjectError")).append(
                    e.getMessage()).toString();

            return -1;
        }

    }

    // One row of the set. The same Record object appears in dataList and, unless hidden, in
    // indexList, so a status change is seen by both lists.
    public static class Record {
        // 原始資料物件
        public Object dataObject = null;

        // 舊的 RecordStatus
        public int oldRecordStatus = RECORDSTATUS_NONE;

        // RecordStatus
        // 0 未變更
        // 1 新增
        // 2 修改
        // 3 刪除
        public int recordStatus = RECORDSTATUS_NONE;
    }

    /**
     * 排序器
     */
    class RecordSorter implements Comparator {

        /**
         * One sort direction per column, matched to columns by index; false means descending.
         */
        private boolean[] ascendings;

        private String[] columns;

        public RecordSorter(String[] columns, boolean[] ascendings) {
            this.columns = columns;
            this.ascendings = ascendings;
        }

        /**
         * Compares records column by column and returns the first non-zero result, sign-flipped
         * for descending columns. A property read that throws counts as equal for that column.
         */
        public int compare(Object object1, Object object2) {
            Record rec1 = (Record) object1;
            Record rec2 = (Record) object2;
            int i, d, n = columns.length;

            for (i = 0; i < n; i++) {
                try {
                    d = compareField(PropertyUtils.getProperty(rec1.dataObject,
                            columns[i]), PropertyUtils.getProperty(
                            rec2.dataObject, columns[i]));

                    // Example: values 5 and 3 with ascending false give compareField 1, flipped to
                    // -1, so 5 sorts first.
                    if (!ascendings[i]) {
                        d *= -1;
                    }

                    if (d != 0) {
                        return d;
                    }
                } catch (Exception e) {
                }
            }

            return 0;
        }
    }

    /**
     * 此類別會依運算子與屬性值過濾資料記錄。
     */
    public class RecordOperationPredicate implements Predicate {

        /**
         * 等於。
         */
        public static final int OPERATION_EQUALS = 0;

        /**
         * 大於。
         */
        public static final int OPERATION_GREATER_THAN = 3;

        /**
         * 大於或等於。
         */
        public static final int OPERATION_GREATER_THAN_EQUALS = 6;

        /**
         * 包含。
         */
        public static final int OPERATION_LIKE = 4;

        /**
         * 小於。
         */
        public static final int OPERATION_LESS_THAN = 2;

        /**
         * 小於或等於。
         */
        public static final int OPERATION_LESS_THAN_EQUALS = 5;

        /**
         * 不等於。
         */
        public static final int OPERATION_NOT_EQUALS = 1;
        /**
         * One of the OPERATION_ constants, fixed at construction.
         */
        private int operation;
        private String propertyName;
        /**
         * Already converted to the property's type by the caller, so compareField can compare it
         * with the field value.
         */
        private Object propertyValue;

        /**
         * RecordOperationPredicate 建構元。
         * @param propertyName 資料物件的屬性名稱。
         * @param operation 運算子。
         * @param propertyValue 屬性值。
         */
        public RecordOperationPredicate(String propertyName, int operation,
                Object propertyValue) {
            // Takes an OPERATION_ constant directly, without parsing an operator string.
            this.propertyName = propertyName;
            this.operation = operation;
            this.propertyValue = propertyValue;
        }

        /**
         * RecordOperationPredicate 建構元。
         * @param propertyName 資料物件的屬性名稱。
         * @param op 運算子。
         * @param propertyValue 屬性值。
         */
        public RecordOperationPredicate(String propertyName, String op,
                Object propertyValue) {
            this.propertyName = propertyName;

            // Any operator string that is not listed, "=" included, means equality.
            if (op.equals("~=")) {
                operation = OPERATION_LIKE;
            } else if (op.equals(">")) {
                operation = OPERATION_GREATER_THAN;
            } else if (op.equals(">=")) {
                operation = OPERATION_GREATER_THAN_EQUALS;
            } else if (op.equals("<")) {
                operation = OPERATION_LESS_THAN;
            } else if (op.equals("<=")) {
                operation = OPERATION_LESS_THAN_EQUALS;
            } else if (op.equals("!=")) {
                operation = OPERATION_NOT_EQUALS;
            } else {
                operation = OPERATION_EQUALS;
            }

            this.propertyValue = propertyValue;
        }

        /**
         * Reads the property, including nested paths, from the record's object and tests it
         * against propertyValue with compareField's ordering. Null field and null value count as
         * equal.
         */
        public boolean evaluate(Object object) {
            Record record = (Record) object;
            Object data = record.dataObject;

            try {
                // 透過屬性讀取, 含繼承的屬性與巢狀屬性路徑
                Object fieldValue = PropertyUtils.getProperty(data, propertyName);

                int d = compareField(fieldValue, propertyValue);

                switch (operation) {
                case OPERATION_EQUALS:
                    if (d == 0) {
                        return true;
                    } else {
                        return false;
                    }

                case OPERATION_NOT_EQUALS:
                    if (d != 0) {
                        return true;
                    } else {
                        return false;
                    }

                case OPERATION_LESS_THAN:
                    if (d < 0) {
                        return true;
                    } else {
                        return false;
                    }

                case OPERATION_GREATER_THAN:
                    if (d > 0) {
                        return true;
                    } else {
                        return false;
                    }

                // Substring match: Date pairs are compared as formatted date strings, other types
                // through toString. For example "STOCK01" contains "STOCK", and null on either
                // side never matches.
                case OPERATION_LIKE:
                    if ((propertyValue instanceof Date)
                            && (fieldValue instanceof Date)) {
                        return (DateStringUtil.formatDate((Date) fieldValue))
                                .contains(DateStringUtil
                                        .formatDate((Date) propertyValue));
                    } else if ((propertyValue == null) || (fieldValue == null)) {
                        return false;
                    }

                    return (fieldValue.toString()).contains(propertyValue
                            .toString());

                case OPERATION_LESS_THAN_EQUALS:
                    if (d <= 0) {
                        return true;
                    } else {
                        return false;
                    }

                case OPERATION_GREATER_THAN_EQUALS:
                    if (d >= 0) {
                        return true;
                    } else {
                        return false;
                    }
                }
            } catch (Exception e) {
                // Any failure reading or comparing the property makes the record not match.
                e.printStackTrace();
                return false;
            }

            return false;
        }
    }
}
