/*
 * Checks that StringDecrypter.main prints an encoded form of its argument, and that the bean,
 * given that text as its original string, returns the plain value from getObject. The non-ASCII
 * characters check the round trip through UTF-8.
 */
package dsc.util.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class StringDecrypterTest {

	@Test
	public void mainEncodesAValueTheBeanDecodes() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The captured stream uses UTF-8 with autoflush, matching the decoding further down;
		// System.out is restored in finally even if main throws.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			StringDecrypter.main(new String[] { "s3cret-密碼" });
		} finally {
			System.setOut(out);
		}
		String encoded = printed.toString("UTF-8").trim();
		// The printed form must not contain the plain text.
		assertFalse(encoded.contains("s3cret"));

		StringDecrypter bean = new StringDecrypter();
		bean.setOriginalString(encoded);
		assertEquals("s3cret-密碼", bean.getObject());
	}
}
