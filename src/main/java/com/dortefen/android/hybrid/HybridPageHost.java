/*
 * Accessors a page container exposes to action handlers: page config, title bar views, web view,
 * per-action parser, hosting Fragment and page type. HybridCtrlFetcher passes one to each
 * handler's constructor.
 */
package com.dortefen.android.hybrid;

import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.dortefen.android.hybrid.ui.TitleBar2;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;

public interface HybridPageHost {
    WebPageConfig getPageConfig();

    RelativeLayout getTitleBar();

    TitleBar2 getPageExtras();

    WubaWebView getWebView();

    ActionDealer getParser(String action);

    Fragment getFragment();
    String getPageType();
}
