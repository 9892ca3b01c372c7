/*
 * Declares the page jumps the share SDK hands to the host app. Each call takes the activity or
 * context to start from and, where needed, the protocol string or the contact and share request to
 * carry.
 */
package com.dortefen.share.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.dortefen.share.activity.IMContactsBean;

/**
 * Page jumps the share SDK leaves to the host app.
 */
public interface IShareJump {
    void jumpToErrorPage(@NonNull Activity activity);

    void doJumpByProtocol(@NonNull Context ctx, @NonNull String protocol);

    void jumpToAppLogin();

    void jumpToBindWeChat();

    void jumpToIM(Context ctx, IMContactsBean imContactsBean, ShareInfoBean shareInfoBean);

    String getJumpProtocolFromIntent(@NonNull Intent intent);
}
