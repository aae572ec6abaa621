/*
 * Single-byte XOR helpers keyed by a string. Two of them use only the key's first character; the
 * third cycles through the key's characters by data index.
 */
package com.privatra.util;

public class XorCipher {
	public static byte xorFirstChar(String sKey, byte bData, int dataIndex) {
		return (byte) (sKey.toCharArray()[0] ^ bData);
	}

	public static byte xorFirstCharWithKey(String sKey, int key,
			int dataIndex) {
		// Keeps only the low 8 bits of key, so 0x1FF becomes 0xFF before the XOR.
		int i = key & 0xFF;
		return xorFirstChar(sKey, (byte) i, dataIndex);
	}

	public static byte xorCharAt(String sKey, byte bData, int iDataIndex) {
		final char[] sChars = sKey.toCharArray();
		// The index wraps modulo the key length; with a 4-character key, index 9 uses the
		// character at position 1.
		return (byte) (sChars[iDataIndex % sChars.length] ^ bData);
	}
}
