/*
 * Parsed loadingbar action carrying the requested loading view type and a show or hide state, with
 * check and help both returning null.
 */
package com.dortefen.android.hybrid.action.loading;

import com.dortefen.android.web.parse.ActionBean;

public class LoadingBarAction extends ActionBean {

    private String type;
    /**
     * Stays NONE unless the parser sees cmd show or hide, and LoadingBarActionHandler drops
     * actions left at NONE.
     */
    private LoadingState state = LoadingState.NONE;

    public LoadingBarAction() {
        super("loadingbar");
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public LoadingState getState() {
        return state;
    }

    public void setState(LoadingState state) {
        this.state = state;
    }

    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        return null;
    }

    /**
     * 加载状态
     */
    public enum LoadingState {
        NONE,   // 默认
        SHOW,   // 显示
        HIDE    // 隐藏
    }
}
