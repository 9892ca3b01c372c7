/*
 * Applies a status bar style requested by the page to the window of the Activity hosting the
 * Fragment. dealActionInUIThread casts the parsed StatusBarBean and calls applyStatusBarStyle.
 * That method picks defaults from the mode, lets a parsable color replace the default color, and
 * then sets the system UI flags, bar color and icon darkness on the window. The Fragment, not an
 * Activity, is stored, so the current Activity is looked up on each call.
 */
package com.dortefen.android.hybrid.action.w;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.dortefen.android.hybrid.StatusBarHelper;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;

public class StatusBarActionHandler extends ActionDealer {

    private Fragment fragment;

    public StatusBarActionHandler(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Class getActionParserClass(String actionName) {
        return StatusBarParser.class;
    }

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallback callback) {
        applyStatusBarStyle((StatusBarBean) actionBean, wubaWebView, callback);
    }


    public void applyStatusBarStyle(StatusBarBean bean, WubaWebView view, WubaWebView.WebPageLoadCallback callback) {
        if (bean == null) {
            return;
        }

        String mode = bean.getMode();
        // Only the exact string "dark" selects dark mode; null, "light" and any other value count
        // as light.
        final boolean isDarkMode = "dark".equals(mode);
        int statusColor = isDarkMode ? Color.WHITE : Color.BLACK;
        // The light-status-bar flag is used only in dark mode on API 23 and later; every other
        // case uses LAYOUT_STABLE.
        int visibility = isDarkMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

        // A null or unparsable color throws here and the default stays in place, while "#aa000000"
        // parses to an ARGB int.
        try {
            statusColor = Color.parseColor(bean.getColor());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When the Fragment is not attached to an Activity, nothing is applied to any window.
        if (fragment.getActivity() == null) {
            return;
        }
        Window window = fragment.getActivity().getWindow();
        // On API 21 and later the window draws the bar background in the chosen color; earlier
        // versions only get a translucent bar and the color is not used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.getDecorView().setSystemUiVisibility(visibility);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusColor);
        } else {
            window.addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // Icon darkness is handed to StatusBarHelper on every API level.
        StatusBarHelper.setDarkStatusBarIcon(fragment.getActivity(), isDarkMode);
    }
}
