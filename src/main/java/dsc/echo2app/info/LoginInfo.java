/*
 * Built at login: it picks a locale from the language code, records the login time, and takes the
 * company name from the application's company lookup. With a connection for the company, it reads
 * the user's name, department and email, then reads one program-rights row per program into
 * programList for findProgramInfo. Without a connection, the user fields stay empty and no
 * programs are known.
 */
package dsc.echo2app.info;

import dsc.dao.XmlDAO;
import dsc.echo2app.Application;

import java.io.Serializable;
import java.sql.Connection;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;

import nextapp.echo2.app.ApplicationInstance;

public class LoginInfo implements Serializable
{
	/**
	 * View ids passed to XmlDAO.doit, each filtered by USER_ID.
	 */
	private static final String VID_GETUSERDATA = "SYS_GetUserData"; //$NON-NLS-1$
	private static final String VID_GETPROGRAMRIGHT = "SYS_GetProgramRight"; //$NON-NLS-1$
	
	private String clientIP = ""; //$NON-NLS-1$
	
	private String companyID = ""; //$NON-NLS-1$
	private String companyName = ""; //$NON-NLS-1$
	private String departmentID = ""; //$NON-NLS-1$
	private String departmentName = ""; //$NON-NLS-1$
	
	private Locale locale;
	private Date loginDate;
	/**
	 * Program id to ProgramInfo.
	 */
	private HashMap programList = new HashMap();
	
	private String userID = ""; //$NON-NLS-1$
	private String userName = ""; //$NON-NLS-1$
	private String userEmail = ""; //$NON-NLS-1$
	 
	public LoginInfo(String userid, String companyid, String clientip, String language) throws Exception {
		clientIP = clientip;
		
		// "zh_CN" gives simplified Chinese and "zh_TW" traditional Chinese; any other code is
		// passed whole as the language, with no country split.
		if(language.endsWith("_CN")) { //$NON-NLS-1$
			locale = Locale.SIMPLIFIED_CHINESE;
		}
		else if(language.endsWith("_TW")) { //$NON-NLS-1$
			locale = Locale.TRADITIONAL_CHINESE;
		}
		else {
			locale = new Locale(language);
		}
		
		loginDate = Calendar.getInstance().getTime();
		
		CompanyInfo companyInfo = Application.getApp().findCompanyById(companyid);
		companyID = companyid;
		// The lookup result is used directly, so companyid must resolve to a known company.
		companyName = companyInfo.getCompanyName();
		companyInfo = null;
		userID = userid;

		Connection conn = Application.getApp().getConnection(companyid);
		if(conn!=null) {
			// The connection is released however the reads end, also when one throws.
			try {
				// escape quotes so the user id stays inside the SQL string literal
				String quotedUserId = userid == null ? null : userid.replace("'", "''"); //$NON-NLS-1$ //$NON-NLS-2$
				XmlDAO dao = XmlDAO.doit(conn, VID_GETUSERDATA, "USER_ID='"+quotedUserId+"'"); //$NON-NLS-1$ //$NON-NLS-2$
				if(dao == null) {
					// conn is set to null after closing, so the finally block passes null instead
					// of the closed connection.
					Application.getApp().closeConnection(conn);
					conn = null;
					throw new Exception("Get User Data error!"); //$NON-NLS-1$
				}
			
				// Only row 0 is read, so the user is expected to have a row.
				userName = (String)dao.getRowFieldData(0, "USER_NAME"); //$NON-NLS-1$
				departmentID = (String)dao.getRowFieldData(0, "DEPT_ID"); //$NON-NLS-1$
				departmentName = (String)dao.getRowFieldData(0, "DEPT_NAME"); //$NON-NLS-1$
				userEmail = (String)dao.getRowFieldData(0, "USER_EMAIL"); //$NON-NLS-1$
			
				dao = null;
				dao = XmlDAO.doit(conn, VID_GETPROGRAMRIGHT, "USER_ID='"+quotedUserId+"'"); //$NON-NLS-1$ //$NON-NLS-2$
				if(dao == null) {
					Application.getApp().closeConnection(conn);
					conn = null;
					throw new Exception("Get Program Right Data error!"); //$NON-NLS-1$
				}
			
				ResourceBundle.getBundle("resource.localization.ModuleProgramName", ApplicationInstance.getActive().getLocale()); //$NON-NLS-1$
				for(int i=0;i<dao.getRowCount();++i) {
					// Nine flags in column order; RightInfo maps the first eight to named rights,
					// and R_EMAIL becomes getUserDefine(0).
					String[] right = new String[9];
					right[0] = dao.getRowFieldData(i,"R_QUERY").toString(); //$NON-NLS-1$
					right[1] = dao.getRowFieldData(i,"R_NEW").toString(); //$NON-NLS-1$
					right[2] = dao.getRowFieldData(i,"R_MODIFY").toString(); //$NON-NLS-1$
					right[3] = dao.getRowFieldData(i,"R_DELETE").toString(); //$NON-NLS-1$
					right[4] = dao.getRowFieldData(i,"R_CONFIRM").toString(); //$NON-NLS-1$
					right[5] = dao.getRowFieldData(i,"R_UNCONFIRM").toString(); //$NON-NLS-1$
					right[6] = dao.getRowFieldData(i,"R_COST").toString(); //$NON-NLS-1$
					right[7] = dao.getRowFieldData(i,"R_PRINT").toString(); //$NON-NLS-1$
					right[8] = dao.getRowFieldData(i,"R_EMAIL").toString(); //$NON-NLS-1$
					ProgramInfo pi = new ProgramInfo(dao.getRowFieldData(i,"PROG_ID").toString(), dao.getRowFieldData(i,"PROG_NAME").toString(), "", "", new RightInfo(right)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
					// A repeated program id replaces the earlier entry.
					programList.put(pi.getId(), pi);
				}
			
				Application.getApp().closeConnection(conn);
				conn = null;
			
				dao = null;
			} finally {
				Application.getApp().closeConnection(conn);
			}
		}
	}
	
	/**
	 * Returns null for an id the user has no rights row for.
	 */
	public ProgramInfo findProgramInfo(String id) {
		ProgramInfo programInfo = (ProgramInfo)programList.get(id);
		return programInfo;
	}
	
	public String getClientIP() { return clientIP; }
	
	public String getCompanyID() { return companyID; }
	public String getCompanyName() { return companyName; }
	public String getDepartmentID() { return departmentID; }
	public String getDepartmentName() { return departmentName; }
	
	public Locale getLocale() { return locale; }
	public Date getLoginDate() { return loginDate; }
	
	public String getUserID() { return userID; }
	public String getUserName() { return userName; }
	public String getUserEmail() { return userEmail; }
}
