package dsc.util.hibernate;

import java.beans.PropertyDescriptor;
import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.collection.PersistentCollection;
import org.hibernate.proxy.HibernateProxy;
import org.springframework.beans.BeanUtils;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * Spring's HibernateTemplate with a unique-result finder and loading of lazy references.
 */
public class HibernateTemplate extends org.springframework.orm.hibernate3.HibernateTemplate {

	public HibernateTemplate(SessionFactory sessionFactory) {
		super(sessionFactory);
	}

	/**
	 * Loads the object and the lazy proxies and collections its properties hold, one level deep.
	 * Must run while the session that loaded it is open.
	 */
	public static void initLazy(Object object) {
		if (object == null) return;
		Hibernate.initialize(object);
		for (PropertyDescriptor pd : BeanUtils.getPropertyDescriptors(Hibernate.getClass(object))) {
			if (pd.getReadMethod() == null) continue;
			try {
				Object value = pd.getReadMethod().invoke(object);
				if (value instanceof HibernateProxy || value instanceof PersistentCollection) {
					Hibernate.initialize(value);
				}
			} catch (HibernateException e) {
				throw e;
			} catch (Exception e) {
				throw new IllegalStateException("cannot read property " + pd.getName(), e);
			}
		}
	}

	/**
	 * Runs the HQL with positional parameters and returns its only row (loaded with initLazy), or
	 * null when there is none. More than one row throws IncorrectResultSizeDataAccessException.
	 */
	public Object findUnique(final String queryString, final Object[] params) {
		return execute(new HibernateCallback<Object>() {
			public Object doInHibernate(Session session) throws HibernateException {
				Query query = session.createQuery(queryString);
				prepareQuery(query);
				for (int i = 0; params != null && i < params.length; i++) {
					query.setParameter(i, params[i]);
				}
				List<?> list = query.list();
				if (list.isEmpty()) {
					return null;
				} else if (list.size() == 1) {
					Object result = list.get(0);
					initLazy(result);
					return result;
				}
				throw new IncorrectResultSizeDataAccessException(1, list.size());
			}
		});
	}
}
