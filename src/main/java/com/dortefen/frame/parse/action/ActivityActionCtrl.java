/*
 * Answers the page's emulator question in two steps. dealActionBeforeDistrubute runs the check and
 * stores its result, then dealActionInUIThread reads that result and calls the page's callback.
 * Both steps need the Activity; without it nothing is checked or sent.
 */
package com.dortefen.frame.parse.action;

import android.app.Activity;
import android.text.TextUtils;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.frame.parse.beans.EmalutorJudgeBean;
import com.dortefen.frame.parse.parses.EmalutorJudgeParser;
import com.dortefen.xxzl.deviceid.detect.EmulatorCommandChecker;

/**
 * 协议"emalutorjudge"：判断当前设备是否为模拟器，以1（是）或0（否）回调页面
 */
public class ActivityActionCtrl extends ActionDealer {

    private final Activity mActivity;
    /**
     * volatile because it is written on the parsing thread and read on the UI thread.
     */
    private volatile boolean mEmulator;

    public ActivityActionCtrl(Activity activity) {
        mActivity = activity;
    }

    @Override
    public Class getActionParserClass(String action) {
        // The same parser serves every action name passed in.
        return EmalutorJudgeParser.class;
    }

    /**
     * 检测要执行shell命令，放在解析协议的后台线程中做
     */
    @Override
    public void dealActionBeforeDistrubute(ActionBean item, WubaWebView webView) throws Exception {
        if (mActivity != null) {
            mEmulator = new EmulatorCommandChecker().isEmulator(mActivity);
        }
    }

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView webView, WubaWebView.WebPageLoadCallback callback) throws Exception {
        EmalutorJudgeBean bean = (EmalutorJudgeBean) actionBean;
        if (TextUtils.isEmpty(bean.callback) || mActivity == null) {
            return;
        }
        // For example, a callback named onJudge on an emulator loads javascript:onJudge(1).
        webView.loadDirect("javascript:" + bean.callback + "(" + (mEmulator ? 1 : 0) + ")");
    }
}
