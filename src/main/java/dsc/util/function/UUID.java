package dsc.util.function;

/**
 * 
 * UUIDユーティリティ。
 *
 */
public class UUID {

	/**
	 * UUIDを生成する。
	 * @return UUIDの内容。
	 */
	public static String generate() {
		// A random UUID as a 36-character hyphenated string.
		return java.util.UUID.randomUUID().toString();
	}
}
