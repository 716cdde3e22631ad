/*
 * JUnit assertions that compare two dates by calendar day through Commons Lang
 * DateUtils.isSameDay, ignoring time of day. Each method returns quietly on success and otherwise
 * fails with a message naming the expected date.
 */
package dsc.util.junitx;

import java.util.Date;

import junit.framework.Assert;

import org.apache.commons.lang.time.DateUtils;

/**
 * 
 * 時刻の比較ユーティリティ。
 *
 */
public class DateAssert {

	/**
	 * 二つの時刻が同じ日でないことを検証する。
	 * @param expected 基準となる時刻。
	 * @param actual 比較対象となる時刻。
	 */	
	public static void assertIsNotSameDay(final Date expected, final Date actual) {
		// DateUtils.isSameDay throws IllegalArgumentException when either date is null, so nulls
		// raise an error instead of an assertion failure.
		if (!DateUtils.isSameDay(expected, actual)) {
			return;
		}
		
		// Only the expected date appears in the message; the actual date is not shown.
		Assert.fail(new StringBuilder("expected not same as: <")
			.append(expected)
			.append(">")
			.toString());
	}
	
	/**
	 * 二つの時刻が同じ日であることを検証する。
	 * @param expected 基準となる時刻。
	 * @param actual 比較対象となる時刻。
	 */	
	public static void assertIsSameDay(final Date expected, final Date actual) {
		if (DateUtils.isSameDay(expected, actual)) {
			return;
		}
		
		Assert.fail(new StringBuilder("expected same as: <")
			.append(expected)
			.append(">")
			.toString());
	}
}
