package dsc.dao;

import java.io.Serializable;
import java.util.List;

import org.hibernate.SessionFactory;
import org.hibernate.criterion.DetachedCriteria;

/**
 * Hibernate DAO for one entity class, the "supports class". A maxResults of 0 means no cap.
 */
public interface IGenericDAO<T, PK extends Serializable> {

	void delete(T entity);

	void deleteAll(List<T> entities);

	List<T> find(int maxResults, String queryString, Object... params);

	List<T> findAll(int maxResults);

	List<T> findByCriteria(int maxResults, DetachedCriteria criteria);

	List<T> findByExample(int maxResults, T exampleInstance, String... excludeProperty);

	T findById(PK pk);

	/**
	 * Rows whose PK[i] equals the parentPK[i] property of parentDO.
	 */
	List<T> findByParent(int maxResults, Object parentDO, String[] parentPK, String[] PK);

	T findUnique(String queryString, Object... params);

	T findUniqueByExample(T exampleInstance, String... excludeProperty);

	Object getMaxNumber(String columnName);

	Class<T> getSupportsClass();

	void setSupportsClass(Class<T> supportsClass);

	/**
	 * Reloads the entity from the database.
	 */
	void reflash(T entity);

	void save(T entity);

	void saveOrUpdate(T entity);

	void update(T entity);

	SessionFactory getSessionFactory();
}
