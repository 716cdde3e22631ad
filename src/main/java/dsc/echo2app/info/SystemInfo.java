package dsc.echo2app.info;

import java.io.Serializable;
import java.util.List;

/**
 * System settings, the Spring bean "systemInfo": the companies one can log in to, the page and
 * row limits of browsers and queries, and how long a queued task is waited for (seconds).
 */
public class SystemInfo implements Serializable
{
	private List<CompanyInfo> companies;
	private int browserPageRecord;
	private int browserMaxRecord;
	private int queryMaxRecord;
	private int executeTaskMaxWaitingTime;
	
	public List<CompanyInfo> getCompanies() { return companies; }
	public int getBrowserPageRecord() { return browserPageRecord; }
	public int getBrowserMaxRecord() { return browserMaxRecord; }
	public int getQueryMaxRecord() { return queryMaxRecord; }
	public int getExecuteTaskMaxWaitingTime() { return executeTaskMaxWaitingTime; }
	
	public void setCompanies(List<CompanyInfo> value) { companies = value; }
	public void setBrowserPageRecord(int value) { browserPageRecord = value; }
	public void setBrowserMaxRecord(int value) { browserMaxRecord = value; }
	public void setQueryMaxRecord(int value) { queryMaxRecord = value; }
	public void setExecuteTaskMaxWaitingTime(int value) { executeTaskMaxWaitingTime = value; }
}
