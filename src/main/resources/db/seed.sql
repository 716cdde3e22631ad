-- Seed rows: one company's login data (company DSC, DataSource dataSource_dsc in
-- applicationContext.xml): its department, the user admin (password admin), the programs of
-- conf/ProgramIDClass.properties and the user's rights. A new program adds its SYS_PROGRAM row
-- and its SYS_USER_RIGHT row.
INSERT INTO SYS_DEPT (DEPT_ID, DEPT_NAME) VALUES ('IT', 'Information Technology');
INSERT INTO SYS_USER (USER_ID, USER_PASSWORD, USER_NAME, DEPT_ID, USER_EMAIL)
	VALUES ('admin', 'admin', 'Administrator', 'IT', 'admin@localhost');

INSERT INTO SYS_PROGRAM (PROG_ID, PROG_NAME) VALUES ('STDUI', 'Standard UI components');
INSERT INTO SYS_USER_RIGHT (USER_ID, PROG_ID, R_QUERY, R_NEW, R_MODIFY, R_DELETE, R_CONFIRM, R_UNCONFIRM, R_COST, R_PRINT, R_EMAIL)
	VALUES ('admin', 'STDUI', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y');
INSERT INTO SYS_PROGRAM (PROG_ID, PROG_NAME) VALUES ('EPNG', 'EchoPointNG components');
INSERT INTO SYS_USER_RIGHT (USER_ID, PROG_ID, R_QUERY, R_NEW, R_MODIFY, R_DELETE, R_CONFIRM, R_UNCONFIRM, R_COST, R_PRINT, R_EMAIL)
	VALUES ('admin', 'EPNG', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y');
INSERT INTO SYS_PROGRAM (PROG_ID, PROG_NAME) VALUES ('TASKSCH', 'My tasks');
INSERT INTO SYS_USER_RIGHT (USER_ID, PROG_ID, R_QUERY, R_NEW, R_MODIFY, R_DELETE, R_CONFIRM, R_UNCONFIRM, R_COST, R_PRINT, R_EMAIL)
	VALUES ('admin', 'TASKSCH', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y');
