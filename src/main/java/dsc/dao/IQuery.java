/*
 * Declares a query built from separately set from, where, order-by and select clauses plus
 * positional parameters and projections. The query is rendered as one query-language string,
 * optionally with an alias.
 */
package dsc.dao;

public interface IQuery {
	public String getFromCaluse();
	public String getWhereCaluse();
	public String getOrderbyCaluse();
	public String getSelectClause();
	public String toQueryLanguage();
	public String toQueryLanguageWithAlias(String AliasTag);
	public void setParams(Object... params);
	public void setFromCaluse(String fromCaluse);
	public void setWhereCaluse(String whereCaluse);
	public void setOrderbyCaluse(String orderbyCaluse);
	public void setSelectClause(String selectClause);
	public Object[] getParams();
	public String[] getProjection();
}
