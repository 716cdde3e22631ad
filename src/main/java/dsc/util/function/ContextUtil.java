package dsc.util.function;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Settings of the installation, read once from conf/context.properties on the classpath:
 * reportOutputFolder, reportTempFolder (default: folders under java.io.tmpdir), encryFolder (the
 * folder of Tiger_md5.exe; default: the folder of tiger/Tiger_md5.exe on the classpath); every
 * entry is also an optional parameter (e.g. openofficeInstallDir).
 */
public class ContextUtil {
	private static final Logger logger = Logger.getLogger(ContextUtil.class);
	private static final String RESOURCE = "conf/context.properties";
	private static Properties settings;

	private static synchronized Properties getSettings() {
		if (settings == null) {
			settings = new Properties();
			InputStream in = ContextUtil.class.getClassLoader().getResourceAsStream(RESOURCE);
			if (in != null) {
				try {
					settings.load(in);
					in.close();
				} catch (IOException e) {
					logger.error("cannot read " + RESOURCE, e);
				}
			}
		}
		return settings;
	}

	public static String getReportOutputFolder() {
		return folder("reportOutputFolder", "output");
	}

	public static String getReportTempFolder() {
		return folder("reportTempFolder", "temp");
	}

	/**
	 * Folder of Tiger_md5.exe, ending with a separator.
	 */
	public static String getEncryFolder() {
		String folder = getSettings().getProperty("encryFolder");
		if (folder == null) {
			URL url = ContextUtil.class.getClassLoader().getResource("tiger/Tiger_md5.exe");
			if (url == null) {
				throw new IllegalStateException("encryFolder is not set and tiger/Tiger_md5.exe is not on the classpath");
			}
			try {
				File exe = new File(url.toURI());
				// A build may copy resources without the execute permission.
				exe.setExecutable(true);
				folder = exe.getParent();
			} catch (URISyntaxException e) {
				throw new IllegalStateException(e);
			}
		}
		return folder.endsWith(File.separator) || folder.endsWith("/") ? folder : folder + File.separator;
	}

	public static Map<String, String> getOptionalParams() {
		Map<String, String> params = new HashMap<String, String>();
		for (String name : getSettings().stringPropertyNames()) {
			params.put(name, getSettings().getProperty(name));
		}
		return params;
	}

	public static void closeConnection(Connection conn) {
		try {
			if (conn != null && !conn.isClosed()) {
				conn.close();
			}
		} catch (SQLException e) {
			logger.error("close connection fail!", e);
		}
	}

	/**
	 * The folder of the setting, or the default under java.io.tmpdir; created if missing.
	 */
	private static String folder(String key, String defaultName) {
		String path = getSettings().getProperty(key);
		File dir = path != null ? new File(path)
				: new File(new File(System.getProperty("java.io.tmpdir"), "dsc-report"), defaultName);
		dir.mkdirs();
		return dir.getAbsolutePath();
	}
}
