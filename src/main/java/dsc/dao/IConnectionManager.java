/*
 * Declares lookups of JDBC connections and generic DAOs by project name or data source name, the
 * closing of a connection, and the transaction manager for a DAO.
 */
package dsc.dao;

import java.sql.Connection;

import org.springframework.transaction.PlatformTransactionManager;

public interface IConnectionManager {

	Connection getConnection(String projectName);

	Connection getConnectionByDSName(String dsManagerName);

	void closeConnection(Connection connection);

	IGenericDAO getDaoByDSName(String dsName);
	
	IGenericDAO getDao(String projectName);

	PlatformTransactionManager getTransactionManager(IGenericDAO gDao);
}
