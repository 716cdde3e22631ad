package dsc.util.function;

/**
 * Builds "statement WHERE (base) AND (filter) ORDER BY order", leaving out each empty part.
 */
public class SqlQueryStringUtil{

	private String SQLStatement = "";
	private String BaseCondition = "";
	private String FilterCondition = "";
	private String OrderBy = "";
	
	public void setSQLStatement(String statement){
		SQLStatement = statement;
	}
	/**
	 * Appends rather than replaces: repeated calls are joined with AND.
	 */
	public void setBaseCondition(String condition){
		if(!BaseCondition.equals("")){
			BaseCondition += " AND ";
		}
		BaseCondition += condition;
 	}
	public void setFilterCondition(String condition){
		FilterCondition = condition;
	}
	public void setOrderBy(String orderBy){
		OrderBy = orderBy;
	}
	

	/**
	 * E.g. "SELECT * FROM t", base "a=1", filter "b=2 OR c=3" gives
	 * "SELECT * FROM t WHERE (a=1) AND (b=2 OR c=3)": each part is bracketed, so an OR stays
	 * inside its part.
	 */
	public String getSqlQueryString(){
		String QrySql = ""; 
		String WhereStr = ""; 
		
		if(!BaseCondition.equals("")){
		   WhereStr += "(" + BaseCondition + ")";
		}
		
		if(!FilterCondition.equals("")){
		   if(!WhereStr.equals("")){
		      WhereStr += " AND ";
		   }
		   WhereStr += "(" + FilterCondition + ")";
		}
		
		QrySql = SQLStatement; 
		
		if(!WhereStr.equals("")){
		   QrySql +=" WHERE " + WhereStr;
		}
		if(!OrderBy.equals("")){
		   QrySql +=" ORDER BY " + OrderBy;
		}
		
		return QrySql;   	
	}
	
}
