/*
 * Converts between byte arrays and standard Base64 text, using the '+' and '/' alphabet and '='
 * padding. A static initializer fills ENCODE_TABLE (value 0–63 to character) and its inverse
 * DECODE_TABLE (ASCII code to value, -1 for anything outside the alphabet). Class initialization
 * runs it before either public method. encode walks the input three bytes at a time and pads the
 * final group. decode first drops spaces, tabs, CR and LF through removeWhitespace, checks each
 * character with isBase64Char, and returns null on malformed input instead of throwing.
 */
package com.quavivex.android.LYReader.util;

public final class Base64Codec {

	// Mapping table from 6-bit nibbles to Base64 characters.
	private static final char[] ENCODE_TABLE = new char[64];

	// Mapping table from Base64 characters to 6-bit nibbles.
	private static final byte[] DECODE_TABLE = new byte[128];

	private static final boolean LINE_BREAKS = false;

	private static final int BASE64_SIZE = 64;

	private static final int ASCII_LIMIT = 128;

	private static final int BITS_PER_GROUP = 24;

	private static final int BYTE_BITS = 8;

	private static final int QUARTER_BITS = 4;

	private static final int TWO_BYTE_BITS = 16;

	private static final char PAD_CHAR = '=';

	/**
	 * Used as a mask: b & SIGN_BIT is nonzero exactly when the byte's top bit is set, that is,
	 * when the byte is negative.
	 */
	private static final int SIGN_BIT = -128;

	private static boolean isWhitespace(char c) {
		if (c == ' ' || c == '\r' || c == '\n' || c == '\t')
			return true;
		else
			return false;
	}

	private static boolean isPadChar(char c) {
		if (c == PAD_CHAR)
			return true;
		else
			return false;
	}

	private static boolean isBase64Char(char c) {
		// The c < ASCII_LIMIT test keeps the table index in range for non-ASCII characters. '='
		// maps to -1, so padding fails this check and is handled separately.
		if (c < ASCII_LIMIT && DECODE_TABLE[c] != -1)
			return true;
		else
			return false;

	}

	/**
	 * from byte[] to String
	 * @Title: encode
	 * @Description: encode bytes to a Base64 string
	 * @param Bytes
	 * @return the encoded string, "" for empty input, null for null input
	 */
	public static String encode(byte[] Bytes) {
		if (Bytes == null) return null;
		// Example: 5 input bytes give 40 bits, 1 full triplet and 16 bits left over, so newSize is
		// (1 + 1) * 4 = 8 characters.
		int totalBits = Bytes.length * BYTE_BITS;
		if (totalBits == 0) return "";

		int triplets = totalBits / BITS_PER_GROUP;
		int remainingBits = totalBits - triplets * BITS_PER_GROUP;

		int newSize = (remainingBits != 0 ? triplets + 1 : triplets) * QUARTER_BITS;
		char[] base64 = new char[newSize];

		byte b1, b2, b3;
		byte temp1, temp2, temp3, temp4;

		int byteIndex = 0;
		int base64Index = 0;
		for (int i = 0; i < triplets; ++i) {
			b1 = Bytes[byteIndex++];
			b2 = Bytes[byteIndex++];
			b3 = Bytes[byteIndex++];
			temp1 = (byte) (b2 & 0x0f); // 0x0f
			temp2 = (byte) (b1 & 0x03); // 0x03
			// shift right with the sign bit cleared
			temp3 = (b1 & SIGN_BIT) == 0 ? (byte) (b1 >> 2)
					: (byte) ((b1 >> 2) ^ 0xc0);
			// On a byte, >> copies the sign bit into the vacated high bits. XOR with 0xf0 clears
			// those copies, so temp4 stays in 0–15. For example, 0xFF yields 15, not -1.
			temp4 = (b2 & SIGN_BIT) == 0 ? (byte) (b2 >> QUARTER_BITS)
					: (byte) ((b2 >> QUARTER_BITS) ^ 0xf0);
			byte myByte = (b3 & SIGN_BIT) == 0 ? (byte) (b3 >> 6)
					: (byte) ((b3 >> 6) ^ 0xfc);

			// Example with bytes 0x4D 0x61 0x6E: temp3 = 19, temp4 | temp2 << 4 = 6 | 16 = 22,
			// myByte | temp1 << 2 = 1 | 4 = 5, and b3 & 0x3f = 46. These index to 'T', 'W', 'F'
			// and 'u'.
			base64[base64Index++] = ENCODE_TABLE[temp3];
			base64[base64Index++] = ENCODE_TABLE[temp4 | (temp2 << QUARTER_BITS)];
			base64[base64Index++] = ENCODE_TABLE[myByte | (temp1 << 2)];
			base64[base64Index++] = ENCODE_TABLE[b3 & 0x3f];
		}

		// One leftover byte fills one full character and the top two bits of a second, whose low
		// four bits stay zero. Two '=' characters complete the group.
		if (remainingBits == BYTE_BITS) {
			b1 = Bytes[byteIndex];
			temp2 = (byte) (b1 & 0x03);
			temp3 = (b1 & SIGN_BIT) == 0 ? (byte) (b1 >> 2)
					: (byte) ((b1 >> 2) ^ 0xc0);
			base64[base64Index++] = ENCODE_TABLE[temp3];
			base64[base64Index++] = ENCODE_TABLE[temp2 << QUARTER_BITS];
			base64[base64Index++] = PAD_CHAR;
			base64[base64Index++] = PAD_CHAR;
		} else if (remainingBits == TWO_BYTE_BITS) {
			b1 = Bytes[byteIndex];
			b2 = Bytes[byteIndex + 1];
			temp1 = (byte) (b2 & 0x0f);
			temp2 = (byte) (b1 & 0x03);
			temp3 = (b1 & SIGN_BIT) == 0 ? (byte) (b1 >> 2)
					: (byte) ((b1 >> 2) ^ 0xc0);
			temp4 = (b2 & SIGN_BIT) == 0 ? (byte) (b2 >> QUARTER_BITS)
					: (byte) ((b2 >> QUARTER_BITS) ^ 0xf0);
			base64[base64Index++] = ENCODE_TABLE[temp3];
			base64[base64Index++] = ENCODE_TABLE[temp4 | (temp2 << QUARTER_BITS)];
			base64[base64Index++] = ENCODE_TABLE[temp1 << 2];
			base64[base64Index++] = PAD_CHAR;
		}

		return new String(base64);
	}

	/**
	 * from String to byte[]
	 * @Title: decode
	 * @Description: decode a String
	 * @param s
	 * @return return a byte[] if success, otherwise return null
	 */
	public static byte[] decode(String s) {
		if (s == null) return null;

		char[] base64 = s.toCharArray();
		// Compacts the char array in place. Only the first base64Length entries are read
		// afterwards, and the original String is untouched because toCharArray returns a new
		// array.
		int base64Length = removeWhitespace(base64);
		if ((base64Length % QUARTER_BITS) != 0) {
			return null;
		}

		int numberFullGroups = base64Length / QUARTER_BITS;
		// Empty or whitespace-only input yields an empty array, not null.
		if (numberFullGroups == 0) {
			return new byte[0];
		}
		// Sized for full three-byte groups; it is replaced with a shorter array below when the
		// last group carries padding.
		byte[] byteOutput = new byte[numberFullGroups * 3];

		byte t1, t2, t3, t4;

		int buffer, nextByte = 0, base64Index = 0;

		// Every group except the last must be four alphabet characters. A '=' here fails
		// isBase64Char, so the whole decode returns null.
		for (int i = 0; i < numberFullGroups - 1; i++) {
			char c1 = base64[base64Index++],
					c2 = base64[base64Index++],
					c3 = base64[base64Index++],
					c4 = base64[base64Index++];

			if (!isBase64Char(c1) || !isBase64Char(c2) || !isBase64Char(c3) || !isBase64Char(c4)) {
				return null;
			}
			t1 = DECODE_TABLE[c1];
			t2 = DECODE_TABLE[c2];
			t3 = DECODE_TABLE[c3];
			t4 = DECODE_TABLE[c4];

			byteOutput[nextByte++] = (byte)((t1 << 2) | (t2 >> 4));
			byteOutput[nextByte++] = (byte)(((t2 & 0x0f) << QUARTER_BITS) | ((t3 >> 2) & 0x0f));
			// The cast to byte discards the bits of t3 shifted above bit 7, so only t3's low two
			// bits reach the top of the third byte.
			byteOutput[nextByte++] = (byte)((t3 << 6) | t4);
		}// end for loop

		// Now, handle last group:

		char c1 = base64[base64Index++],
				c2 = base64[base64Index++],
				c3 = base64[base64Index++],
				c4 = base64[base64Index++];

		if (!isBase64Char(c1) || !isBase64Char(c2)) {
			return null;
		}

		t1 = DECODE_TABLE[c1];
		t2 = DECODE_TABLE[c2];

		// Form "xx==" decodes to one byte. The low four bits of t2 carry no data and must be zero,
		// or the input is rejected.
		if (isPadChar(c3) && isPadChar(c4)) {
			if ((t2 & 0x0f) != 0) {
				return null;
			}
			buffer = t1 << 2 | t2 >> 4;
			// Example: "QQ==" is one group, so the array is (1 - 1) * 3 + 1 = 1 byte. With 'Q' =
			// 16, 16 << 2 | 16 >> 4 = 65.
			byte[] to = new byte[(numberFullGroups - 1) * 3 + 1];
			System.arraycopy(byteOutput, 0, to, 0, numberFullGroups * 3 - 3);
			byteOutput = to;
			byteOutput[nextByte] = (byte) buffer;
		} else if (!isPadChar(c3) && isPadChar(c4)) {
			if (!isBase64Char(c3))
				return null;
			t3 = DECODE_TABLE[c3];
			if ((t3 & 0x03) != 0) {
				return null;
			}
			buffer = (t1 << 2) | (t2 >> 4);
			byte[] to = new byte[(numberFullGroups - 1) * 3 + 2];
			System.arraycopy(byteOutput, 0, to, 0, (numberFullGroups - 1) * 3 + 2 - 2);
			byteOutput = to;
			byteOutput[nextByte] = (byte) buffer;
			buffer = (t2 & 0x0f) << QUARTER_BITS | (t3 >> 2 & 0x0f);
			byteOutput[nextByte + 1] = (byte) buffer;
		} else {
			if (!isBase64Char(c3) || !isBase64Char(c4)) {
				return null;
			}
			t3 = DECODE_TABLE[c3];
			t4 = DECODE_TABLE[c4];
			byteOutput[nextByte++] = (byte) ((t1 << 2) | (t2 >> 4));
			byteOutput[nextByte++] = (byte) (((t2 & 0x0f) << QUARTER_BITS) | ((t3 >> 2) & 0x0f));
			byteOutput[nextByte++] = (byte) (t3 << 6 | t4);
		}// end else:

		return byteOutput;

	}// end decode

	/**
	 * Returns 0 for null. Entries at or beyond the returned count keep stale characters and must
	 * not be read.
	 */
	private static int removeWhitespace(char[] a) {
		if (a == null)
			return 0;

		int newSize = 0;
		for (int i = 0, len = a.length; i < len; i++) {
			if (!isWhitespace(a[i])) {
				a[newSize++] = a[i];
			}
		}
		return newSize;
	}

	static {
		// Marks every ASCII code as outside the alphabet first, so only the entries set below
		// count as valid for isBase64Char.
		for (int i = 0; i < ASCII_LIMIT; i++) {
			DECODE_TABLE[i] = -1;
		}

		for (int i = 'Z'; i >= 'A'; i--) {
			// 'Z' - 25 equals 'A', so 'A'..'Z' map to 0..25. The next two loops map 'a'..'z' to
			// 26..51 and '0'..'9' to 52..61.
			DECODE_TABLE[i] = (byte) (i - ('Z' - 25));
		}
		for (int i = 'z'; i >= 'a'; i--) {
			DECODE_TABLE[i] = (byte) (i - ('z' - 51));
		}
		for (int i = '9'; i >= '0'; i--) {
			DECODE_TABLE[i] = (byte) (i - ('9' - 61));
		}

		DECODE_TABLE['+'] = 62;
		DECODE_TABLE['/'] = 63;

		for (int i = 0; i <= 25; i++) {
			ENCODE_TABLE[i] = (char) ('A' + i);
		}

		int k = 26;
		for (int i = 0; i <= 25; i++) {
			ENCODE_TABLE[k++] = (char) ('a' + i);
		}

		k = 52;
		for (int i = 0; i <= 9; i++) {
			ENCODE_TABLE[k++] = (char) ('0' + i);
		}
		ENCODE_TABLE[62] = '+';
		ENCODE_TABLE[63] = '/';
	}

}
