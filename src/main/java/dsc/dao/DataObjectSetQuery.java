/*
 * Builds the select and from clauses of a query over the entity class of a DataObjectSet. Setting
 * the set, whether in the constructor or through the setter, fixes the from clause to "from "
 * followed by the class's simple name. getSelectClause rebuilds the select clause on each call. It
 * keeps the base clause's properties whose getter carries @Column, appends every added projection,
 * and then appends any @Id property not already listed. Projections added at any time show up in
 * the next call.
 */
package dsc.dao;

import dsc.util.function.BeanUtils;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Id;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class DataObjectSetQuery extends AbstractQuery {

    private static final Logger logger = Logger.getLogger(DataObjectSetQuery.class);

    private DataObjectSet fDataObjectSet;

    private List<String> fProjections = new ArrayList<String>();

    public DataObjectSetQuery(DataObjectSet dataObjectSet) {
        setDataObjectSet(dataObjectSet);
    }

    public DataObjectSet getDataObjectSet() {
        return fDataObjectSet;
    }

    @Override
    public String getSelectClause() {
        String original = super.getSelectClause();
        if (StringUtils.isEmpty(original)) return "";

        // 获取显示列
        StringBuilder sb = new StringBuilder();
        // substringAfter gives "" when "select " is absent, so such a base clause keeps no
        // columns. For example, "select name,age" gives "name,age", which splits into name and
        // age.
        String browserDisplayColumnStr = StringUtils.substringAfter(original, "select ");
        // 过滤掉派生字段
        String[] browserDisplayColumns = StringUtils.split(browserDisplayColumnStr, ",");
        for (String column : browserDisplayColumns) {
            PropertyDescriptor pd = BeanUtils.getPropertyDescriptor(getDataObjectSet().getDataObjectClass(), column);
            // Only a property whose read method is annotated with @Column stays. Any other listed
            // property is dropped from the clause.
            if (pd.getReadMethod().isAnnotationPresent(Column.class)) {
                sb.append(",").append(column);
            }
        }
        // 添加设置的查询字段
        for (String projection : fProjections) {
            // Projections are appended without a duplicate check, so one that repeats a kept
            // column appears twice.
            sb.append(",").append(projection);
            if (logger.isDebugEnabled()) {
                logger.debug("add proejction [".concat(projection).concat("]"));
            }
        }
        // 添加表主键字段
        for (String pk : getPrimaryKeys()) {
            // Keys are checked against the columns kept above and the projections, e.g. ",id,name"
            // gives "id,name". A key already there is not appended again.
            String[] selectProperties = StringUtils.split(sb.toString(), ",");
            if (!ArrayUtils.contains(selectProperties, pk)) {
                sb.append(",").append(pk);
                if (logger.isDebugEnabled()) {
                    logger.debug("add primary key [".concat(pk).concat("]"));
                }
            }
        }
        // substring(1) drops the leading comma, e.g. ",a,b" gives "select a,b". If nothing is
        // left to select, the clause is "" as for an empty base clause.
        return sb.length() == 0 ? "" : "select ".concat(sb.substring(1));
    }

    public void setDataObjectSet(DataObjectSet dataObjectSet) {
        this.fDataObjectSet = dataObjectSet;
        // The from clause follows the set, so replacing the set through this setter also replaces
        // the from clause.
        makeFromCaluse(fDataObjectSet);
    }

    private String[] getPrimaryKeys() {
        // Gives the names of the entity's properties that carry @Id, as BeanUtils reports them.
        // These are added to the select clause when absent.
        return BeanUtils.getPropertiesByAnnotation(getDataObjectSet().getDataObjectClass(), Id.class);
    }

    private void makeFromCaluse(DataObjectSet dataObjectSet) {
        // This check runs only when assertions are enabled. Otherwise a null class fails at
        // getSimpleName.
        assert dataObjectSet.getDataObjectClass() != null : "cataObjectSet.getDataObjectClass() is required";

        StringBuilder sb = new StringBuilder("from ");
        sb.append(dataObjectSet.getDataObjectClass().getSimpleName());
        setFromCaluse(sb.toString());
    }

    public void addProjection(String projection) {
        // Projections only accumulate here and are kept in insertion order.
        fProjections.add(projection);
    }

}
