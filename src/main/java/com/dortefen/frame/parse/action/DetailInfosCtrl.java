/*
 * Keeps the detail infos that the web page sends through parsed actions, and hands them on when a
 * detail-page jump is requested. handleDetailInfos replaces, extends or drops the kept bean
 * depending on the bean's type flags, and also stores the web view it was called with.
 * onPageJumpBean passes the kept bean to the listener. onActivityResult pushes ids returned from a
 * finished activity back into the page, by running a script in the web view that handleDetailInfos
 * last stored.
 */
package com.dortefen.frame.parse.action;

import android.app.Activity;
import android.content.Intent;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.android.web.webview.WubaWebView.WebPageLoadCallback;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.frame.parse.beans.DetailInfosBean;
import com.dortefen.frame.parse.beans.PageJumpBean;
import com.dortefen.frame.parse.parses.DetailInfosParser;

import org.json.my.JSONException;
import org.json.my.JSONObject;

public class DetailInfosCtrl extends ActionDealer {

   
    /**
     * Accumulated infos. It is null until a cache or first action arrives, and any action that
     * cannot be appended resets it to null.
     */
    private DetailInfosBean detailInfos;
    private PageJumpListener listener;
    /**
     * The last web view passed to handleDetailInfos, used later by onActivityResult.
     */
    private WubaWebView mWubaWebView;

    public DetailInfosCtrl(PageJumpListener listener) {
        this.listener = listener;

    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.dortefen.android.web.parse.action.ActionDealer#dealActionInUIThread(com
     * .wuba .android.web.parse.ActionBean,
     * com.dortefen.android.web.webview.WubaWebView,
     * com.dortefen.android.web.webview.
     * WubaWebView.WebPageLoadCallback)
     */
    @Override
    public void dealActionInUIThread(ActionBean action, WubaWebView webView,
            WebPageLoadCallback callback) throws Exception {
        handleDetailInfos((DetailInfosBean) action, webView, callback);
    }

    public void handleDetailInfos(DetailInfosBean beans,
            WubaWebView mWubaWebView, WebPageLoadCallback callback)
            throws Exception {
        this.mWubaWebView = mWubaWebView;
        // A cache or first type starts a fresh list. A next type is appended only when a list
        // already exists. Any other case, including next with no list, clears it, so later jumps
        // get null.
        if (beans.getType().isCache() || beans.getType().isFirst()) {
            // Cache操作，清除老的结果，缓存新的结果
            detailInfos = beans;
        } else if (detailInfos != null && (beans.getType().isNext())) {
            detailInfos.addInfos(beans);
        } else {
            detailInfos = null;
        }
    }

    @Override
    public Class getActionParserClass(String actionType) {
        return DetailInfosParser.class;
    }

    /**
     * Only RESULT_OK with request code 400 is handled; all other codes and results are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 详情页返回的已读信息
                case 400:
                    String[] reports = data
                            .getStringArrayExtra("detail_readed_ids");
                    if (reports != null && reports.length > 0) {
                        try {
                            // valueToString turns the id array into a JSON array literal, e.g.
                            // {"a","b"} becomes ["a","b"], so it can be pasted directly as the
                            // script argument.
                            String report = JSONObject.valueToString(reports);
                            LOGGER.d("Kurt", "report : " + report);

                            // Skipped when no action has arrived yet to supply a web view.
                            if (mWubaWebView != null)
                                mWubaWebView
                                        .loadDirect("javascript:$.infolist.set_infoid_arr("
                                                + report + ")");
                        } catch (JSONException e) {
                            LOGGER.d("Kurt", "report readed detail infos error");
                        }
                    }

                    break;

                default:
                    break;
            }

        }
    }

    public static interface PageJumpListener {
        void onPageJump(PageJumpBean pageJump, DetailInfosBean infos);
    }

    /**
     * Returns true only for page type "detail", after the listener receives the jump and the
     * current infos, which may be null. Any other type returns false and the listener is not
     * called.
     */
    public boolean onPageJumpBean(PageJumpBean pageJump) {
        if ("detail".equals(pageJump.getPageType())) {
            listener.onPageJump(pageJump, detailInfos);
            return true;
        }
        return false;
    }
}
