/*
 * Carries the package name and the JavaScript callback name for the "is_install_app" web action,
 * as CheckInstallParser fills them in; check and help return null for every bean.
 */
package com.dortefen.android.hybrid.action.installcheck;

import com.dortefen.android.web.parse.ActionBean;

public class CheckInstallBean extends ActionBean {
    private String packageName;

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    /**
     * CheckInstallHandler uses this as a bare function name in the JavaScript URL it builds.
     */
    private String callback;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public CheckInstallBean() {
        super("is_install_app");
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
