/*
 * Validates login input (user name, password, phone, SMS code, header values), and most checks
 * show a toast describing the first rule that fails. Each validator tests its rules in a fixed
 * order and stops at the first failure, so only one message appears. The phone and SMS checks take
 * an isToast flag to validate silently, and their shorter overloads pass true. Most methods return
 * true for valid input, but isPasswordTooSimple and checkIsStrContainCHI return true when the
 * password is rejected.
 */
package com.dortefen.loginsdk.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.activity.UserUtils;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Keep
public class ContentChecker {

    public static boolean isUserNameAndPasswordValid(Context context, String uname, String password) {
        if (!isUserNameValid(context, uname)) {
            return false;
        }

        String toastMsg = null;

        if (TextUtils.isEmpty(password)) {
            toastMsg = context.getString(R.string.logincore_account_password_error4);
        } else if (!password.matches("^(.){6,16}$")) {
            toastMsg = context.getString(R.string.logincore_account_password_error5);
        }
        if (toastMsg != null) {
            ToastUtils2.showToast(toastMsg);
            return false;
        }
        return true;
    }

    public static boolean isUserNameValid(Context context, String username) {
        String errorMsg = null;
        try {
            if (TextUtils.isEmpty(username)) {
                errorMsg = context.getString(R.string.logincore_account_username_error4);
            } else if (username.getBytes("GBK").length > 50) {
                errorMsg = context.getString(R.string.logincore_account_username_error1);
            } else if (username.getBytes("GBK").length < 2) {
                errorMsg = context.getString(R.string.logincore_account_username_error2);
            } else if (UserUtils.hasIllegalCode(username)) {
                errorMsg = context.getString(R.string.logincore_account_username_error3);
            }
            if (errorMsg != null) {
                ToastUtils2.showToast(errorMsg);
                return false;
            }
            return true;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isPhoneAndSMSCodeValid(Context context, String phone, String smsCode) {
        return isPhoneAndSMSCodeValid(context, phone, smsCode, true);
    }

    public static boolean isPhoneAndSMSCodeValid(Context context, String phone, String smsCode, boolean isToast) {
        if (!isPhoneValid(context, phone, isToast)) {
            return false;
        }
        String errorMsg = null;
        // The code is only checked for being non-empty, not for its length or digits.
        if (TextUtils.isEmpty(smsCode)) {
            errorMsg = "请输入验证码";
        }
        if (errorMsg != null) {
            if (isToast) {
                ToastUtils2.showToast(errorMsg);
            }
            return false;
        }
        return true;
    }

    public static boolean isPhoneValid(Context context, String phone) {
        return isPhoneValid(context, phone, true);
    }

    public static boolean isPhoneValid(Context context, String phone, boolean isToast) {
        String errorMsg = null;
        if (TextUtils.isEmpty(phone)) {
            errorMsg = "请输入手机号";
        } else if (!UserUtils.isMobileNum(phone)) {
            errorMsg = "请输入正确的手机号";
        }
        if (errorMsg != null) {
            if (isToast) {
                ToastUtils2.showToast(errorMsg);
            }
            return false;
        }
        return true;
    }

    public static boolean isSecurePhoneValid(String phone) {
        return isSecurePhoneValid(phone, true);
    }

    public static boolean isSecurePhoneValid(String phone, boolean isToast) {
        String errorMsg = null;
        if (TextUtils.isEmpty(phone)) {
            errorMsg = "请输入手机号";
        } else if (phone.contains("*")) {
            // A masked number such as "138****5678" is accepted on length 11 alone, without
            // mobile-number validation. Unmasked input falls through to isPhoneValid.
            if (phone.length() == 11) {
                return true;
            } else {
                errorMsg = "请输入正确的手机号";
            }
        }
        if (errorMsg != null) {
            if (isToast) {
                ToastUtils2.showToast(errorMsg);
            }
            return false;
        }

        return isPhoneValid(null, phone, isToast);
    }

    public static boolean isPasswordTooSimple(Context context, String password) {

        String passwordError = null;

        // password must not be null, since equals is called on it directly.
        if (password.equals("") || !(password.matches("^(.){6,16}$"))) {
            passwordError = "密码为空或长度错误，请输入正确的密码";
        } else if (UserUtils.checkStringContinuousChar(password)) {
            passwordError = "不能使用连续的密码";
        } else if (UserUtils.checkStringSameChar(password)) {
            passwordError = "不能使用重复的密码";
        } else if (UserUtils.checkStringFormatUnderline(password)) {
            passwordError = "密码不能都是下划线";
        }

        // Inverted sense: true means the password was rejected and a toast was shown.
        if (passwordError != null) {
            ToastUtils2.showToast(passwordError);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 检查密码是否含有中文字符，含有时提示并返回 true
     */
    public static boolean checkIsStrContainCHI(Context cxt, String pwd) {
        String toastMsg = "密码中不能含有中文字符";
        // A null context or empty password returns false without a toast.
        if (cxt != null && !TextUtils.isEmpty(pwd)) {
            // Range U+4E00 to U+9FA5 of CJK unified ideographs. find() means one such character
            // anywhere is enough.
            String regEx = "[\u4e00-\u9fa5]+";
            Matcher matcher = Pattern.compile(regEx).matcher(pwd);
            if (matcher.find()) {
                ToastUtils2.showToast(toastMsg);
                return true;
            }
        }

        return false;
    }

    public static boolean checkHeaderValue(String value) {
        if (!TextUtils.isEmpty(value)) {
            int i = 0;
            for (int length = value.length(); i < length; ++i) {
                char c = value.charAt(i);
                // Rejects control characters 0 to 31 except tab (9), and everything from 127 up,
                // including DEL and all non-ASCII. For example, a newline fails at 10 and "é"
                // fails at 233. Null or empty values pass.
                if ((c <= 31 && c != 9) || (c >= 127)) {
                    return false;
                }
            }
        }
        return true;
    }

}
