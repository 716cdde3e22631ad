/*
 * Serves as the per-session Echo2 application instance and as a connection manager for
 * company-specific data. A company ID is resolved through the Spring-held SystemInfo to a data
 * source bean name, and that name yields a JDBC connection, a DAO or a transaction manager. The
 * Spring ApplicationContext is read from the active instance's "ctx" context property, so the
 * static helpers only work while an Echo2 request is being processed. init builds the main window
 * and shows the login screen. processLogin checks credentials against the company database, stores
 * LoginInfo, and then either redirects to a saved serviceId or installs the main screen;
 * processLogout clears LoginInfo and returns to login.
 */
package dsc.echo2app;

import dsc.dao.IConnectionManager;
import dsc.dao.IGenericDAO;
import dsc.dao.MultiSessionFactory;
import dsc.dao.XmlDAO;
import dsc.dotj.license.LicenseManager;
import dsc.echo2app.info.CompanyInfo;
import dsc.echo2app.info.LoginInfo;
import dsc.echo2app.info.SystemInfo;

import echopointng.command.JavaScriptInclude;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.sql.DataSource;

import nextapp.echo2.app.ApplicationInstance;
import nextapp.echo2.app.ContentPane;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Window;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;
import nextapp.echo2.webcontainer.ContainerContext;
import nextapp.echo2.webcontainer.command.BrowserRedirectCommand;
import nextapp.echo2.webrender.WebRenderServlet;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;
import org.springframework.orm.hibernate3.HibernateTransactionManager;
import org.springframework.transaction.PlatformTransactionManager;

public class Application extends ApplicationInstance implements IConnectionManager {
	private static final Logger logger = Logger.getLogger(Application.class);
	private static final String VID_CHECKLOGIN = "SYS_CheckLogin";
	/**
	 * Holds the localized reason for the last failed login, read through getErrorMessage; a later
	 * successful login does not reset it.
	 */
	private String errorMessage = "";

	private ResourceBundle resourceBundle;
	public static Connection connForTrans = null;
	@Override
	public Connection getConnection(String companyID){
		// findCompanyById returns null for an unknown ID, and the next line then throws
		// NullPointerException.
		CompanyInfo companyInfo = findCompanyById(companyID);
		return getConnectionByDSName(companyInfo.getConnectionName());
	}
	
	@Override
	public Connection getConnectionByDSName(String dataSourceName){
		DataSource ds = (DataSource) getSpringContext().getBean(dataSourceName);
		try {
			// A failed getConnection is logged and reported as null, which processLogin turns into
			// the GetConnectionError message.
			return ds.getConnection();
		} catch (SQLException e) {
			logger.error("get connection fail!",e);
			return null;
		}
	}
	
	@Override
	public void closeConnection(Connection conn){
		try {
			// Null or already closed connections are skipped, so closing twice does nothing; close
			// failures are logged rather than thrown.
			if(conn != null && !conn.isClosed()){
				conn.close();
			}
		} catch (SQLException e) {
			logger.error("close connection fail!",e);
		}
	}
	
	@Override
	public IGenericDAO getDao(String companyID){
		CompanyInfo companyInfo = findCompanyById(companyID);
		return getDaoByDSName(companyInfo.getConnectionName());
	}
	
	@Override
	public synchronized IGenericDAO getDaoByDSName(String dataSourceName){
		ApplicationContext context = getSpringContext();
		assert context != null : "spring context is null";
		assert StringUtils.isNotBlank(dataSourceName) : "data source name is null";
		
		// The "&" prefix makes Spring return the MultiSessionFactory factory bean itself rather
		// than the object it produces. Its data source is switched before the dao bean is fetched,
		// and the method holds this Application instance's lock while doing so.
		MultiSessionFactory msf = (MultiSessionFactory) context.getBean("&sessionFactory");
		msf.setDataSource((DataSource)context.getBean(dataSourceName));
		
		return (IGenericDAO) context.getBean("dao");
	}
	
	@Override
	public synchronized PlatformTransactionManager getTransactionManager(IGenericDAO dao){
		PlatformTransactionManager ptm = (PlatformTransactionManager) getSpringContext().getBean("transactionManager");
		// Only a HibernateTransactionManager is rebound to the DAO's session factory; any other
		// manager is returned as configured.
		if(ptm instanceof HibernateTransactionManager){
			HibernateTransactionManager htm = (HibernateTransactionManager)ptm;
			htm.setSessionFactory(dao.getSessionFactory());
		}
		
		return ptm;
	}
	
	public static Application getApp() {
		return (Application) ApplicationInstance.getActive();
	}
	

	public static ApplicationContext getSpringContext(){
		// ApplicationInstance.getActive is null when no Echo2 request is active, so this call then
		// throws NullPointerException.
		return (ApplicationContext) ApplicationInstance.getActive().getContextProperty("ctx");
	}

	public CompanyInfo findCompanyById(String companyID){
		SystemInfo si = (SystemInfo) getSpringContext().getBean("systemInfo");
		
		CompanyInfo result = null;
		List<CompanyInfo> companies = si.getCompanies();
		// Linear scan where the first company whose ID equals companyID wins; StringUtils.equals
		// lets a null companyID match only a null ID, and no match leaves null.
		for(CompanyInfo each : companies){
			if(StringUtils.equals(companyID, each.getCompanyID())){
				result = each;
				break;
			}
		}
		return result;
	}
	
	public Connection getConnection() {
		// Depends on processLogin having set loginInfo; before login or after logout this throws
		// NullPointerException.
		String companyID = loginInfo.getCompanyID();
		return getConnection(companyID);
	}
	
	public IGenericDAO getDao(Class domainClass) {
		IGenericDAO result = getDao(loginInfo.getCompanyID());
		// The dao is resolved for the logged-in company, then told which domain class it serves.
		result.setSupportsClass(domainClass);
		return result;
	}

	private LoginInfo loginInfo;
	public LoginInfo getLoginInfo() {
		
		return loginInfo;
	}
	/**
	 * Set once in init from client properties, defaulting to 800 by 600 when the browser does not
	 * report them.
	 */
	private int screenHeight,screenWidth;

	public int getScreenHeight() {return screenHeight;}

	public int getScreenWidth() {return screenWidth;}
	
	public SystemInfo getSystemInfo() {
		
		return (SystemInfo) getSpringContext().getBean("systemInfo");
	}


	private Window mainWindow;
	public Window init() {
		getApp().enqueueCommand(new JavaScriptInclude("tiger.js"));
		
		/**
		 * 設定語系
		 */
		Thread.currentThread().getContextClassLoader();
		ContainerContext cc = (ContainerContext) getContextProperty(ContainerContext.CONTEXT_PROPERTY_NAME);
		
		//得到客戶的語言
		String browserLanguage = cc.getClientProperties().getString("navigatorLanguage");
		
		//得到螢幕的解析度
		screenWidth = cc.getClientProperties().getInt("screenWidth",800);
		screenHeight = cc.getClientProperties().getInt("screenHeight",600);
		
		
		// Exactly "en-us" becomes an empty language, so the CommonMsg lookup below gets no
		// language tag. Any other value is passed whole as the language, so "zh-tw" becomes a
		// Locale whose language is "zh-tw" with no country.
		if(browserLanguage.equals("en-us"))browserLanguage = "";
		
		getActive().setLocale(new Locale(browserLanguage));
		
		/**
		 * 設定預設的樣式單
		 */
		setStyleSheet(Styles.DEFAULT_STYLE_SHEET);
		
		// Must be loaded here, because processLogin and processLogout read their error messages
		// from it.
		resourceBundle = ResourceBundle.getBundle("dsc.echo2app.resource.localization.CommonMsg", ApplicationInstance.getActive().getLocale());
		
		mainWindow = new Window();

		
		LicenseManager licenseManager = (LicenseManager)getSpringContext().getBean("license");
		
		HttpServletRequest request = WebRenderServlet.getActiveConnection().getRequest();
		//IP
		request.getRemoteAddr();
		
		request.getRemoteHost();
		
		// Runs after mainWindow is created, because showLoginScreen sets that window's content;
		// init's return value becomes the application's default window.
		showLoginScreen();

    	nextapp.echo2.webrender.Connection conn = WebRenderServlet.getActiveConnection();
        // Idle timeout of 40 * 60 = 2400 seconds, that is 40 minutes.
        conn.getRequest().getSession().setMaxInactiveInterval(40 * 60);
		
		return mainWindow;
	}
	
	/**
	 * Returns false with errorMessage set in four cases: no connection, user row not found,
	 * password mismatch, or a failing LoginInfo constructor. Once obtained, the connection is
	 * closed before any of these returns.
	 */
	public boolean processLogin(String userID, String password, String companyID, String language) {
		HttpServletRequest request = WebRenderServlet.getActiveConnection().getRequest();
		
		String clientIP = request.getRemoteAddr();
		
		// 得到連接
		Connection conn = getConnection(companyID);
		if(conn == null){
			errorMessage = resourceBundle.getString("Generic.MSG.GetConnectionError");
			return false;
		}
		
		// 檢查帳戶是否存在、有效；單引號需跳脫
		XmlDAO dao = XmlDAO.doit(conn,VID_CHECKLOGIN,"USER_ID='" + StringUtils.replace(userID, "'", "''") + "'");
		if (dao == null) {
			closeConnection(conn);
			conn = null;
			errorMessage = resourceBundle.getString("Generic.MSG.LoginUserNotFound");
			return false;
		} else {
			// 檢查密碼是否正確
			if (!password.equals(dao.getRowFieldData(0, "USER_PASSWORD"))) {
				dao = null;
				closeConnection(conn);
				conn = null;
				errorMessage = resourceBundle.getString("Generic.MSG.InvalidLogin");
				return false;
			}
			
			dao = null;
		}
		closeConnection(conn);
		conn = null;

		// 設定登入資料，取得登入資料
		try{
			loginInfo = new LoginInfo(userID, companyID,clientIP,language);
		}catch(Exception e){
			logger.error("get LoginInfo Error",e);
			errorMessage = resourceBundle.getString("Generic.MSG.InvalidLogin");
			return false;
		}
		
		// Replaces the browser-derived locale chosen in init with the one carried by the new
		// LoginInfo.
		getActive().setLocale(loginInfo.getLocale());
		
		HttpSession session = request.getSession();
        String redirectServiceId = (String) session.getAttribute("serviceId");
        System.out.println("##################redirectServiceId"+redirectServiceId);
        // A serviceId stored in the HTTP session is used once. It is removed, and the browser is
        // sent to the same request URI with ?serviceId=<id> appended, so the main screen is not
        // installed on this path. If enqueueing throws, the code falls through to the normal main
        // screen.
        if (redirectServiceId != null) {
            session.removeAttribute("serviceId");
            try {
                getApp().enqueueCommand(new BrowserRedirectCommand(request.getRequestURI() + "?" + "serviceId" + "=" + redirectServiceId));
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        

		ApplicationContext context = getSpringContext();
		assert context != null : "spring context is null";

		Object mainScreen = context.getBean("mainScreen") ;

		// The default window is the window init returned, so this replaces the login screen placed
		// there by showLoginScreen; the mainScreen bean must be a ContentPane.
		this.getDefaultWindow().setContent((ContentPane)mainScreen);
		
		return true;
	}

	public boolean processLogout() {
		WebRenderServlet.getActiveConnection().getRequest();
		
		try{
			// After this, getConnection() and getDao(Class) fail until the next successful login.
			loginInfo = null;
		}catch(Exception e){
			logger.error("get LoginInfo Error",e);
			errorMessage = resourceBundle.getString("Generic.MSG.InvalidLogin");
			return false;
		}
		
		showLoginScreen();
		
		return true;
	}

	public void showLoginScreen() {
		ApplicationContext context = getSpringContext();
		assert context != null : "spring context is null";
		
		// The loginScreen bean must be a ContentPane, or the cast below throws ClassCastException.
		Object loginScreen = context.getBean("loginScreen") ;

		mainWindow.setContent((ContentPane)loginScreen);
	}
	
	public void showExitSystemDialog(String title, String msg, int buttonType, String exitMessage) {
		MessageDialog msgDialog = new MessageDialog(title, msg,  buttonType);
		// Places the dialog 200 pixels from the left and from the top.
		msgDialog.setPositionX(new Extent(200));
		msgDialog.setPositionY(new Extent(200));
		msgDialog.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if("ok".equals(e.getActionCommand())) {
				} else {
				}
			}
		});
	}
	
	public void showMessageDialog(int type, String message) {
		new MessageDialog(type, message);
	}
	public void showMessageDialog(String title, String msg, int buttonType) {
		new MessageDialog(title, msg, buttonType);
	}

	public String getErrorMessage() {
		return errorMessage;
	}


}
