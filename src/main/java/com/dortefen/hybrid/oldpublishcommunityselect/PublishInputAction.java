/*
 * Web action handler that uses PublishInputParser for every action name. On the UI thread it logs
 * a usage event, then passes the parsed bean to one CommunitySelectPresenter, created on first use
 * and reused after that. When a community is picked, the item is turned into JSON with toJson and
 * passed as the argument of the page's callback function, run as JavaScript in the web view. The
 * host activity serves as the PublishInputListener only if it implements that interface; otherwise
 * null is passed to the presenter.
 */
package com.dortefen.hybrid.oldpublishcommunityselect;

import android.content.Context;

import com.dortefen.actionlog.builder.ActionLogBuilder;
import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.log.LOGGER;

import org.json.my.JSONException;

/**
 * @Desc:处理 area_input 动作，弹出发帖地址采集框
 */
public class PublishInputAction extends WebActionHandler {

    private CommunitySelectPresenter dialog;

    private Context mContext;
    /**
     * 回调时使用
     */
    private PublishInputListener host;

    public PublishInputAction(HybridPageHost mHost) {
        super(mHost);
        mContext = mHost.getFragment().getActivity();
        if (mContext instanceof PublishInputListener) {
            host = (PublishInputListener) mContext;
        }
    }

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView webView, WubaWebView.WebPageLoadCallback callback) throws Exception {
        // The cast depends on PublishInputParser, which returns a PublishInputBean for this
        // action.
        showInputDialog((PublishInputBean) actionBean, webView, callback);
    }

    @Override
    public Class getActionParserClass(String actionName) {
        //action对应的parser class
        return PublishInputParser.class;
    }
    /**
     * 直接创建Dialog
     */
    public void showInputDialog(PublishInputBean bean, final WubaWebView webView, final WubaWebView.WebPageLoadCallback callback) throws Exception {
        ActionLogBuilder.create().setPageType("tz_main")
                .setActionType("tz_track")
                .setActionEventType("tz_action_use_info")
                .setCommonParamsTag("")
                .setCustomParams("tz_action_name", "PublishInputCtrl").post();
        // A reused presenter keeps the listener from its first creation, so selections go to the
        // web view captured on that first call; the callback name comes from the bean the
        // presenter hands back.
        if (dialog != null) {
            dialog.searchInput(bean);
        } else {
            CommunitySelectPresenter presenter = new CommunitySelectPresenter(mContext, host, new CommunitySelectPresenter.OnCommunitySelectedListener() {
                @Override
                public void onCommunitySelected(PublishInputBean bean, CommunityItem item) {
                    try {
                        String json = item.toJson();
                        LOGGER.d("ly", "data=" + json);
                        // e.g. callback "onPick" with JSON {"name":"X"} runs
                        // javascript:onPick({"name":"X"}); if toJson throws, the page gets no
                        // call.
                        webView.loadDirect("javascript:" + bean.getCallback() + "(" + json + ")");
                    } catch (JSONException e) {
                    }
                }
            });
            presenter.searchInput(bean);
            dialog = presenter;
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShow();
    }

    @Override
    public void onDestroy() {
        if (dialog != null) {
            dialog.destory();
        }
    }
}
