/*
 * Abstract query pane whose subclass supplies a ConditionManager. A query binds the UI into the
 * manager's conditions and builds the predicate and parameters with QueryHelper. It keeps both for
 * the getters and passes them to the program.
 */
package dsc.echo2app.program;

import dsc.echo2app.query.ConditionManager;

import org.apache.commons.lang.StringUtils;

public abstract class QueryNormal2 extends QueryPane {
    private ConditionManager conditionMgr;
    private String hqlCondtion;
    private Object[] parameters;

    public QueryNormal2() {
        super();
    }

    public ConditionManager getConditionMgr() {
        return conditionMgr;
    }

    public String getHqlCondtion() {
        return hqlCondtion;
    }

    public Object[] getParameters() {
        return parameters;
    }

    public void setConditionMgr(ConditionManager conditionMgr) {
        this.conditionMgr = conditionMgr;
    }

    public void setHqlCondtion(String hqlCondtion) {
        this.hqlCondtion = hqlCondtion;
    }

    public void setParameters(Object[] parameters) {
        this.parameters = parameters;
    }

    /**
     * @return true if data validate
     */
    protected boolean checkData() {
        return true;
    }

    @Override
    protected int doInit() {
        int ret = super.doInit();
        windowPane.setTitle(getProgram().getCommMsgRes().getString("QBE.QueryNormalTitle"));
        return ret;
    }

    //---------------------------------------------------------
    //Query 操作
    //---------------------------------------------------------
    @Override
    protected void doQuery() {
        if (!checkData()) {
            return;
        }
        getConditionMgr().bindUIToQryCondition();
        setHqlCondtion(QueryHelper.getPredicate(getConditionMgr().getQryConditionList()));
        setParameters(QueryHelper.getParameters(getConditionMgr().getQryConditionList()).toArray());
        if (StringUtils.isNotBlank(getHqlCondtion())) {
            getProgram().query(getHqlCondtion(), getParameters());
        } else {
            getProgram().query("");
        }
        if (getqueryDetail() == 2) {
            queryDetailInterfaceVar.doQueryDetail();//触发detail 查询数据
        }
    }
}
