/*
 * Exports JDBC result sets with ResultSetToExcel and reads them back with POI HSSF. The first test
 * writes to a file and checks a header row of column labels, then a text, a number and a date each
 * stored as its own cell type. The second test writes 40000 rows to a stream from two columns with
 * the same label, and checks that every record and each column's value arrive.
 */
package dsc.util.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dsc.TestDb;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

public class ResultSetToExcelTest {

	@Test
	public void writesAQueryAsTypedCells() throws Exception {
		Connection conn = TestDb.dataSource("excel").getConnection();
		Statement st = conn.createStatement();
		st.executeUpdate("INSERT INTO SYS_TASK_SCHEDULE (JOB_ID, TASK_TITLE, TASK_PRIORITY) VALUES ('J1', 'Stock list', 5)");
		// Three columns of different types: text, an integer and a DATE.
		ResultSet rs = st.executeQuery("SELECT JOB_ID, TASK_PRIORITY, CAST('2024-01-31' AS DATE) AS DUE FROM SYS_TASK_SCHEDULE");
		File file = File.createTempFile("resultset", ".xls");
		file.deleteOnExit();

		// The connection is closed only after the export, which still reads from the open result
		// set.
		ResultSetToExcel.export(rs, file);
		conn.close();

		FileInputStream in = new FileInputStream(file);
		HSSFSheet sheet = new HSSFWorkbook(in).getSheetAt(0);
		in.close();
		assertEquals("JOB_ID", sheet.getRow(0).getCell(0).getStringCellValue());
		HSSFRow row = sheet.getRow(1);
		assertEquals("J1", row.getCell(0).getStringCellValue());
		// The priority must be a numeric cell, not the text "5".
		assertEquals(HSSFCell.CELL_TYPE_NUMERIC, row.getCell(1).getCellType());
		assertEquals(5.0, row.getCell(1).getNumericCellValue(), 0);
		assertTrue(HSSFDateUtil.isCellDateFormatted(row.getCell(2)));
		assertEquals(java.sql.Date.valueOf("2024-01-31"), row.getCell(2).getDateCellValue());
	}

	@Test
	public void writesEveryRecordOfALongQueryWithEachColumnsOwnValue() throws Exception {
		Connection conn = TestDb.dataSource("excel").getConnection();
		// Both columns are labelled N, so each value has to be taken by column position; the last
		// row's second value is 40000 * 2 = 80000.
		ResultSet rs = conn.createStatement().executeQuery("SELECT X AS N, X * 2 AS N FROM SYSTEM_RANGE(1, 40000)");
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		ResultSetToExcel.export(rs, out);
		conn.close();

		HSSFSheet sheet = new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray())).getSheetAt(0);
		// The header sits at row 0 and the 40000 records follow it, so the last row index is
		// 40000.
		assertEquals(40000, sheet.getLastRowNum());
		assertEquals(80000.0, sheet.getRow(40000).getCell(1).getNumericCellValue(), 0);
	}
}
