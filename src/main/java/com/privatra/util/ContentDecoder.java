/*
 * Produces the bytes of a chapter's .sht file, either by undoing the Base64 transport encoding or
 * by building them from plain text and a key. Both paths yield bytes in the same form, so a .sht
 * reader can take either.
 */
package com.privatra.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * A chapter's Content travels as Base64 of the bytes of its .sht file: the UTF-8 chapter text
 * with byte i XORed with character i % n of the key "<bookId><chapterId>" (XorCipher.xorCharAt),
 * the way FileBookPage reads it back.
 */
public class ContentDecoder {
	public static byte[] decode(String content) throws UnsupportedEncodingException {
		try {
			return Base64.decode(content, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			// Bad Base64 is rethrown as a checked UnsupportedEncodingException, so callers handle
			// it like their other encoding failures.
			throw new UnsupportedEncodingException("bad chapter content: " + e.getMessage());
		}
	}

	/**
	 * The .sht bytes of a plain text, for a chapter the service sent without content.
	 */
	public static byte[] toSht(String text, String key) {
		byte[] bytes;
		try {
			bytes = text.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			bytes = text.getBytes();
		}
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = XorCipher.xorCharAt(key, bytes[i], i);
		}
		return bytes;
	}
}
