/*
 * Lets JavaScript set the status bar color and choose dark or light status bar text. Each public
 * method gets its activity through getActivityByVersion and does nothing below API 23 or when no
 * activity is attached. The change then runs on the UI thread. An activity that implements
 * IStatusBar handles it itself; otherwise the code edits the Window directly. For text, the MIUI
 * helper is tried first, then the Flyme helper, then the standard system UI flags.
 */
package com.dortefen.rn.modules.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.react.bridge.GuardedRunnable;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.rn.base.RNContextWrapper;
import com.dortefen.rn.base.WubaReactContextBaseJavaModule;
import com.dortefen.rn.common.IStatusBar;
import com.dortefen.utils.WindowUtils;

public class WBStatusBar extends WubaReactContextBaseJavaModule {

    public WBStatusBar(RNContextWrapper reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void setStatusBarStyle(final String statusBarStyle, final int color) {
        final Activity currentActivity = getActivityByVersion();
        if (currentActivity == null){
            return;
        }
        // GuardedRunnable routes any exception thrown inside to the React context's exception
        // handler.
        UiThreadUtil.runOnUiThread(new GuardedRunnable(getReactApplicationContext()) {
            @Override
            @TargetApi(23)
            public void runGuarded() {
                // "dark-content" means dark text; any other string, null included, means light
                // text.
                if (currentActivity instanceof IStatusBar) {
                    ((IStatusBar) currentActivity).setStatusBarStyle("dark-content".equals(statusBarStyle), color);
                } else {
                    Window window = currentActivity.getWindow();
                    // Android applies setStatusBarColor only while this flag is set.
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(color);
                    // setStatusBarTextMode returns true on every path, so this log always reports
                    // success.
                    boolean success = setStatusBarTextMode(window, statusBarStyle);
                    LOGGER.d("WubaRN", "RNStatusBar.statusBarBackgroundColor success? " + success);
                }
            }
        });

    }

    @ReactMethod
    public void setStatusTextMode(final String mode) {
        final Activity currentActivity = getActivityByVersion();
        if (currentActivity == null){
            return;
        }
        UiThreadUtil.runOnUiThread(new GuardedRunnable(getReactApplicationContext()) {
            @Override
            @TargetApi(21)
            public void runGuarded() {
                LOGGER.d("WubaRN", "RNStatusBar.setStatusTextMode mode=" + mode);
                if (currentActivity instanceof IStatusBar) {
                    ((IStatusBar) currentActivity).setStatusBarMode("dark-content".equals(mode));
                } else {
                    Window window = currentActivity.getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    setStatusBarTextMode(window, mode);
                }
            }
        });
    }

    @ReactMethod
    public void setStatusBarBackgroundColor(final int color) {
        final Activity currentActivity = getActivityByVersion();
        if (currentActivity == null){
            return;
        }
        UiThreadUtil.runOnUiThread(new GuardedRunnable(getReactApplicationContext()) {
            @Override
            @TargetApi(21)
            public void runGuarded() {
                LOGGER.d("WubaRN", "RNStatusBar.setStatusTextMode statusBarBackgroundColor=" + color);
                if (currentActivity instanceof IStatusBar) {
                    ((IStatusBar) currentActivity).setStatusBarBackground(color);
                } else {
                    Window window = currentActivity.getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(color);
                }
            }
        });

    }

    private Activity getActivityByVersion() {
        // The cutoff applies to all three public methods, including the color-only one.
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR needs API 23.
        if (Build.VERSION.SDK_INT < 23) {
            LOGGER.e("WubaRN", "RNStatusBar.setStatusBarStyle() SDK_INT < 23.");
            return null;
        }
        final Activity currentActivity = getActivity();
        if (currentActivity == null) {
            LOGGER.e("WubaRN", "RNStatusBar.setStatusBarStyle() getActivity is null");
            return null;
        }
        return currentActivity;
    }

    @TargetApi(23)
    private static boolean setStatusBarTextMode(Window window, String mode) {
        boolean isDarkContent = "dark-content".equals(mode);
        // The first vendor helper that reports true wins, and the later steps are skipped.
        if (WindowUtils.setMiuiDarkText(window, isDarkContent)) {
            LOGGER.d("WubaRN", "RNStatusBar.statusBarBackgroundColor miui success.");
            return true;
        }
        if (WindowUtils.setFlymeDarkText(window, isDarkContent)) {
            LOGGER.d("WubaRN", "RNStatusBar.statusBarBackgroundColor flyme success.");
            return true;
        }
        // Dark text sets LAYOUT_FULLSCREEN | LIGHT_STATUS_BAR. Light text sets 0, which clears
        // every system UI flag on the decor view, not only the light-bar flag.
        window.getDecorView().setSystemUiVisibility(isDarkContent ? View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0);
        LOGGER.d("WubaRN", "RNStatusBar.statusBarBackgroundColor normal success.");
        return true;

    }

}
