/*
 * Scrambles Base64 output by swapping each pair of adjacent bytes after encoding, and swaps them
 * back before decoding, so the text differs from plain Base64 but still round-trips through this
 * class.
 */
package xsf.crypto;

/**
 * 对Base64的编码结果进行特处理 使加密结果与Base64不一致
 * 
 * 
 */
public class BASE64X {

	private static byte[] swapBytePairs(byte[] bData) {
		if (bData != null) {
			// Swaps in place, so decode alters the caller's array. With an odd length the last
			// byte stays put, e.g. "ABCDE" becomes "BADCE".
			for (int i = 0; i < (bData.length - 1); i += 2) {
				byte bTmp = bData[i];
				bData[i] = bData[i + 1];
				bData[i + 1] = bTmp;
			}
			return bData;
		}
		return null;
	}

	public static byte[] encode(byte[] bData) {
		return swapBytePairs(BASE64.encode(bData));
	}

	public static String encode(String sData) {
		return new String(encode(sData.getBytes()));
	}

	public static byte[] decode(byte[] bData) {
		return BASE64.decode(swapBytePairs(bData));
	}

	public static String decode(String sData) {
		return new String(decode(sData.getBytes()));
	}

	public static void main(String[] args) {
		byte[] b = encode("Base64加密类".getBytes());
		byte[] c = BASE64.encode("Base64加密类".getBytes());
		System.out.println("Base64加密类");
		System.out.println(new String(b));
		System.out.println(new String(c));
		System.out.println(new String(BASE64X.decode(new String(b).getBytes())));
	}

}
