/*
 * Opens a community picker for the web page and returns the chosen community to it as a JSON
 * argument to a JavaScript callback. The selector is built on the first action and reused; later
 * actions only reload it with the new bean. If the hosting activity implements
 * CommunityDataCallback, it is handed to the selector, otherwise null is passed. onDestroy
 * releases the selector.
 */
package com.dortefen.hybrid.action;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dortefen.actionlog.builder.ActionLogBuilder;
import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.hybrid.beans.CommunityInfo;
import com.dortefen.hybrid.beans.PublishCommunitySelectBean;
import com.dortefen.hybrid.parse.NewAreaInputParser;

import org.json.my.JSONException;

/**
 * @Description: 选择小区
 */

public class PublishCommunitySelectCtrl extends WebActionHandler {
    /**
     * Null when the hosting activity does not implement CommunityDataCallback.
     */
    private CommunityDataCallback activityCallback;
    private PublishCommunitySelector selectDialog;
    private Context mContext;

    public PublishCommunitySelectCtrl(HybridPageHost hybridPageHost) {
        super(hybridPageHost);
        Fragment mFragment = fragment();
        mContext = mFragment.getContext();
        FragmentActivity activity = mFragment.getActivity();
        if (activity instanceof CommunityDataCallback) {
            activityCallback = (CommunityDataCallback) activity;
        }
    }

    @Override
    public void dealActionInUIThread(ActionBean actionBean, final WubaWebView webView, WubaWebView.WebPageLoadCallback webPageLoadCallback) throws Exception {
        PublishCommunitySelectBean bean = (PublishCommunitySelectBean) actionBean;
        showSelectDialog(bean, webView, webPageLoadCallback);
    }

    @Override
    public Class getActionParserClass(String s) {
        return NewAreaInputParser.class;
    }

    public void showSelectDialog(final PublishCommunitySelectBean bean, final WubaWebView webView, WubaWebView.WebPageLoadCallback webPageLoadCallback) throws Exception {

        // Reuse path: no usage log is posted and the existing callback stays in place.
        if (selectDialog != null) {
            selectDialog.loadCommunities(bean);
            return;
        }
        ActionLogBuilder.create()
                .setPageType("tz_main")
                .setActionType("tz_track")
                .setActionEventType("tz_action_use_info")
                .setCommonParamsTag("")
                .setCustomParams("tz_action_name", "PublishCommunitySelectCtrl")
                .post();
        PublishCommunitySelector selector = new PublishCommunitySelector(mContext, activityCallback, new PublishCommunitySelector.CommunitySelectCallback() {
            @Override
            public void onSelected(PublishCommunitySelectBean bean, CommunityInfo community) {
                try {
                    String data = community.toJson();
                    LOGGER.d("ly", "data=" + data);
                    // The JSON is inserted raw as an object literal. For example, callback
                    // "onPick" with data {"id":1} gives javascript:onPick({"id":1}). A
                    // JSONException skips the call with no notice.
                    String js = "javascript:" + bean.getCallback() + "(" + data + ")";
                    webView.loadDirect(js);
                } catch (JSONException e) {
                }
            }
        });
        selector.loadCommunities(bean);
        // Stored only after loadCommunities returns; if that call throws, the next action builds a
        // new selector.
        selectDialog = selector;

    }

    public boolean isShowing() {
        // False before the first action, since no selector exists yet.
        return selectDialog != null && selectDialog.isShow();
    }

    @Override
    public void onDestroy() {
        if (selectDialog != null) {
            selectDialog.destory();
        }
    }
}
