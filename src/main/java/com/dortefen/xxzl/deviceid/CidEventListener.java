/*
 * Broadcast receiver base that unwraps the "cid" string extra and passes it to the subclass
 * callback.
 */
package com.dortefen.xxzl.deviceid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * @ClassName: 监听公共的deviceid变化通知
 */
public abstract class CidEventListener extends BroadcastReceiver {

    public abstract void onCidReceived(String cid);

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A broadcast without the extra passes null to the subclass.
        onCidReceived(intent.getStringExtra("cid"));
    }
}
