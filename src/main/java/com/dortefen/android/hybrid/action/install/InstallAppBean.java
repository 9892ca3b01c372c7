/*
 * Holds the url, title and type of an "install_app" web action, as InstallAppParser fills them in;
 * check and help return null for every bean.
 */
package com.dortefen.android.hybrid.action.install;

import com.dortefen.android.web.parse.ActionBean;

public class InstallAppBean extends ActionBean {

    private String url;
    private String title;
    /**
     * InstallAppHandler treats only the value "native" in a special way; any other value opens the
     * URL with ACTION_VIEW.
     */
    private String type;

    public InstallAppBean() {
        super("install_app");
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        return null;
    }
}
