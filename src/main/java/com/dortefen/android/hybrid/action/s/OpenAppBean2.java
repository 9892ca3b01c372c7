/*
 * Carries the target package, main class name and URL for an "open_app" action, with no validation
 * and no help text.
 */
package com.dortefen.android.hybrid.action.s;

import com.dortefen.android.web.parse.ActionBean;

public class OpenAppBean2 extends ActionBean {

    private String packageName;
    private String mainClass;
    /**
     * URL whose scheme is checked against the whitelist and which, when non-empty, becomes the
     * Intent data.
     */
    private String urlSchema;

    public OpenAppBean2() {
        super("open_app");
    }

    public String getUrlSchema() {
        return urlSchema;
    }

    public void setUrlSchema(String urlSchema) {
        this.urlSchema = urlSchema;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getMainClass() {
        return mainClass;
    }

    public void setMainClass(String mainClass) {
        this.mainClass = mainClass;
    }

    /**
     * Returns null unconditionally, so every parsed bean is accepted; OpenAppActionHandler deals
     * with empty values itself.
     */
    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        return null;
    }
}
