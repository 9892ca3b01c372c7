/*
 * Shows or hides the hybrid page's title panel in response to a toggle_title_panel action. The
 * constructor wires the host's TitleBar2 to the title layout and the fragment's WebView, so the
 * host must already supply its page extras, title bar and a CommonWebFragment. handleAction first
 * sets the window's status bar mode and then asks the title bar to animate with a checked
 * duration; showTitleBar later restores the title and normal status bar unless the last action set
 * keep_through.
 */
package com.dortefen.android.hybrid.action.titlepanel;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.dortefen.android.hybrid.CommonWebFragment;
import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.TitleBar2;
import com.dortefen.android.web.logging.Logger;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;

public class TitleBarSwitchAction extends ActionDealer {

    private TitleBar2 titleBar;
    private RelativeLayout titleBarLayout;
    /**
     * Overwritten by every handled action, so it reflects only the most recent one; while true,
     * showTitleBar does nothing.
     */
    private boolean keepThrough;
    private HybridPageHost host;

    /**
     * 创建实例
     *
     * @param host 调用者
     */
    public TitleBarSwitchAction(HybridPageHost host) {
        this.titleBar = host.getPageExtras();
        this.titleBarLayout = host.getTitleBar();
        this.titleBar.setFakeTitle(host.getTitleBar());
        this.titleBar.setWebView(((CommonWebFragment) host.getFragment()).getWubaWebView());
        this.host = host;
    }

    /**
     * When needHide is true the status bar turns translucent and, from API 21, content is laid out
     * under a transparent status bar, with dark status icons from API 23; false clears those flags
     * and keeps only LAYOUT_STABLE. Below API 19 nothing changes. The final requestLayout makes
     * the content view apply the new layout.
     */
    private void applyStatusBar(HybridPageHost host, boolean needHide) {
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = ((CommonWebFragment) host.getFragment()).getActivity().getWindow();
            if (needHide) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            if (Build.VERSION.SDK_INT >= 21) {
                if (needHide) {
                    int flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                    if (Build.VERSION.SDK_INT >= 23) {
                        flag = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | flag;
                    }
                    window.getDecorView().setSystemUiVisibility(flag);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.TRANSPARENT);
                } else {
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                }
            }
            ((CommonWebFragment) host.getFragment()).getActivity().getWindow().findViewById(Window.ID_ANDROID_CONTENT).requestLayout();
        }
    }

    @Override
    public Class getActionParserClass(String action) {
        return TitleToggleParser.class;
    }

    @Override
    public void dealActionInUIThread(ActionBean data, WubaWebView view, WubaWebView.WebPageLoadCallback callback) {
        handleAction((TitleToggleBean) data, view, callback);
    }

    public void handleAction(TitleToggleBean data, WubaWebView view, WubaWebView.WebPageLoadCallback callback) {
        if (data == null) {
            return;
        }
        keepThrough = data.getKeepThrough();
        final boolean needHide = "show".equals(data.getCmd());
        final boolean containStatusBar = data.getContainStatusBar();
        // The window goes translucent only for a non-show command with contain_status_bar true:
        // cmd hide with the default true gives true, while cmd show always gives false.
        final boolean needContainStatusBar = !needHide && containStatusBar;
        applyStatusBar(host, needContainStatusBar);// 设置状态栏样式
        applyTitleAnimation(data);
    }

    private void applyTitleAnimation(TitleToggleBean data) {
        final boolean show = "show".equals(data.getCmd());
        // get duration
        int duration = 300;
        try {
            // A null or non-numeric duration throws here and keeps 300; values outside 0 to 2000
            // ms are reset, so 5000 becomes 300 while 0 is kept.
            duration = Integer.parseInt(data.getDuration());

            // duration in 0ms ~ 2s
            if (duration < 0 || duration > 2000) {
                duration = 300;
            }
        } catch (Exception e) {
            Logger.INSTANCE.d("TitleBarSwitchCtrl", "format-error", e);
        }

        if (titleBar == null) {
            return;
        }
        // A show command calls setLeftVisibility; any other command, including null, calls
        // setRightVisibility.
        if (show) {
            titleBar.setLeftVisibility(duration);
        } else {
            titleBar.setRightVisibility(duration);
        }
    }

    public void showTitleBar() {
        if (keepThrough) {
            return;
        }
        applyStatusBar(host, false);
        if (titleBar != null) {
            this.titleBar.setVisibility(View.VISIBLE);
        }
        if (titleBarLayout != null) {
            this.titleBarLayout.setVisibility(View.VISIBLE);
        }
    }
}
