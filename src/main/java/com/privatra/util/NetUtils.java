/*
 * Two unrelated helpers: an uppercase hex MD5 of a string, and a check for an active, available
 * network connection.
 */
package com.privatra.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class NetUtils {
	public static String md5Hex(String srcString) {
		String hexString = null;
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so the digest of non-ASCII text depends
			// on that charset.
			messageDigest.update(srcString.getBytes());
			byte bytes[] = messageDigest.digest();
			StringBuffer stringBuffer = new StringBuffer("");
			for (int i = 0; i < bytes.length; i++) {
				// Maps the signed byte to 0..255; for example, byte -1 becomes 255, which is
				// written as "ff".
				int j = bytes[i];
				if (j < 0) {
					j += 256;
				}

				// Values below 16 get a leading zero, so 10 becomes "0a" and every byte adds
				// exactly two characters, 32 in all.
				if (j < 16) {
					stringBuffer.append("0");
				}
				stringBuffer.append(Integer.toHexString(j));
				hexString = stringBuffer.toString();
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return hexString.toUpperCase();
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE));
		if (manager == null) {
			return false;
		} else {
			NetworkInfo networkInfo = manager.getActiveNetworkInfo();
			// Both the case of no active network and that of a network reported as unavailable
			// count as offline.
			if ((networkInfo == null) || (!networkInfo.isAvailable())) {
				return false;
			} else {
				return true;
			}
		}
	}
}
