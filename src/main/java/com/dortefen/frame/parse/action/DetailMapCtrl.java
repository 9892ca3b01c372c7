/*
 * Opens a map detail screen for a parsed map action, passing the whole bean as an extra, but only
 * when the bean carries both a latitude and a longitude.
 */
package com.dortefen.frame.parse.action;

import android.content.Context;
import android.content.Intent;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.android.web.webview.WubaWebView.WebPageLoadCallback;
import com.dortefen.frame.parse.beans.DetailMapBean;
import com.dortefen.frame.parse.parses.DetailMapParser;

public class DetailMapCtrl extends ActionDealer {
    private Context mContext;

    public DetailMapCtrl(Context context) {
        mContext = context;
    }

    @Override
    public void dealActionInUIThread(ActionBean action, WubaWebView webView, WebPageLoadCallback callback) throws Exception {
        handleDetailMap((DetailMapBean) action, webView, callback);
    }

    public void handleDetailMap(DetailMapBean bean, WubaWebView webView, WebPageLoadCallback callback) throws Exception {
        String lat = bean.getLat();
        String lon = bean.getLon();
        // Both coordinates must be non-null and non-empty. If either is missing, nothing is
        // started and no error is reported.
        if (lat != null && !"".equals(lat) && lon != null && !"".equals(lon)) {
            Intent intent = new Intent();
            intent.setClassName(mContext, "com.dortefen.activity.map.MapDetailAcyivity");
            // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the map activity in the
            // task instead of stacking a new one on top of it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The bean is stored under the key DETAILMAPBEAN, so whatever reads it back must use
            // the same key.
            intent.putExtra("DETAILMAPBEAN", bean);
            mContext.startActivity(intent);
        }

    }

    @Override
    public Class getActionParserClass(String actionType) {
        return DetailMapParser.class;
    }
}
