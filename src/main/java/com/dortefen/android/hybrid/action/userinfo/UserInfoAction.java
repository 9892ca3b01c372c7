/*
 * Answers a page's user-info request with values from the web view's local info map. The work is
 * done in dealActionBeforeDistrubute, which runs the superclass step and then sendUserInfo. With
 * no callback name, nothing is sent back. With no key, the whole map is returned as a JSON string.
 * With a key, only that entry's string value is returned, and a missing key or empty value gives
 * an empty string.
 */
package com.dortefen.android.hybrid.action.userinfo;

import android.text.TextUtils;

import com.dortefen.android.web.logging.Logger;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;

import java.util.Map;

import org.json.JSONObject;

public class UserInfoAction extends ActionDealer {

    private static final String TAG = "com.dortefen.android.hybrid.action.b.b";

    @Override
    public void dealActionBeforeDistrubute(ActionBean actionBean, WubaWebView wubaWebView) throws Exception {
        sendUserInfo((UserInfoBean) actionBean, wubaWebView);
    }

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallback webPageLoadCallback) {
        handleInUiThread((UserInfoBean) actionBean, wubaWebView, webPageLoadCallback);
    }

    @Override
    public Class getActionParserClass(String actionName) {
        return UserInfoParser.class;
    }

    public void sendUserInfo(UserInfoBean userInfoBean, WubaWebView wubaWebView) throws Exception {
        // The superclass step runs first, even when the callback turns out to be empty.
        super.dealActionBeforeDistrubute(userInfoBean, wubaWebView);
        String key = userInfoBean.getKey();
        String callback = userInfoBean.getCallback();
        if (TextUtils.isEmpty(callback)) {
            Logger.INSTANCE.d(TAG, "callback is null");
            return;
        } else {
            Map result = wubaWebView.getLocalInfo();
            if (TextUtils.isEmpty(key)) {
                // A null map still answers with "", so the callback is still invoked.
                String localInfoJson = "";
                if (result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    localInfoJson = jsonObject.toString();
                }
                wubaWebView.callbackJsWithResult(localInfoJson, callback);
            } else {
                if (result != null && result.containsKey(key)) {
                    String value = (String) result.get(key);
                    // An entry that is present but null or empty also answers "".
                    if (TextUtils.isEmpty(value)) {
                        value = "";
                    }
                    wubaWebView.callbackJsWithResult(value, callback);
                } else {
                    wubaWebView.callbackJsWithResult("", callback);
                }
            }
            return;
        }
    }

    public void handleInUiThread(UserInfoBean userInfoBean, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallback webPageLoadCallback) {
        return;
    }
}
