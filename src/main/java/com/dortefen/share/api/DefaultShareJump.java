/*
 * Fallback navigation handler that WubaShareInitializer uses when no IShareJump has been set. Only
 * the error-page jump has a visible effect: it shows a toast through the configured UI agent. The
 * other jumps are ignored, and the protocol read from an intent is always the empty string.
 */
package com.dortefen.share.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.dortefen.share.activity.IMContactsBean;

final class DefaultShareJump implements IShareJump {

    public DefaultShareJump() {
    }

    @Override
    public void jumpToErrorPage(@NonNull Activity activity) {
        WubaShareInitializer.instance().getUiAgent().showToast(activity.getApplicationContext(), "跳转异常");
    }

    @Override
    public void doJumpByProtocol(@NonNull Context ctx, @NonNull String protocol) {
        // noop
    }

    @Override
    public void jumpToAppLogin() {
        // noop
    }

    @Override
    public void jumpToBindWeChat() {
        // noop
    }

    @Override
    public void jumpToIM(Context ctx, IMContactsBean imContactsBean, ShareInfoBean shareInfoBean) {
        // noop
    }

    @Override
    public String getJumpProtocolFromIntent(@NonNull Intent intent) {
        return "";
    }
}
