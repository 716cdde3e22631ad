package dsc;

import dsc.dao.GenericHibernateDAO;
import dsc.dao.MultiSessionFactory;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import javax.sql.DataSource;

import org.h2.jdbcx.JdbcDataSource;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

/**
 * Test databases: fresh in-memory H2 (MODE=MSSQLServer) with the scripts the application runs at
 * start, and DAOs on them built as the Spring context builds the "dao" bean.
 */
public class TestDb {

	/**
	 * Empties the database of that name and runs db/schema.sql, db/seed.sql and db/example.sql
	 * (the last two when present).
	 */
	public static DataSource dataSource(String name) {
		JdbcDataSource ds = new JdbcDataSource();
		ds.setURL("jdbc:h2:mem:" + name + ";MODE=MSSQLServer;DB_CLOSE_DELAY=-1");
		ds.setUser("sa");
		try {
			Connection conn = ds.getConnection();
			try {
				Statement st = conn.createStatement();
				st.execute("DROP ALL OBJECTS");
				st.close();
				ResourceDatabasePopulator populator = new ResourceDatabasePopulator();
				for (String script : new String[] { "db/schema.sql", "db/seed.sql", "db/example.sql" }) {
					ClassPathResource resource = new ClassPathResource(script);
					if (resource.exists()) {
						populator.addScript(resource);
					}
				}
				populator.setSqlScriptEncoding("UTF-8");
				populator.populate(conn);
			} finally {
				conn.close();
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
		return ds;
	}

	/**
	 * The sessionFactory bean: mapping the entity classes, SQL Server dialect.
	 */
	public static MultiSessionFactory sessionFactory(DataSource ds, Class<?>... entities) {
		MultiSessionFactory factory = new MultiSessionFactory();
		factory.setAnnotatedClasses(entities);
		Properties properties = new Properties();
		properties.setProperty("hibernate.dialect", "dsc.util.hibernate.DSCSQLServerDialect");
		factory.setHibernateProperties(properties);
		factory.setDataSource(ds);
		return factory;
	}

	/**
	 * A DAO of the entity class on the data source.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static GenericHibernateDAO dao(DataSource ds, Class entity) {
		try {
			GenericHibernateDAO dao = new GenericHibernateDAO();
			dao.setSessionFactory(sessionFactory(ds, entity).getObject());
			dao.afterPropertiesSet();
			dao.setSupportsClass(entity);
			return dao;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
