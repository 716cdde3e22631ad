package dsc.util.function;

import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Writes Java values into HSSF cells with a matching cell type.
 */
public class TableToExcel {

	/** Per workbook: the date style made from each cell style (HSSF allows about 4000 styles). */
	private static final Map<HSSFWorkbook, Map<String, HSSFCellStyle>> dateStyles = new WeakHashMap<HSSFWorkbook, Map<String, HSSFCellStyle>>();

	/**
	 * Numbers and booleans become typed cells, dates numeric cells in the cell's style with the
	 * date format "yyyy/mm/dd" ("yyyy/mm/dd hh:mm:ss" for a Timestamp), null a blank cell and
	 * anything else its text.
	 */
	public static void setCellValue(HSSFWorkbook wb, HSSFCell cell, Object value, HSSFDataFormat dataFormat) {
		if (value == null) {
			cell.setCellType(HSSFCell.CELL_TYPE_BLANK);
		} else if (value instanceof Number) {
			cell.setCellValue(((Number) value).doubleValue());
		} else if (value instanceof Boolean) {
			cell.setCellValue(((Boolean) value).booleanValue());
		} else if (value instanceof Date) {
			String format = value instanceof Timestamp ? "yyyy/mm/dd hh:mm:ss" : "yyyy/mm/dd";
			cell.setCellStyle(dateStyle(wb, cell.getCellStyle(), dataFormat.getFormat(format)));
			cell.setCellValue((Date) value);
		} else {
			cell.setCellValue(new HSSFRichTextString(value.toString()));
		}
	}

	private static synchronized HSSFCellStyle dateStyle(HSSFWorkbook wb, HSSFCellStyle base, short format) {
		if (base.getDataFormat() == format) return base;
		Map<String, HSSFCellStyle> styles = dateStyles.get(wb);
		if (styles == null) {
			styles = new HashMap<String, HSSFCellStyle>();
			dateStyles.put(wb, styles);
		}
		String key = base.getIndex() + ":" + format;
		HSSFCellStyle style = styles.get(key);
		if (style == null) {
			style = wb.createCellStyle();
			style.cloneStyleFrom(base);
			style.setDataFormat(format);
			styles.put(key, style);
		}
		return style;
	}
}
