/*
 * Takes a digit-keyboard request from JavaScript, keeps its callback in mCallback and parses the
 * JSON argument into a DigitkeyboardBean with DigitKeyboardParser.
 */
package com.dortefen.rn.modules.publish;

import android.text.TextUtils;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactMethod;
import com.dortefen.commons.wlog.WLog;
import com.dortefen.model.DigitkeyboardBean;
import com.dortefen.parser.DigitKeyboardParser;
import com.dortefen.rn.base.RNContextWrapper;
import com.dortefen.rn.base.WubaReactContextBaseJavaModule;

import org.json.JSONObject;

/**
 * @description 数字键盘
 */
public class WBDigitKeyboard extends WubaReactContextBaseJavaModule {
    private Callback mCallback;

    public WBDigitKeyboard(RNContextWrapper reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void showDigitKeyboard(String jsonStr, final Callback callback) {
        // The callback is stored before the activity check, so it is replaced even when the call
        // returns early.
        this.mCallback = callback;
        if (getActivity() == null) {
            return;
        }
        DigitkeyboardBean ViewBean = null;
        try {
            // Empty input leaves the bean null; malformed JSON or parser errors are logged through
            // WLog and not reported to JavaScript.
            if (!TextUtils.isEmpty(jsonStr)) {
                JSONObject jsn = new JSONObject(jsonStr);
                DigitKeyboardParser parser = new DigitKeyboardParser();
                ViewBean = parser.buildDigitKeyboardBean(jsn);
            }

        } catch (Exception e) {
            WLog.e(e);
        }

    }

}
