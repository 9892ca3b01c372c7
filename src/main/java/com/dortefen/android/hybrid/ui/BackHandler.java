/*
 * Callback for back events, given a back-button flag and the page host.
 */
package com.dortefen.android.hybrid.ui;

import com.dortefen.android.hybrid.HybridPageHost;

/**
 * 处理后退键的监听
 */
public interface BackHandler {

    boolean onBack(boolean backBtnPressed, HybridPageHost delegate);
}
