/*
 * Converts a char to its lowercase hexadecimal code, e.g. 'A' gives "41".
 */
package com.privatra.encoding;

public class HexUtils
{
	public static String toHex(char ch)
	{
		return Integer.toHexString((int) ch);
	}
}
