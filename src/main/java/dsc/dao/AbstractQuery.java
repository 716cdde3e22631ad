/*
 * Keeps a query's select, from, where and order-by clauses as separate strings, plus bound
 * parameters, and joins them into one query string when asked. The parts are only read at build
 * time, so they can be set in any order; an unset from clause appends the text "null".
 * toQueryLanguageWithAlias also prefixes each selected property with an alias and adds left outer
 * joins for dotted paths.
 */
package dsc.dao;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public abstract class AbstractQuery implements IQuery {
	private static final Logger logger = Logger.getLogger(AbstractQuery.class);
	private String fromCaluse;
	private String orderbyCaluse;

	private Object[] params;
	private String selectClause;
	private String whereCaluse;

	public String getFromCaluse() {
		return fromCaluse;
	}

	public String getOrderbyCaluse() {
		return orderbyCaluse;
	}

	public Object[] getParams() {
		return params;
	}

	/* property names listed after the first word of the select clause */
	public String[] getProjection() {
		// Drops the first word, splits on commas and trims, so "select name, dept.head" gives
		// ["name", "dept.head"]; a clause with no space gives an empty array.
		String str = StringUtils.substringAfter(getSelectClause(), " ");
		String[] props = StringUtils.split(str, ",");
		String[] results = new String[props.length];
		int i = 0;
		for(String prop : props)
			results[i++] = prop.trim();
		return results;
	}

	public String getSelectClause() {
		return selectClause;
	}

	public String getWhereCaluse() {
		return whereCaluse;
	}

	public void setFromCaluse(String fromCaluse) {
		this.fromCaluse = fromCaluse;
	}

	public void setOrderbyCaluse(String orderbyCaluse) {
		this.orderbyCaluse = orderbyCaluse;
	}

	public void setParams(Object... params) {
		this.params = params;
	}

	public void setSelectClause(String selectClause) {
		this.selectClause = selectClause;
	}

	public void setWhereCaluse(String whereCaluse) {
		this.whereCaluse = whereCaluse;
	}

	public String toQueryLanguage() {
		StringBuilder sb = new StringBuilder();
		// A blank select clause is skipped, so the query then starts at the from clause.
		if(StringUtils.isNotBlank(getSelectClause())){
			sb.append(getSelectClause())
			.append(" ");
		}
		sb.append(getFromCaluse());
		if(StringUtils.isNotBlank(getWhereCaluse())){
			sb.append(" ")
			.append(getWhereCaluse());
		}
		if(StringUtils.isNotBlank(getOrderbyCaluse())){
			sb.append(" ")
			.append(getOrderbyCaluse());
		}
		return sb.toString();
	}
	
	public String toQueryLanguageWithAlias(String alias) {
		StringBuilder sb = new StringBuilder();
		Set<String> joins = new HashSet<String>();
		/* select clause */
		if(StringUtils.isNotBlank(getSelectClause())){
			// Whatever first word the select clause had is replaced by "select".
			sb.append("select ");
			/* build properties */
			String[] cols = this.getProjection();
			int i = 0;
			for(String col : cols){
				sb.append(alias + ".").append(col);
				// Walks back through every dotted prefix, so dept.head.name adds dept.head and
				// then dept; the set keeps each path once across all columns.
				while(col.indexOf('.') != -1){
					String joinCol = StringUtils.substringBeforeLast(col, ".");
					joins.add(joinCol);
					col = joinCol;
					if(logger.isInfoEnabled()){
						logger.info("add left outer join ["+joinCol+"]");
					}
				}
				i++;
				// Puts commas between columns but not after the last.
				if(cols.length != i){
					sb.append(",");
				}
			}
			sb.append(" ");
		}
		/* build from clause */
		sb.append(getFromCaluse() + " as " + alias);
		/* build join clause */
		for(String join : joins){
			// HashSet iteration order is unspecified, so join order in the output may vary.
			sb.append(" left outer join ").append(alias).append(".").append(join);
		}
		/* build where clause */
		if(StringUtils.isNotBlank(getWhereCaluse())){
			sb.append(" ")
			.append(getWhereCaluse());
		}
		/* build order by clause */
		if(StringUtils.isNotBlank(getOrderbyCaluse())){
			sb.append(" ")
			.append(getOrderbyCaluse());
		}
		return sb.toString();
	}
}
