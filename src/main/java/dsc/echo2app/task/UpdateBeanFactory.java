/*
 * Creates AUpdateBean instances by reflection and hands each one the given DAO. The id lookup
 * reads a properties file that maps ids to class names, the name step loads the class through the
 * context class loader, and the class step calls the public no-argument constructor. Each step
 * prints its exception and returns null.
 */
package dsc.echo2app.task;

import dsc.dao.IGenericDAO;

import java.io.FileInputStream;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.Properties;

public class UpdateBeanFactory {
	
	/**
	 * 在AUpdateBean的子类中,必须有一个无参数的构造函数
	 * @param dao
	 * @param id
	 * @return
	 */
	public static AUpdateBean createUpdateBeanByID(IGenericDAO dao,String id){
		try {
			ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
			// The resource is opened with FileInputStream on the URL's path, so it must be a plain
			// file on disk; a missing resource gives a null URL, whose exception is caught and
			// turns into a null return.
			URL url = classLoader.getResource("conf/UPdateBeanIDClass.properties");
			Properties prop = new Properties();
			try (FileInputStream fis = new FileInputStream(url.getFile())) {
				prop.load(fis);
			}
			// An id with no entry in the file gives a null class name.
			String className = prop.getProperty(id);
			return createUpdateBeanByClassName(dao, className);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static AUpdateBean createUpdateBeanByClassName(IGenericDAO dao,String className){
		ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
		Class cls = null;
		try {
			cls = classLoader.loadClass(className);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(cls == null){
			return null;
		}
		return createUpdateBeanByClass(dao, cls);
	}
	
	public static AUpdateBean createUpdateBeanByClass(IGenericDAO dao,Class cls){
		Class[] param = new Class[0];
		Constructor constructor = null;
		try {
			// An empty parameter array selects the public no-argument constructor; a class without
			// one, or one that is not an AUpdateBean, fails here and yields null.
			constructor = cls.getConstructor(param);
			AUpdateBean obj = (AUpdateBean) constructor.newInstance();
			obj.setDao(dao);
			return obj;
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return null;
	}
}
