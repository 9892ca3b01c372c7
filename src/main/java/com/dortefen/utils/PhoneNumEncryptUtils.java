/*
 * Encrypts a phone number by passing its bytes to Exec.encryptPhoneData and hex-encoding the
 * result.
 */
package com.dortefen.utils;

import com.dortefen.aes.Exec;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.StringUtils;

public class PhoneNumEncryptUtils {

    /**
     * 加密手机号
     */
    public static String encryptPhoneNum(String phone) {
        String cipherData = "";
        try {
            // The bytes use the platform default charset. Any failure, including a null phone, is
            // logged and returns the empty string set above.
            byte[] data = phone.getBytes();
            byte[] result = Exec.encryptPhoneData(data, data.length);
            cipherData = StringUtils.bytesToHexString(result);
        } catch (Throwable t) {
            LOGGER.e("PhoneNumUtil", "encryptPhoneNum ERR:", t);
        }
        return cipherData;
    }
}
