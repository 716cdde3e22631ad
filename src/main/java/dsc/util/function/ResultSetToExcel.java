/*
 * Writes every row of a JDBC result set into one sheet named ResultSet of an HSSF workbook. The
 * first row holds the column names and each record follows as one row, with each column sized to
 * the longest text seen. Cell values are set through TableToExcel.setCellValue.
 */
package dsc.util.function;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class ResultSetToExcel {

	/**
	 * Errors opening or closing the file are printed, not thrown; the stream is still closed when
	 * the inner export fails, because that method catches its own errors.
	 */
	public static void export(ResultSet rs, File file) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			export(rs, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void export(ResultSet rs, OutputStream out) {
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFDataFormat dateFormat = wb.createDataFormat();
		HSSFSheet sheet = wb.createSheet();
			wb.setSheetName(0, "ResultSet");
		try {
			ResultSetMetaData rsmd = rs.getMetaData();
	        HSSFRow header = sheet.createRow((short) 0);
	        short columnWidth[] = new short[rsmd.getColumnCount()]; // 0 by default

	        // create first row
	        if (header != null)
	            for (int j = 0, m = columnWidth.length; j < m; j++) {
	            	HSSFCell cell = header.createCell((short) j);
	            	Object obj = rsmd.getColumnName(j+1);
	            	TableToExcel.setCellValue(wb,cell,obj,dateFormat);
					// Width is counted in 1/256 of a character, so a 4-letter name gives 256*4+4 =
					// 1028.
					columnWidth[j] = (short) Math.max(columnWidth[j], 256*obj.toString().length()+4);
	            }

	        for (int j = 1; rs.next(); j++) {
	        	HSSFRow row = sheet.createRow(j);
	        	for (int k = 0, m = columnWidth.length; k < m; k++) {
	        		HSSFCell cell = row.createCell((short) k);
	        		// Values are read by column index, so columns sharing a name keep their own values.
	        		Object obj = rs.getObject(k+1);
	            	TableToExcel.setCellValue(wb,cell,obj,dateFormat);
	        		// Nulls count as empty text, so they only keep the width found so far.
	        		if (obj==null) obj = "";
	        		columnWidth[k] = (short) Math.max(columnWidth[k], 256*obj.toString().length());
	        	}
	        }
	        for (int i = 0, n = columnWidth.length; i < n; i++) {
				sheet.setColumnWidth((short)i, columnWidth[i]);
			}
	        wb.write(out);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
