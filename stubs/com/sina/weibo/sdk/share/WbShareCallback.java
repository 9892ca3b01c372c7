// Stand-in for the Sina Weibo SDK (its old WbShareHandler API, which no registry serves).
package com.sina.weibo.sdk.share;

public interface WbShareCallback {
    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
