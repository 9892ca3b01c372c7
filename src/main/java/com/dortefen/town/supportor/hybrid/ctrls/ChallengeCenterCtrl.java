/*
 * Turns a web action that carries a URL into a native page jump. ChallengeCenterActionParser
 * parses the action JSON into a ChallengeCenterActionBean. openChallengeCenter then wraps that
 * bean's URL in a JumpEntity and hands the resulting URI to TransferHandler.
 */
package com.dortefen.town.supportor.hybrid.ctrls;

import android.text.TextUtils;

import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.lib.transfer.JumpEntity;
import com.dortefen.lib.transfer.TransferHandler;
import com.dortefen.town.supportor.hybrid.beans.ChallengeCenterActionBean;
import com.dortefen.town.supportor.hybrid.parser.ChallengeCenterActionParser;
import com.dortefen.town.supportor.log.LogUtil2;

import org.json.JSONException;
import org.json.JSONObject;

public class ChallengeCenterCtrl extends WebActionHandler {
    public static final String ACTION = "challengecenter_auth_sdk";

    @Override
    public void dealActionInUIThread(ActionBean action, WubaWebView view, WubaWebView.WebPageLoadCallback pageLoadCallback) throws Exception {
        // The cast assumes the bean came from the parser that getActionParserClass names; any
        // other bean type throws ClassCastException here.
        openChallengeCenter(((ChallengeCenterActionBean) action), view, pageLoadCallback);
    }

    public ChallengeCenterCtrl(HybridPageHost mFragment) {
        super(mFragment);
    }

    @Override
    public Class getActionParserClass(String action) {
        // The same parser is returned whatever action name is passed in.
        return ChallengeCenterActionParser.class;
    }

    /**
     * Returns without jumping or answering the page when the bean is null, the host has no
     * context, or the URL is null or empty.
     */
    public void openChallengeCenter(ChallengeCenterActionBean actionBean, WubaWebView webView, WubaWebView.WebPageLoadCallback pageLoadCallback) throws Exception {
        if (actionBean == null) {
            return;
        }
        if (fragment().getContext() == null) {
            return;
        }
        if (TextUtils.isEmpty(actionBean.getUrl())) {
            return;
        }

        try {
            JumpEntity jumpEntity = new JumpEntity();
            JSONObject jo = new JSONObject();
            // For a url value u, the params become {"url":"u"}, sent with tradeline core and page
            // type common.
            jo.put("url", actionBean.getUrl());
            jumpEntity.setTradeline("core")
                    .setPagetype("common")
                    .setParams(jo.toString());
            TransferHandler.jump(fragment().getContext(), jumpEntity.toJumpUri());
        } catch (JSONException e) {
            LogUtil2.e(e);
        }

    }
}
