// Stand-in for the maker's push SDK entry (not served by any registry): no push channel is
// connected; it only tells an OPPO phone apart and opens the app's notification settings.
package com.dortefen.wbpush;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.dortefen.ApplicationHolder;

public final class Push {
    private static final Push INSTANCE = new Push();

    private Push() {
    }

    public static Push getInstance() {
        return INSTANCE;
    }

    /** OPPO phones need the user to switch notifications on before pushes show. */
    public boolean isSupportOppo() {
        return "oppo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public void openOppoNotificationSetting() {
        Context context = ApplicationHolder.getApplication();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            // No settings screen for it on this device.
        }
    }
}
