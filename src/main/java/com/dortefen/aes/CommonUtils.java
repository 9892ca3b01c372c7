/*
 * Reads a phone number by turning a hex string into bytes, decrypting them with AESUtil's keyless
 * decrypt, cutting the result to len bytes and decoding that as UTF-8.
 */
package com.dortefen.aes;

import com.dortefen.commons.log.LOGGER;

public final class CommonUtils {

	/**
	 * 获取号码
	 */
	public static String getPhoneNum(String phoneStr, int len) {
		byte[] src = parseHexStr2Byte(phoneStr);
		byte[] dest;
		byte[] fill;
		try {

			dest = AESUtil.decrypt(src, src.length);
			fill = AESUtil.trip(dest, len);

			return new String(fill, "utf-8");
		} catch (Exception e) {

			LOGGER.d("TAG", "e.getMessage = " + e.getMessage());
		}
		// Any exception from decrypting, trimming or decoding is logged and reported as null.
		return null;
	}

	/**
	 * 16进制转换成字节数组
	 */
	public static byte[] parseHexStr2Byte(final String hexStr) {
		if (hexStr.length() < 1) {
			return null;
		}
		final byte[] result = new byte[hexStr.length() / 2];

		for (int i = 0; i < hexStr.length() / 2; i++) {
			final int high = Integer.parseInt(hexStr.substring(i * 2, i * 2 + 1), 16);
			final int low = Integer.parseInt(hexStr.substring(i * 2 + 1, i * 2 + 2), 16);
			// Each pair of hex digits makes one byte: "1f" is 1*16+15 = 31, and "ff" is 255, which
			// the cast turns into -1. An odd final character is ignored, and a non-hex digit
			// throws NumberFormatException.
			result[i] = (byte) (high * 16 + low);
		}
		return result;
	}

}
