/*
 * Shows or hides the hybrid page's title bar on command from the page, and switches the window's
 * status bar between normal and immersive modes. The constructor connects the TitleBar2 from the
 * host with the title layout and the fragment's WebView. switchTitleBar chooses the status-bar
 * mode, applies it, and then animates the title bar. On each new page load, resetStatus restores
 * the normal status bar and a visible title bar, unless the last command set keepThrough.
 */
package com.dortefen.hybrid.action;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.dortefen.android.hybrid.CommonWebFragment;
import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.TitleBar2;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.android.web.webview.WubaWebView.WebPageLoadCallback;
import com.dortefen.commons.grant.MIUIUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.model.TitleBarSwitchBean;
import com.dortefen.parser.TitleBarSwitchParser;

/**
 * 控制titlebar 的显示与隐藏
 */

public class TitleBarSwitchCtrl extends WebActionHandler {

    /**
     * Taken from the host's page extras and used to run the show and hide animations.
     */
    private TitleBar2 titleBar;
    private RelativeLayout titleBarLayout;
    private HybridPageHost ctrlContext;
    /**
     * Comes from the last command; when true, the next page load keeps the current title and
     * status-bar state.
     */
    private boolean keepThrough;

    public TitleBarSwitchCtrl(HybridPageHost ctrlContext) {
        super(ctrlContext);
        // Both this setup and applyStatusBarMode cast the host's fragment to CommonWebFragment, so
        // any other fragment type throws ClassCastException.
        this.titleBar = ctrlContext.getPageExtras();
        this.titleBarLayout = ctrlContext.getTitleBar();
        titleBar.setFakeTitle(ctrlContext.getTitleBar());
        titleBar.setWebView(((CommonWebFragment)(ctrlContext.getFragment())).getWubaWebView());
        this.ctrlContext = ctrlContext;
    }

    private void applyStatusBarMode(HybridPageHost ctx, boolean immersive) {
        // Before KitKat the call returns at once, so no flags change and no relayout is requested.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return;

        Activity activity = ((CommonWebFragment)(ctx.getFragment())).getActivity();
        Window window = activity.getWindow();
        if (immersive) {
            // Immersive mode makes the status bar translucent; normal mode clears that flag.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Only on MIUI are the layout flags replaced: LAYOUT_STABLE, plus LAYOUT_FULLSCREEN
            // when immersive. On other systems the UI visibility flags are left untouched.
            if (MIUIUtils.isMIUI(ctx.getFragment().getContext())) {
                int uiOpts = immersive ? View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN : 0;
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | uiOpts);
            }
            // When immersive on Lollipop and later, the window draws the bar background itself and
            // sets it to transparent.
            if (immersive) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
        }
        // A relayout is requested so the content adapts to the new window flags.
        View layout = ((CommonWebFragment)(ctx.getFragment())).getActivity().getWindow().findViewById(android.R.id.content);
        layout.requestLayout();
    }

    @Override
    public void dealActionInUIThread(ActionBean action, WubaWebView webView, WebPageLoadCallback pageLoadCallback) throws Exception {
        switchTitleBar((TitleBarSwitchBean) action, webView, pageLoadCallback);
    }

    @Override
    public Class getActionParserClass(String action) {
        return TitleBarSwitchParser.class;
    }

    public void switchTitleBar(TitleBarSwitchBean bean, WubaWebView webView, WebPageLoadCallback pageLoadCallback) throws Exception {
        if (bean == null) return;
        // Stored before any change, so that resetStatus on the next page load reads this command's
        // setting.
        keepThrough = bean.isKeepThrough();
        boolean immersive = false;
        // Only "show" and a containStatusBar flag matter. For example, "show" gives normal mode.
        // Any other command with containStatusBar gives immersive mode; without the flag it gives
        // normal mode.
        if ("show".equals(bean.getCmd())) {
            immersive = false;
        } else {
            if (bean.isContainStatusBar())  {
                immersive = true;
            }
        }
        applyStatusBarMode(ctrlContext, immersive);
        animateTitleBar(bean);
    }

    @Override
    public void onWebPageLoadStart() {
        super.onWebPageLoadStart();
        // Runs at the start of every page load; resetStatus itself decides whether to restore
        // anything.
        resetStatus();
    }

    private void animateTitleBar(TitleBarSwitchBean bean) {
        boolean isShow = "show".equals(bean.getCmd());
        int duration = 300;
        try {
            // The duration is given in milliseconds as a string. For example, "500" gives 500,
            // while "5000" or "-1" falls outside 0–2000 and becomes 300. A value that cannot be
            // parsed throws and keeps the default of 300.
            duration = Integer.parseInt(bean.getDuration());
            if (duration < 0 || duration > 2000) duration = 300;
        } catch (Exception e) {
            LOGGER.d("TitleBarSwitchCtrl", "format-error", e);
        }
        // The null check comes after parsing, so with no titleBar the parsed duration goes unused.
        if (titleBar == null) return;
        // "show" calls setLeftVisibility and any other command calls setRightVisibility, each with
        // the checked duration.
        if (isShow) {
            titleBar.setLeftVisibility(duration);
        } else {
            titleBar.setRightVisibility(duration);
        }
    }

    private void resetStatus() {
        // With keepThrough set, the status bar and title stay as the last command left them.
        if (keepThrough) {
            return;
        }
        applyStatusBarMode(ctrlContext, false);
        // The title is made visible only when it is a View, and the layout only when it is
        // non-null.
        if (titleBar instanceof View) {
            ((View)titleBar).setVisibility(View.VISIBLE);
        }
        if (titleBarLayout != null) {
            titleBarLayout.setVisibility(View.VISIBLE);
        }
    }
}
