/*
 * Broadcast receiver base that reads the "deviceId" and "smartId" string extras and hands both to
 * the subclass; either is null when the broadcast lacks it.
 */
package com.dortefen.xxzl.deviceid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * @ClassName: 监听公共的deviceid变化通知
 */
public abstract class UpdateListener extends BroadcastReceiver {

    public abstract void onDeviceIdUpdated(String deviceId, String smartId);

    @Override
    public final void onReceive(Context context, Intent intent) {
        onDeviceIdUpdated(intent.getStringExtra("deviceId"), intent.getStringExtra("smartId"));
    }
}
