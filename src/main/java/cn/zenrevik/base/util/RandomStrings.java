/*
 * Builds random strings of a given length from 62 letters and digits.
 */
package cn.zenrevik.base.util;

import java.util.Random;

public class RandomStrings {

	private static final String ALL_CHAR = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

	static {
		new Random(System.currentTimeMillis());
	}

	public static String randomAlphanumeric(int count) {
		Random random = new Random();

		StringBuffer hashBuffer = new StringBuffer();
		for (int i = 0; i < count; i++) {

			// Each character is drawn uniformly from ALL_CHAR by a new Random per call. A count of
			// 0 or less gives an empty string.
			int num = random.nextInt(ALL_CHAR.length());

			hashBuffer.append(ALL_CHAR.charAt(num));
		}
		return hashBuffer.toString();
	}
}
