/*
 * Provides generic Hibernate persistence for one entity class, which is set through
 * setSupportsClass, on top of Spring's HibernateDaoSupport. Writes go straight through the shared
 * template. Finders build Criteria or HQL inside callbacks, and where a row cap is needed some of
 * them use a fresh template per call. In every finder that takes maxResults, a value of 0 means
 * the VERY_HUGE_SIZE cap. The shared template is the project's own HibernateTemplate subclass,
 * made by createHibernateTemplate. findUnique relies on that subclass, and its initLazy is applied
 * to single loaded results.
 */
package dsc.dao;

import dsc.util.hibernate.HibernateTemplate;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Example;
import org.hibernate.criterion.Restrictions;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class GenericHibernateDAO<T, PK extends Serializable> extends HibernateDaoSupport implements
		IGenericDAO<T, PK> {
	private static final Logger logger = Logger
			.getLogger(GenericHibernateDAO.class);
	/**
	 * Equals 100,000,000 rows. A maxResults of 0 is replaced by this cap.
	 */
	private static final int VERY_HUGE_SIZE = 1000 * 100 * 1000;
	/**
	 * Must be set before any finder runs. Criteria, Example, SQL and max-number queries all target
	 * this class.
	 */
	private Class<T> supportsClass;
	
	
	@Override
	public void delete(T entity) {
		getHibernateTemplate().delete(entity);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void deleteAll(List<T> entities) {
		getHibernateTemplate().deleteAll(entities);
	}

	@Override
	public List<T> find(int maxResults, String queryString, Object... params) {
		// The query and its parameters are written only when debug logging is enabled.
		if (logger.isDebugEnabled()) {
			logger.info(new StringBuilder("QUERY: ").append(queryString).append(",").append("[")
					.append(Arrays.toString(params)).append("]").toString());
		}
		// The cap is set on a template of this call alone, so the DAO's shared template and other
		// callers keep their own. A negative value is passed through unchanged.
		HibernateTemplate template = new HibernateTemplate(getSessionFactory());
		if (maxResults == 0) {
			template.setMaxResults(VERY_HUGE_SIZE);
		} else {
			template.setMaxResults(maxResults);
		}
		List<T> results = null;
		// A blank query string falls back to findAll with the same maxResults, which applies its
		// own 0 mapping.
		if (StringUtils.isNotBlank(queryString)) {
			if (params != null) {
				results = template.find(queryString, params);
			} else {
				results = template.find(queryString);
			}
		} else {
			results = this.findAll(maxResults);
		}
		return results;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<T> findAll(final int maxResults) {
		// Requires setSupportsClass to have been called, and this is checked only when assertions
		// are enabled.
		assert supportsClass != null : "supportClass is required ";
		try {
			// A template of this call alone carries the cap.
			HibernateTemplate template = new HibernateTemplate(getSessionFactory());
			if (maxResults == 0) {
				template.setMaxResults(VERY_HUGE_SIZE);
			} else {
				template.setMaxResults(maxResults);
			}
			return (List<T>) template.execute(
					new HibernateCallback() {
						public Object doInHibernate(Session session)
								throws HibernateException, SQLException {
							Criteria criteria = session
									.createCriteria(getSupportsClass());
							return criteria.list();
						}
					});
		} catch (DataAccessException e) {
			e.printStackTrace();
			// A data access failure is printed and turned into an empty list, so callers see it as
			// no rows.
			return Collections.<T> emptyList();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<T> findByCriteria(final int maxResults,
			final DetachedCriteria criteria) {
		if (maxResults == 0) {
			// A first result of -1 leaves the starting row unset. The cap is passed per call, so
			// the shared template can be used here.
			return getHibernateTemplate().findByCriteria(criteria, -1,
					VERY_HUGE_SIZE);
		}
		return getHibernateTemplate().findByCriteria(criteria, -1, maxResults);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<T> findByExample(final int maxResults, final T exampleInstance,final String... excludeProperty) {
		assert supportsClass != null : "supportClass is required ";

		return (List<T>) getHibernateTemplate().execute(new HibernateCallback() {
                    public Object doInHibernate(Session session) throws HibernateException {
	                // Example.create compares the example's non-null simple properties, and each
	                // excluded name is further left out of the match.
	                Criteria crit = session.createCriteria(supportsClass);
	                Example example = Example.create(exampleInstance);
	                for (String exclude : excludeProperty) {
	                    example.excludeProperty(exclude);
	                }
	                crit.add(example);
	                if (maxResults == 0) {
	                    crit.setMaxResults(VERY_HUGE_SIZE);
	                } else {
	                    crit.setMaxResults(maxResults);
	                }
	                return crit.list();
                    }
                });
	}

	@SuppressWarnings("unchecked")
	@Override
	public T findById(final PK pk) {
		assert supportsClass != null : "supportClass is required ";
		Object o = getHibernateTemplate().execute(
				new HibernateCallback() {
					public Object doInHibernate(Session session)
							throws HibernateException {
						// session.get gives null when no row has this key, and that null is
						// returned without calling initLazy.
						Object object = session.get(supportsClass, pk);
						if(object==null)return null;						
						// initLazy runs inside the callback, while the session used for the load
						// is still open.
						HibernateTemplate.initLazy(object);
						return object;
					}
				});
		return (T) o;
	}

	@Override
	public List<T> findByParent(final int maxResults, final Object parentDO,
			final String[] parentPK, final String[] PK) {
		// findByParent needs parentDO and PK to be non-null as well, since both are dereferenced
		// in the loop.
		assert parentPK != null && parentPK.length > 0 : "PK parameter is required";

		// A template of this call alone carries the cap.
		HibernateTemplate template = new HibernateTemplate(getSessionFactory());
		if (maxResults == 0) {
			template.setMaxResults(VERY_HUGE_SIZE);
		} else {
			template.setMaxResults(maxResults);
		}
		return (List<T>) template.execute(
				new HibernateCallback() {
					public Object doInHibernate(Session session)
							throws HibernateException {
						Criteria criteria = session
								.createCriteria(getSupportsClass());
						try {
							// parentPK[i] is read from parentDO and matched to PK[i] on this
							// entity, so PK must be at least as long as parentPK. A reflection
							// error is printed and thrown, so no query runs with restrictions
							// missing.
							for (int i = 0; i < parentPK.length; i++) {
								String key = parentPK[i];
								Object value = PropertyUtils.getProperty(
										parentDO, key);
								criteria.add(Restrictions
										.eq(PK[i], value));
							}
						} catch (IllegalAccessException e) {
							e.printStackTrace();
							throw new HibernateException(e);
						} catch (InvocationTargetException e) {
							e.printStackTrace();
							throw new HibernateException(e);
						} catch (NoSuchMethodException e) {
							e.printStackTrace();
							throw new HibernateException(e);
						}
						return criteria.list();
					}
				});
	}

	@SuppressWarnings("unchecked")
	@Override
	public T findUnique(String queryString, Object... params) {
		// The cast holds because createHibernateTemplate makes the shared template an instance of
		// the project subclass.
		return (T) ((HibernateTemplate) getHibernateTemplate())
				.findUnique(queryString, params);
	}

	@SuppressWarnings("unchecked")
	@Override
	public T findUniqueByExample(final T exampleInstance, final String... excludeProperty) {
		assert supportsClass != null : "supportClass is required ";

		return (T) getHibernateTemplate().execute(
                    new HibernateCallback() {
			        public Object doInHibernate(Session session)
					throws HibernateException {
				Criteria crit = session.createCriteria(supportsClass);
				Example example = Example.create(exampleInstance);
				for (String exclude : excludeProperty) {
					example.excludeProperty(exclude);
				}
				crit.add(example);
				// No row cap is set here, so every matching row is loaded before the count is
				// checked.
				List<?> list = crit.list();
				if (list.isEmpty()) {
					return null;
				} else if (list.size() == 1) {
					Object result = list.get(0);
					HibernateTemplate.initLazy(result);
					return result;
				} else {
					// Zero matches give null, and one match gives the object after initLazy. More
					// matches throw; for example, 3 rows report an expected size of 1 and an
					// actual size of 3.
					throw new IncorrectResultSizeDataAccessException(1, list
							.size());
				}
			}
		});
	}

	@Override
	public Object getMaxNumber(final String columnName) {
		return getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session)
			throws HibernateException, SQLException {
		        // Builds HQL such as "select max(code) from Item", where columnName is taken as an
		        // entity property. With no rows the result is null.
		        StringBuilder sb = new StringBuilder("select max(");
		        sb.append(columnName).append(") from ");
		        sb.append(supportsClass.getSimpleName());
		        Query query = session.createQuery(sb.toString());
		        return query.uniqueResult();
	        }
                });
	}
	
	@Override
	public Class<T> getSupportsClass() {
		return supportsClass;		
	}

	@Override
	public void reflash(T entity) {
		getHibernateTemplate().refresh(entity);
	}

	@Override
	public void save(T entity) {
		// save, saveOrUpdate and update each print this message with the entity's toString to
		// standard output before delegating.
		System.out
				.println("hr01.id[".concat(entity.toString()).concat("] been saved "));
		getHibernateTemplate().save(entity);
	}

	@Override
	public void saveOrUpdate(T entity) {
		System.out
				.println("hr01.id[".concat(entity.toString()).concat("] been saved "));
		getHibernateTemplate().saveOrUpdate(entity);
	}

	@Override
	public void setSupportsClass(Class<T> supportsClass) {
		this.supportsClass = supportsClass;
	}

	@Override
	public void update(T entity) {
		System.out
				.println("hr01.id[".concat(entity.toString()).concat("] been saved "));
		getHibernateTemplate().update(entity);
	}

    @SuppressWarnings("unchecked")
    private List createSqlQuery(final String sql) {
	// Runs native SQL, maps each row to the supported class, and returns at most 1000 entities.
	return (List) getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session)
		    throws HibernateException, SQLException {
		SQLQuery query = session.createSQLQuery(sql);
		query.addEntity(supportsClass);
		query.setMaxResults(1000);
		return query.list();

	    }
        });
    }        

    @Override
    protected org.springframework.orm.hibernate3.HibernateTemplate createHibernateTemplate(SessionFactory sessionFactory) {        
        // Makes getHibernateTemplate return the project subclass rather than Spring's own
        // template.
        return new HibernateTemplate(sessionFactory);
    }

    @Override
    protected void initDao() throws Exception {
        super.initDao();
    }
}
