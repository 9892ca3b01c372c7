/*
 * Gives action controls access to the page they run in: its web view, fake title layout, title
 * bar, fragment, jump bean and page type, plus a lookup of an ActionCtrl by scheme.
 */
package com.dortefen.android.hybrid;

import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.dortefen.android.hybrid.external.ICompatTitleBarView;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;

public interface CommonWebDelegate {

    WubaWebView getWebView();

    RelativeLayout getFakeTitleLayout();

    ActionCtrl findActionCtrl(String scheme);

    WebPageJumpBean getPageJumpBean();

    String getPageType();

    Fragment getFragment();

    ICompatTitleBarView getTitleBarView();

}
