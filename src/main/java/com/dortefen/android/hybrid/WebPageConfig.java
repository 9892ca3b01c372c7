/*
 * Mutable settings holder for one web page: URL, title, category name and id, source tag, back and
 * step flags, pull-to-refresh, log parameters, and a nested WebPageOptions for title bar display.
 * Both classes only store and return what their setters receive, with no validation and no
 * defaults beyond Java's own. Both implement ActionMarker.
 */
package com.dortefen.android.hybrid;

import java.util.HashMap;

import com.dortefen.android.web.parse.beans.ActionMarker;

public class WebPageConfig implements ActionMarker {

    /**
     * Every field stays null or false until its setter runs, so readers must handle a null url,
     * title or extraOptions.
     */
    private String url;
    private String title;
    private String cateName;
    private String cateId;
    private String sourceTag;
    private boolean finish;
    private boolean backToRoot;
    private String domainTips;
    private String backProtocol;
    private boolean saveStep;
    private boolean noTitle;
    private WebPageOptions extraOptions;
    private boolean supportPullRefresh;
    private HashMap<String, String> logParamMap;
    private boolean rmHeader;

    /**
     * Returns the stored map itself, so entries a caller adds land in this config. setLogParamMap
     * likewise keeps the map it is passed rather than copying it.
     */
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

    public String getSourceTag() {
        return sourceTag;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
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

    public boolean isSaveStep() {
        return saveStep;
    }

    public void setSaveStep(boolean saveStep) {
        this.saveStep = saveStep;
    }

    /**
     * Null unless setExtraOptions has run, so check for null before reading title bar flags from
     * it.
     */
    public WebPageOptions getExtraOptions() {
        return extraOptions;
    }

    public void setExtraOptions(WebPageOptions extraOptions) {
        this.extraOptions = extraOptions;
    }

    public boolean isNoTitle() {
        return noTitle;
    }

    public void setNoTitle(boolean noTitle) {
        this.noTitle = noTitle;
    }

    public void setRmHeader(boolean rmHeader) {
        this.rmHeader = rmHeader;
    }

    public boolean isRmHeader() {
        return rmHeader;
    }

    /**
     * All three flags read false until set: showTitleBar and showBackButton through Java's
     * default, and showCloseButton through its explicit initializer.
     */
    public static class WebPageOptions implements ActionMarker {
        private boolean showTitleBar;
        private boolean showBackButton;
        private String titleText;
        private String subtitleText;
        // 是否显示关闭按钮
        private boolean showCloseButton = false;
        public boolean isShowTitleBar() {
            return showTitleBar;
        }

        public void setShowTitleBar(boolean showTitleBar) {
            this.showTitleBar = showTitleBar;
        }

        public boolean isShowBackButton() {
            return showBackButton;
        }

        public void setShowBackButton(boolean showBackButton) {
            this.showBackButton = showBackButton;
        }

        public String getTitleText() {
            return titleText;
        }

        public void setTitleText(String titleText) {
            this.titleText = titleText;
        }

        public String getSubtitleText() {
            return subtitleText;
        }

        public void setSubtitleText(String subtitleText) {
            this.subtitleText = subtitleText;
        }

        public void setShowCloseButton(boolean showCloseButton) {
            this.showCloseButton = showCloseButton;
        }

        public boolean isShowCloseButton() {
            return showCloseButton;
        }

    }

}
