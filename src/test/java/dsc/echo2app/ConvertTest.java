/*
 * Checks that Convert.process returns the MD5 digest of the string's UTF-8 bytes as 32 lowercase
 * hex digits.
 */
package dsc.echo2app;

import static org.junit.Assert.assertEquals;

import java.math.BigInteger;
import java.security.MessageDigest;

import org.junit.Test;

public class ConvertTest {

	@Test
	public void returnsTheDigestOfTigerMd5() throws Exception {
		byte[] md5 = MessageDigest.getInstance("MD5").digest("admin".getBytes("UTF-8"));
		// %032x keeps the leading zero digits that BigInteger's value would drop.
		assertEquals(String.format("%032x", new BigInteger(1, md5)), Convert.process("admin"));
	}
}
