package dsc.dao;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

import org.hibernate.SessionFactory;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.orm.hibernate3.annotation.AnnotationSessionFactoryBean;

/**
 * Spring factory of Hibernate SessionFactories, one per DataSource. setDataSource picks the data
 * source; the next product (e.g. the "dao" bean's sessionFactory) is the
 * SessionFactory of that data source, built on first use from the annotated classes and
 * Hibernate properties configured on this bean. The product is not a singleton, so Spring asks
 * again on every lookup.
 */
public class MultiSessionFactory implements FactoryBean<SessionFactory> {

	private volatile DataSource dataSource;
	private final Map<DataSource, SessionFactory> sessionFactories = new HashMap<DataSource, SessionFactory>();

	private Class<?>[] annotatedClasses;
	private String[] packagesToScan;
	private Properties hibernateProperties;

	/**
	 * The data source of the products from now on (the bean's own setting is the first one).
	 */
	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	public void setAnnotatedClasses(Class<?>[] annotatedClasses) {
		this.annotatedClasses = annotatedClasses;
	}

	public void setPackagesToScan(String[] packagesToScan) {
		this.packagesToScan = packagesToScan;
	}

	public void setHibernateProperties(Properties hibernateProperties) {
		this.hibernateProperties = hibernateProperties;
	}

	public SessionFactory getObject() throws Exception {
		DataSource ds = dataSource;
		if (ds == null) {
			throw new IllegalStateException("no data source set");
		}
		synchronized (sessionFactories) {
			SessionFactory sf = sessionFactories.get(ds);
			if (sf == null) {
				AnnotationSessionFactoryBean factoryBean = new AnnotationSessionFactoryBean();
				factoryBean.setDataSource(ds);
				if (annotatedClasses != null) factoryBean.setAnnotatedClasses(annotatedClasses);
				if (packagesToScan != null) factoryBean.setPackagesToScan(packagesToScan);
				if (hibernateProperties != null) factoryBean.setHibernateProperties(hibernateProperties);
				factoryBean.afterPropertiesSet();
				sf = factoryBean.getObject();
				sessionFactories.put(ds, sf);
			}
			return sf;
		}
	}

	public Class<?> getObjectType() {
		return SessionFactory.class;
	}

	public boolean isSingleton() {
		return false;
	}
}
