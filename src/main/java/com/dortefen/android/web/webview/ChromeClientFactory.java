/*
 * Picks the file-chooser chrome client for the running Android version: API 21 and above get
 * FileChooserChromeClient2, which overrides onShowFileChooser, and older versions get
 * FileChooserChromeClient.
 */
package com.dortefen.android.web.webview;

import android.os.Build;

import androidx.fragment.app.Fragment;

public class ChromeClientFactory {

    /**
     * 创建WebChromClient
     * 根据系统版本区分上传文件支持，使用不同的client对应不同的实现
     * @param fragment Activity fragment
     * @param actionHandler 自定义协议处理器
     * @return {@link BaseWebChromeClient}
     */
    public static BaseWebChromeClient create(Fragment fragment, ActionHandler actionHandler) {
        if (Build.VERSION.SDK_INT >= 21) {
            return new FileChooserChromeClient2(fragment, actionHandler);
        } else {
            return new FileChooserChromeClient(fragment, actionHandler);
        }
    }
}
