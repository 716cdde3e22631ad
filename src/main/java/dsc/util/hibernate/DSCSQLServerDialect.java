/*
 * Hibernate SQL Server dialect that maps VARCHAR columns to NVARCHAR, with the column length
 * substituted for $l.
 */
package dsc.util.hibernate;

import java.sql.Types;

import org.hibernate.dialect.SQLServerDialect;

/**
 * MS-SQL SQL Serverのダイアレクト。
 * 
 * 
 *
 */
public class DSCSQLServerDialect extends SQLServerDialect {

	/**
	 * コンストラクタ 。
	 */
	public DSCSQLServerDialect() {
		registerColumnType(Types.VARCHAR, "NVARCHAR($l)");

	}

}
