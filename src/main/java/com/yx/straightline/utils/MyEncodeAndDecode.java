/*
 * Converts strings to and from Base64 text using the platform Base64 and the default charset.
 */
package com.yx.straightline.utils;

import android.util.Base64;

/**
 * 编码和解码
 *
 */
public class MyEncodeAndDecode {

	public static String Encode(String keyString) {
		byte[] keyBytes;
		keyBytes = Base64.encode(keyString.getBytes(), Base64.DEFAULT);
		// DEFAULT output contains line breaks, and removing them yields a single-line string.
		keyString = new String(keyBytes).replaceAll("\n", "");
		return keyString;
	}

	public static String Decode(String keyString) {
		byte[] keyBytes;
		// Spaces are turned back into '+', since a '+' in Base64 text can arrive as a space after
		// URL or form decoding.
		keyBytes = Base64.decode(keyString.replaceAll(" ", "+"),Base64.DEFAULT);
		keyString = new String(keyBytes);
		return keyString;
	}

}
