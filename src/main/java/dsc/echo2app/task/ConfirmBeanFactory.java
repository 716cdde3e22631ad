/*
 * Creates confirm beans by reflection in three stages. An id is mapped to a class name through
 * conf/ConfirmBeanIDClass.properties, the class is loaded with the context class loader, and an
 * instance built by its public no-argument constructor receives the DAO. Each stage prints the
 * stack trace and returns null on failure.
 */
package dsc.echo2app.task;

import dsc.dao.IGenericDAO;

import java.io.FileInputStream;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.Properties;

public class ConfirmBeanFactory {

	public static AConfirmBean createConfirmBeanByID(IGenericDAO dao, String id) {
		try {
			ClassLoader classLoader = Thread.currentThread()
					.getContextClassLoader();

			URL url = classLoader
					.getResource("conf/ConfirmBeanIDClass.properties");
			Properties prop = new Properties();

			// The resource URL's path is opened as a plain file, so the properties file must lie
			// on the file system rather than inside an archive. It is re-read on every call.
			try (FileInputStream fis = new FileInputStream(url.getFile())) {
				prop.load(fis);
			}
			String className = prop.getProperty(id);

			return createConfirmBeanByClassName(dao, className);

		} catch (Exception e) {
			e.printStackTrace();

			return null;
		}
	}

	public static AConfirmBean createConfirmBeanByClassName(IGenericDAO dao,
			String className) {
		ClassLoader classLoader = Thread.currentThread()
				.getContextClassLoader();
		Class cls = null;
		try {
			cls = classLoader.loadClass(className);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (cls == null) {
			return null;
		}
		return createConfirmBeanByClass(dao, cls);
	}

	public static AConfirmBean createConfirmBeanByClass(IGenericDAO dao,
			Class cls) {
		Class[] paramTypes = new Class[] {};
		Constructor constructor = null;
		try {
			constructor = cls.getConstructor(paramTypes);
			// A class that is not an AConfirmBean fails this cast, which is caught and yields
			// null.
			AConfirmBean obj = (AConfirmBean) constructor.newInstance();
			obj.setDAO(dao);

			return obj;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
