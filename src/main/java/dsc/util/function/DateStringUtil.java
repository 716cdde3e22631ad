package dsc.util.function;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.time.DateUtils;

/**
 * Date texts of the application: date and time as "yyyyMMdd HHmmss" (sorts as text, stored by
 * the task queue), dates as "yyyy/MM/dd" (the date fields).
 */
public class DateStringUtil {

	public static final String DATETIME_PATTERN = "yyyyMMdd HHmmss";
	public static final String DATE_PATTERN = "yyyy/MM/dd";

	private static final String[] PARSE_PATTERNS = { DATE_PATTERN, "yyyy/MM/dd HH:mm:ss", DATETIME_PATTERN, "yyyyMMdd" };

	public static String format(Date date) {
		return new SimpleDateFormat(DATETIME_PATTERN).format(date);
	}

	public static String formatDate(Date date) {
		return new SimpleDateFormat(DATE_PATTERN).format(date);
	}

	/**
	 * Reads "yyyy/MM/dd", "yyyy/MM/dd HH:mm:ss", "yyyyMMdd HHmmss" or "yyyyMMdd".
	 */
	public static Date parse(String text) throws ParseException {
		if (text == null) {
			throw new ParseException("null date text", 0);
		}
		return DateUtils.parseDate(text.trim(), PARSE_PATTERNS);
	}
}
