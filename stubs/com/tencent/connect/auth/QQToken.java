// Stand-in for Tencent's QQ open SDK (com.tencent.tauth:qqopensdk, which no registry serves here).
package com.tencent.connect.auth;

public class QQToken {
    private final String appId;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
