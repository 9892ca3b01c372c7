/*
 * Passes byte arrays to Exec for encryption and decryption, always with the array's full length.
 * It also offers fill, which pads data to a 16-byte boundary, and trip, which cuts it back to a
 * known length.
 */
package com.dortefen.aes;

public class AESUtil {

	public static byte[] encrypt(byte[] key, byte[] src) throws Exception {
		return Exec.encryptData(src, src.length, key);
	}

	public static byte[] decrypt(byte[] key, byte[] encrypted) throws Exception {
		return Exec.decryptData(encrypted, encrypted.length, key);
	}

	public static byte[] decrypt(byte[] encrypted, int length) throws Exception {
		byte[] b = Exec.decryptPhoneData(encrypted, length);
		return b;
	}

	public static byte[] fill(byte[] src) {

		if (src.length % 16 == 0) {
			return src;
		}

		// Pads with zeros up to the next multiple of 16: a 20-byte input gets 12 extra bytes and
		// becomes 32. New Java arrays start zeroed, so only the source bytes need copying.
		int paddingSize = 16 - src.length % 16;

		byte[] dest = new byte[src.length + paddingSize];
		for (int i = 0; i < src.length; i++) {
			dest[i] = src[i];
		}
		return dest;
	}

	public static byte[] trip(byte[] src, int length) {

		if (src.length == length) {
			return src;
		}

		// length must not exceed src.length, or the copy runs past the end of src.
		byte[] dest = new byte[length];

		for (int i = 0; i < length; i++) {
			dest[i] = src[i];
		}

		return dest;
	}
}
