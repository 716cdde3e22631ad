package dsc.service;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * Makes the next key number of a table column from a format of literal text and parts $Y{n}
 * (year, last n digits), $M{n} (month), $D{n} (day) and $S{n} (serial of n digits), e.g.
 * "$Y{4}$M{2}$D{2}$S{6}" gives "20240131000001", then "20240131000002".
 */
public class KeyNumberGenerator {

	private static final Pattern PART = Pattern.compile("\\$([YMDS])\\{(\\d+)\\}");

	/**
	 * The serial is the largest one in the column among keys of the same date parts (and with the
	 * column values of keys and filters) plus step; step itself when there is none.
	 * @param keys columns and values the counted rows must have
	 * @param filters more columns and values the counted rows must have
	 * @param lock not used
	 * @param update not used
	 */
	public static String generateNumber(Connection conn, String format, long step, String table,
			String column, Map<String, Object> keys, Map<String, Object> filters, boolean lock, boolean update) {
		Date now = new Date();
		StringBuilder prefix = new StringBuilder();
		String suffix = "";
		int serialLength = 0;
		Matcher m = PART.matcher(format);
		int last = 0;
		while (m.find()) {
			String text = format.substring(last, m.start());
			int n = Integer.parseInt(m.group(2));
			last = m.end();
			if (serialLength > 0) {
				throw new IllegalArgumentException("only literal text may follow $S in [" + format + "]");
			}
			prefix.append(text);
			char part = m.group(1).charAt(0);
			if (part == 'S') {
				serialLength = n;
			} else {
				String value = new SimpleDateFormat(part == 'Y' ? "yyyy" : part == 'M' ? "MM" : "dd").format(now);
				prefix.append(StringUtils.right(StringUtils.leftPad(value, n, '0'), n));
			}
		}
		if (serialLength == 0) {
			throw new IllegalArgumentException("no $S{n} in [" + format + "]");
		}
		suffix = format.substring(last);

		StringBuilder sql = new StringBuilder("SELECT MAX(").append(column).append(") FROM ").append(table)
				.append(" WHERE ").append(column).append(" LIKE ?");
		List<Object> params = new ArrayList<Object>();
		params.add(prefix + StringUtils.repeat("_", serialLength) + suffix);
		for (Map<String, Object> map : new Map[] { keys, filters }) {
			if (map == null) continue;
			for (Map.Entry<String, Object> entry : map.entrySet()) {
				sql.append(" AND ").append(entry.getKey()).append(" = ?");
				params.add(entry.getValue());
			}
		}
		try {
			PreparedStatement ps = conn.prepareStatement(sql.toString());
			try {
				for (int i = 0; i < params.size(); i++) {
					ps.setObject(i + 1, params.get(i));
				}
				ResultSet rs = ps.executeQuery();
				long serial = step;
				if (rs.next() && rs.getString(1) != null) {
					serial += Long.parseLong(rs.getString(1).substring(prefix.length(), prefix.length() + serialLength));
				}
				rs.close();
				String number = StringUtils.leftPad(String.valueOf(serial), serialLength, '0');
				if (number.length() > serialLength) {
					throw new IllegalStateException("serial of [" + prefix + "] in " + table + "." + column + " is used up");
				}
				return prefix + number + suffix;
			} finally {
				ps.close();
			}
		} catch (SQLException e) {
			throw new IllegalStateException("cannot read " + table + "." + column, e);
		}
	}
}
