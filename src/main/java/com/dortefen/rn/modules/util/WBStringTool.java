/*
 * Bridges a string helper to React Native. It converts the text position argument to an int,
 * passes the phone string and that int to StringUtils.getStr, and returns the result through the
 * callback.
 */
package com.dortefen.rn.modules.util;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactMethod;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.rn.base.RNContextWrapper;
import com.dortefen.rn.base.WubaReactContextBaseJavaModule;

/**
 * Function: 字符串工具类
 *
 */
public class WBStringTool extends WubaReactContextBaseJavaModule {
    private static final String TAG = "WBStringTool";

    public WBStringTool(RNContextWrapper rnContext) {
        super(rnContext);
    }

    /**
     * @param phone 手机号码
     * @param str 传给StringUtils.getStr()的数字，无法解析时按0处理
     * @param callback 携带参数:StringUtils.getStr()的结果
     */
    @ReactMethod
    public void decryptPhone(String phone, String str, Callback callback) {
        // A null phone or null callback skips the call and only logs, so no callback is invoked in
        // that case.
        if (null != phone && null != callback) {
            int position;
            try {
                // Integer.parseInt also throws NumberFormatException for null, so a null str ends
                // up as 0 too, while "3" gives 3.
                position = Integer.parseInt(str);
            } catch (NumberFormatException e) {
                LOGGER.d(TAG, e.getMessage());
                position = 0;
            }
            callback.invoke(StringUtils.getStr(phone, position));
            return;
        }
        LOGGER.d(TAG, "Illegal parameter .");
    }
}
