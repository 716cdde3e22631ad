package dsc.util.function;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Reversible encoding of configuration values (e.g. passwords in the Spring context, written by
 * StringDecrypter.main): Base64 of the UTF-8 text. It hides the value from a casual look only.
 */
public class EncryptUtil {

	public static String encodeString(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	public static String decodeString(String encoded) {
		return new String(Base64.getDecoder().decode(encoded.trim()), StandardCharsets.UTF_8);
	}
}
