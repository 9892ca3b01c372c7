/*
 * A static helper that cannot be instantiated and turns a phone number supplied by the page into
 * the number to use.
 */
package com.dortefen.frame.parse.action;

import android.text.TextUtils;

import com.dortefen.aes.CommonUtils;

/**
 * 页面传来的电话号码：isencrypt为true时直接使用，否则按len解密
 */
final class PhoneNumberHelper {

    private PhoneNumberHelper() {
    }

    static String plainNumber(String phoneNum, boolean isEncrypt, String len) {
        if (TextUtils.isEmpty(phoneNum) || isEncrypt) {
            return phoneNum;
        }
        int length;
        try {
            // A len that is not an integer, including null, returns null. For example, len "11"
            // passes 11 to CommonUtils.getPhoneNum.
            length = Integer.parseInt(len);
        } catch (Exception e) {
            return null;
        }
        return CommonUtils.getPhoneNum(phoneNum, length);
    }
}
