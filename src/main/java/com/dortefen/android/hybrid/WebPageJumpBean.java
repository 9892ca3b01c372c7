/*
 * Mutable holder for the values used to open one web page: URL, title, category, referrer, back
 * and finish flags, title bar and progress switches, pull-to-refresh, log parameters and an
 * optional nested NavConfig. Each accessor only reads or writes its field, with no validation and
 * no defaults beyond Java's, so unset booleans read false and unset references read null.
 * NavConfig follows the same pattern for its own five values.
 */
package com.dortefen.android.hybrid;

import com.dortefen.android.web.parse.beans.BaseType;

import java.util.HashMap;

public class WebPageJumpBean implements BaseType {

    /**
     * The url is stored exactly as given; the bean does no parsing or trimming.
     */
    private String url;

    private String title;

    private String cateName;

    private String cateId;

    private String refer;

    /**
     * finish and backToRoot are independent booleans, and both are false when the bean is built
     * without setting them.
     */
    private boolean finish;

    private boolean backToRoot;

    private String domainTips;

    private String backProtocol;

    /**
     * Defaults to false, so a bean that never calls setShowTitleBar reads as title bar off.
     */
    private boolean showTitleBar;

    private boolean rmHeader;

    /**
     * Null unless set, so callers of getNavConfig must handle a missing nested config.
     */
    private NavConfig navConfig;
    private boolean showProgress;

    /**
     * Typed as HashMap in both the getter and the setter; the setter keeps the caller's map
     * itself, so later changes to that map show through getLogParamMap.
     */
    private HashMap<String, String> logParamMap;
    private boolean supportPullRefresh;

    public HashMap<String, String> getLogParamMap() {
        return logParamMap;
    }

    public void setLogParamMap(HashMap<String, String> logParamMap) {
        this.logParamMap = logParamMap;
    }

    public boolean isSupportPullRefresh() {
        return supportPullRefresh;
    }

    public void setSupportPullRefresh(boolean supportPullRefresh) {
        this.supportPullRefresh = supportPullRefresh;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public String getCateId() {
        return cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public String getRefer() {
        return refer;
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }

    public boolean isFinish() {
        return finish;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    public boolean isBackToRoot() {
        return backToRoot;
    }

    public void setBackToRoot(boolean backToRoot) {
        this.backToRoot = backToRoot;
    }

    public String getDomainTips() {
        return domainTips;
    }

    public void setDomainTips(String domainTips) {
        this.domainTips = domainTips;
    }

    public void setBackProtocol(String backProtocol) {
        this.backProtocol = backProtocol;
    }

    public String getBackProtocol() {
        return backProtocol;
    }

    public boolean isShowTitleBar() {
        return showTitleBar;
    }

    public void setShowTitleBar(boolean showTitleBar) {
        this.showTitleBar = showTitleBar;
    }

    public NavConfig getNavConfig() {
        return navConfig;
    }

    public void setNavConfig(NavConfig navConfig) {
        this.navConfig = navConfig;
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public void setRmHeader(boolean rmHeader) {
        this.rmHeader = rmHeader;
    }

    public boolean isRmHeader() {
        return rmHeader;
    }

    /**
     * visible and hidden are separate fields with separate setters, so both can be true at once;
     * code that reads a NavConfig has to decide which one wins.
     */
    public static class NavConfig implements BaseType {
        private boolean enabled;
        private boolean visible;
        private String text;
        /**
         * color and text are free strings with no format check here.
         */
        private String color;
        private boolean hidden;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isVisible() {
            return visible;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setHidden(boolean hidden) {
            this.hidden = hidden;
        }

        public boolean isHidden() {
            return hidden;
        }
    }
}
