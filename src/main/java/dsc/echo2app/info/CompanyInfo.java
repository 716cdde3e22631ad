/*
 * Serializable holder for a company's id, name and connection name. All three default to empty
 * strings and can be set through the full constructor or the setters.
 */
package dsc.echo2app.info;

import java.io.Serializable;

public class CompanyInfo implements Serializable
{
	private String companyID = "";
	private String companyName = "";
	private String connectionName = "";
	
	public CompanyInfo(){
	}
	
	public CompanyInfo(String cID, String cName, String conName) {
		companyID = cID;
		companyName = cName;
		connectionName = conName;
	}
	
	public String getCompanyID() { return companyID; }
	public String getCompanyName() { return companyName; }
	public String getConnectionName() { return connectionName; }
	
	public void setCompanyID(String cID) { companyID = cID;}
	public void setCompanyName(String cName) { companyName = cName; }
	public void setConnectionName(String cnName) { connectionName = cnName; }
}
