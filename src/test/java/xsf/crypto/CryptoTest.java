/*
 * Checks the MD5 helper on known digests, both for strings and for file content, with null for a
 * missing file. It shows that BASE64X swaps each character pair of standard Base64 and still
 * round-trips, and that BASE64 file encoding and decoding round-trip.
 */
package xsf.crypto;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class CryptoTest {

	@Test
	public void md5() throws Exception {
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5.getMD5(""));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.getMD5("abc"));
		File f = File.createTempFile("md5", ".txt");
		Files.write(f.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
		assertEquals(MD5.getMD5("abc"), MD5.getMD5(f));
		assertNull(MD5.getMD5(new File(f.getPath() + ".missing")));
	}

	@Test
	public void base64xSwapsPairsAndRoundTrips() throws Exception {
		assertEquals("YWI=", new String(BASE64.encode("ab".getBytes())));
		assertEquals("WY=I", BASE64X.encode("ab"));
		byte[] text = "Base64加密类".getBytes(StandardCharsets.UTF_8);
		byte[] x = BASE64X.encode(text.clone());
		assertNotEquals(new String(BASE64.encode(text)), new String(x));
		assertEquals("Base64加密类", new String(BASE64X.decode(x), StandardCharsets.UTF_8));
	}

	@Test
	public void base64Files() throws Exception {
		File f = File.createTempFile("b64", ".bin");
		Files.write(f.toPath(), new byte[] { 0, 1, 2, (byte) 255 });
		String text = BASE64.encodeFile(f.getPath());
		// The bytes 00 01 02 FF encode to AAEC plus "/w==", whose padding covers the last lone
		// byte.
		assertEquals("AAEC/w==", text);
		// The copy goes into a subfolder that may not exist yet.
		File copy = new File(f.getParentFile(), "b64dir/copy.bin");
		assertTrue(BASE64.decodeFile(text, copy));
		assertArrayEquals(Files.readAllBytes(f.toPath()), Files.readAllBytes(copy.toPath()));
		assertNull(BASE64.encodeFile(new File(f.getPath() + ".missing")));
		assertFalse(BASE64.decodeFile(null, copy));
	}
}
