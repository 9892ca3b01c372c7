/*
 * Creates independent on/off flags, each starting enabled.
 */
package com.dortefen.android.web.webview;

/**
 * 创建可共享的开关状态，WubaWebView用它控制JS桥是否对当前页面开放
 */
public final class FlagStateFactory {

    private FlagStateFactory() {
    }

    public static FlagState createFlagState() {
        return new FlagState();
    }

    public static class FlagState {

        /**
         * Volatile so that a change made on one thread is seen by readers on other threads.
         */
        private volatile boolean enabled = true;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }
}
