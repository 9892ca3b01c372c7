/*
 * Applies an "editbtn" request to the title bar's right button. The button is made visible, its
 * text is replaced when one is given, its enabled state is set from the bean, and the fragment is
 * told that a bean arrived. The holder and fragment come from the constructor and are shared with
 * whoever built this dealer.
 */
package com.dortefen.frame.parse.action;

import android.view.View;

import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.baseui.TitlebarHolder;
import com.dortefen.frame.message.MessageBaseFragment;
import com.dortefen.frame.parse.beans.RightButtonBean;
import com.dortefen.frame.parse.parses.RightButtonParser;

/**
 * 协议"editbtn"：设置标题栏右侧按钮的文字与是否可点
 */
public class RightButtonAction extends ActionDealer<RightButtonBean> {

    private final TitlebarHolder mTitlebarHolder;
    private final MessageBaseFragment mFragment;

    public RightButtonAction(TitlebarHolder titlebarHolder, MessageBaseFragment fragment) {
        mTitlebarHolder = titlebarHolder;
        mFragment = fragment;
    }

    @Override
    public Class getActionParserClass(String action) {
        return RightButtonParser.class;
    }

    @Override
    public void dealActionInUIThread(RightButtonBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallback callback) throws Exception {
        // Without a holder or button nothing changes, not even the fragment's received flag.
        if (mTitlebarHolder == null || mTitlebarHolder.rightButton == null) {
            return;
        }
        mFragment.setReceivedRightButtonBean(true);
        mTitlebarHolder.rightButton.setVisibility(View.VISIBLE);
        // A null text keeps the button's current label, while the enabled state is set on every
        // call.
        if (bean.getText() != null) {
            mTitlebarHolder.rightButton.setText(bean.getText());
        }
        mTitlebarHolder.rightButton.setEnabled(bean.isEnable());
    }
}
