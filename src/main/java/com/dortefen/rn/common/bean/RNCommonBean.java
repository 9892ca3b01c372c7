package com.dortefen.rn.common.bean;

import java.io.Serializable;

/**
 * The protocol of an RN page (Gson): bundle id, title, page params and display config.
 */
public class RNCommonBean implements Serializable {
    private String bundleid;
    private String title;
    private boolean asyncUpdate;
    private Params params;
    private Config config;

    /** The page of an empty or unreadable protocol: no bundle, no title. */
    public static RNCommonBean getDefaultInstance() {
        RNCommonBean bean = new RNCommonBean();
        bean.bundleid = "";
        bean.title = "";
        return bean;
    }

    public String getBundleid() {
        return bundleid;
    }

    public String getTitle() {
        return title;
    }

    public boolean isAsyncUpdate() {
        return asyncUpdate;
    }

    public void setAsyncUpdate(boolean asyncUpdate) {
        this.asyncUpdate = asyncUpdate;
    }

    public Params getParams() {
        return params;
    }

    public Config getConfig() {
        return config;
    }

    public static class Params implements Serializable {
        private boolean hideBar;
        private boolean needlogin;
        private boolean show_error_navi;

        public boolean isHideBar() {
            return hideBar;
        }

        public boolean isNeedlogin() {
            return needlogin;
        }

        /** Show the title bar over the error page. */
        public boolean isShow_error_navi() {
            return show_error_navi;
        }
    }

    /** Status bar, soft menu and background of the page. */
    public static class Config implements Serializable {
        private boolean containStatusBar;
        private String statusBarColor;
        private String statusBarMode;
        private boolean hideSoftMenu;
        private String backgroundColor;

        public boolean isContainStatusBar() {
            return containStatusBar;
        }

        public String getStatusBarColor() {
            return statusBarColor;
        }

        public String getStatusBarMode() {
            return statusBarMode;
        }

        public boolean isHideSoftMenu() {
            return hideSoftMenu;
        }

        public String getBackgroundColor() {
            return backgroundColor;
        }
    }
}
