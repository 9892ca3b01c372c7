/*
 * Opens PublishBigImageActivity on the image URLs of a "showpic" request, starting at the
 * requested position. The context comes either from the hybrid page host's fragment activity or
 * straight from the caller, and the second constructor passes no host to the superclass.
 */
package com.dortefen.frame.parse.action;

import android.content.Context;
import android.content.Intent;

import com.dortefen.activity.publish.PublishBigImageActivity;
import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.frame.parse.beans.ShowPicBean;
import com.dortefen.frame.parse.parses.ShowPicParser;

import java.util.ArrayList;

/**
 * 协议"showpic"：大图浏览页面中查看页面给出的图片，从点击的那张开始
 */
public class ShowPicAction extends WebActionHandler {

    private final Context mContext;

    public ShowPicAction(HybridPageHost pageHost) {
        super(pageHost);
        // getActivity() returns null for a detached fragment, and the null check in
        // dealActionInUIThread then drops every request.
        mContext = pageHost.getFragment().getActivity();
    }

    public ShowPicAction(Context context) {
        super(null);
        mContext = context;
    }

    @Override
    public Class getActionParserClass(String action) {
        return ShowPicParser.class;
    }

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView webView, WubaWebView.WebPageLoadCallback callback) throws Exception {
        // The cast holds because getActionParserClass names ShowPicParser for this action.
        ShowPicBean bean = (ShowPicBean) actionBean;
        if (mContext == null || bean.getUrlArr() == null || bean.getUrlArr().length == 0) {
            return;
        }
        ArrayList<PublishBigImageActivity.PathItem> items = new ArrayList<>();
        for (String url : bean.getUrlArr()) {
            items.add(new PublishBigImageActivity.PathItem(url, true));
        }
        // Clamps the start index into the list: with three URLs, index 5 becomes 2 and -1 becomes
        // 0.
        int index = Math.max(0, Math.min(bean.getIndex(), items.size() - 1));
        Intent intent = new Intent(mContext, PublishBigImageActivity.class);
        intent.putExtra("path_items", items);
        intent.putExtra("click_position", index);
        mContext.startActivity(intent);
    }
}
