/*
 * Handles an open-settings action from a web page by starting the system screen that shows this
 * app's details. dealActionInUIThread casts the parsed OpenSettingsBean and calls openSettings,
 * which needs the hosting fragment's activity to start that screen; onActivityResult always
 * returns false.
 */
package com.dortefen.town.supportor.hybrid.ctrls;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.town.supportor.hybrid.beans.OpenSettingsBean;
import com.dortefen.town.supportor.hybrid.parser.OpenSettingsParser;
import com.dortefen.town.supportor.log.LogUtil2;

/**
 * 打开系统设置页面
 */

public class OpenSettingsCtrl extends WebActionHandler {

    public OpenSettingsCtrl(HybridPageHost fragment) {
        super(fragment);
    }

    @Override
    public Class getActionParserClass(String s) {
        return OpenSettingsParser.class;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data, WubaWebView wubaWebView) {
        return false;
    }

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallback webPageLoadCallback) throws Exception {
        OpenSettingsBean bean = (OpenSettingsBean) actionBean;
        openSettings(bean, wubaWebView, webPageLoadCallback);
    }

    public void openSettings(OpenSettingsBean actionBean, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallback webPageLoadCallback) throws Exception {
        Fragment fragment = fragment();
        // When there is no fragment or it has no activity, the action is skipped and the page is
        // not told.
        Context mContext = fragment == null ? null : fragment.getActivity();
        if (mContext == null) {
            return;
        }
        Intent intent = new Intent();
        //下面这种方案是直接跳转到当前应用的设置界面。
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The URI has the form package:<this app's package name>, which selects the app whose
        // details screen opens.
        Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
        intent.setData(uri);
        // If no activity can handle the intent, startActivity throws; the error is only logged and
        // the page gets no answer.
        try {
            mContext.startActivity(intent);
        } catch (Exception e) {
            LogUtil2.e(e);
        }
    }

}
