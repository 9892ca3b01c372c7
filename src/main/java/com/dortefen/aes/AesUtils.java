/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding, carrying the ciphertext
 * as unwrapped Base64 text. Both directions turn the password into a 16-byte key through getKey,
 * so decode needs the same password that encode used. Null or empty arguments throw
 * IllegalArgumentException, while checked crypto failures are printed and returned as an empty
 * string.
 */
package com.dortefen.aes;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {

    public static final String KEY_ALGORITHM = "AES";

    public static final String CIPHER_ALGORITHM = "AES/ECB/PKCS5Padding";

    /**
     * 加密
     *
     * @param content  　需要加密的内容
     * @param password 加密密码
     */
    public static String encode(String content, String password) {
        if (password == null || password.length() == 0)
            throw new IllegalArgumentException("Please give the key");
        if (content == null || content.length() == 0)
            throw new IllegalArgumentException("Please give the plaintext");
        try {
            SecretKeySpec key = getKey(password);//转换为AES专用密钥
            byte[] byteContent = content.getBytes("UTF8");

            //创建密码器
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            //初始化
            cipher.init(Cipher.ENCRYPT_MODE, key);

            // PKCS5 padding always adds 1 to 16 bytes. So 5 bytes of UTF-8 give 16 bytes of
            // ciphertext (24 Base64 characters), and exactly 16 bytes give 32 (44 characters).
            byte[] result = cipher.doFinal(byteContent);
            return Base64.encodeToString(result, Base64.NO_WRAP);

        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }

        // Reached only after a checked exception was caught, so an empty result means failure.
        // Empty input never gets here, since it is rejected above.
        return "";
    }

    /**
     * 解密
     */
    public static String decode(String content, String password) {
        if (password == null || password.length() == 0)
            throw new IllegalArgumentException("Please give Password");

        if (content == null || content.length() == 0)
            throw new IllegalArgumentException("Please give text");

        try {
            SecretKeySpec key = getKey(password);

            // Malformed Base64 throws IllegalArgumentException, which is not among the caught
            // exceptions and so reaches the caller.
            byte[] encryptionBytes = Base64.decode(content, Base64.NO_WRAP);

            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, key);

            // A wrong password or damaged text usually surfaces here as BadPaddingException and
            // ends in the empty-string return.
            byte[] result = cipher.doFinal(encryptionBytes);

            // Decoded with the platform default charset, which on Android is UTF-8 and so matches
            // the UTF8 bytes encode produced.
            return new String(result);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }

        return "";
    }

    private static String parseByte2HexStr(byte buf[]) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < buf.length; i++) {
            // Masking with 0xFF turns a negative byte into 0 to 255, and single digits get a
            // leading zero. So 0x0A becomes "0A" and -1 becomes "FF".
            String hex = Integer.toHexString(buf[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            sb.append(hex.toUpperCase());
        }
        return sb.toString();
    }

    /**
     * 生成密钥
     */
    private static SecretKeySpec getKey(String password) throws UnsupportedEncodingException {

        int keyLength = 128;
        // 128 bits gives 16 bytes of key, and any bytes the password does not cover stay zero.
        byte[] keyBytes = new byte[keyLength / 8];

        //explicitly fill with zeros
        Arrays.fill(keyBytes, (byte) 0x0);

        byte[] passwordBytes = password.getBytes("UTF-8");
        // Only the first 16 UTF-8 bytes of the password count, so passwords that share those bytes
        // yield the same key. A 3-byte password fills just the first 3 bytes.
        int length = passwordBytes.length < keyBytes.length ? passwordBytes.length : keyBytes.length;

        //设置128位秘钥
        System.arraycopy(passwordBytes, 0, keyBytes, 0, length);
        SecretKeySpec key = new SecretKeySpec(keyBytes, KEY_ALGORITHM);
        return key;
    }


}
