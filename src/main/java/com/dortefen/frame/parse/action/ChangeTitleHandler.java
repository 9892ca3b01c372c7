/*
 * Updates the title bar from a web page message: it sets the title text, and it shows or hides the
 * right button. The two updates are independent, and each one is skipped when its view is null.
 */
package com.dortefen.frame.parse.action;

import android.text.TextUtils;
import android.view.View;

import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.baseui.TitlebarHolder;
import com.dortefen.frame.parse.beans.ChangeTitleBean;
import com.dortefen.frame.parse.parses.ChangeTitleParser;

public class ChangeTitleHandler extends ActionDealer<ChangeTitleBean> {

    private TitlebarHolder mTitlebarHolder;

    @Override
    public void dealActionInUIThread(ChangeTitleBean actionBean,
            WubaWebView wubaWebView,
            WubaWebView.WebPageLoadCallback callback)
            throws Exception {
        handle(actionBean, wubaWebView, callback);
    }

    public ChangeTitleHandler(TitlebarHolder titlebarHolder) {
        this.mTitlebarHolder = titlebarHolder;
    }

    @Override
    public Class getActionParserClass(String actionName) {
        return ChangeTitleParser.class;
    }

    public void handle(ChangeTitleBean actionBean,
            WubaWebView wubaWebView,
            WubaWebView.WebPageLoadCallback callback) throws Exception {

        // 修改标题
        if (mTitlebarHolder.mTitleTextView != null) {
            // An empty or null title leaves the current text in place, so a page can toggle only
            // the right button without blanking the title.
            if (!TextUtils.isEmpty(actionBean.getTitle())) {
                mTitlebarHolder.mTitleTextView.setText(actionBean.getTitle());
            }
        }

        // 改变右侧button显示状态
        if (mTitlebarHolder.rightButton != null) {
            // Any value other than "show" or "hidden", including null, leaves the button's
            // visibility unchanged. GONE, unlike INVISIBLE, also frees the space the button took
            // in the bar.
            if ("show".equals(actionBean.getRightBtn())) {
                mTitlebarHolder.rightButton.setVisibility(View.VISIBLE);
            } else if ("hidden".equals(actionBean.getRightBtn())) {
                mTitlebarHolder.rightButton.setVisibility(View.GONE);
            }
        }
    }
}
