/*
 * Shows a clock and a battery percentage in two text views it builds itself. One receiver handles
 * both battery changes and the minute tick while updating is on. The owner pairs startUpdating
 * with stopUpdating, and the updating flag turns repeat calls into no-ops, so the receiver is not
 * registered or unregistered twice.
 */
package com.dortefen.zenvelor.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Clock and battery level in the full-screen player's top bar.
 */
public class BatteryTimeView extends LinearLayout {
    private final TextView timeText;
    private final TextView batteryText;
    private boolean updating;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            update(intent);
        }
    };

    public BatteryTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        timeText = new TextView(context);
        batteryText = new TextView(context);
        addView(timeText);
        addView(batteryText);
    }

    public void startUpdating() {
        if (!updating) {
            updating = true;
            IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            filter.addAction(Intent.ACTION_TIME_TICK);
            // Battery-changed is sticky, so registerReceiver returns its last intent and the level
            // shows at once instead of waiting for the next change.
            update(getContext().registerReceiver(receiver, filter));
        }
    }

    public void stopUpdating() {
        if (updating) {
            updating = false;
            getContext().unregisterReceiver(receiver);
        }
    }

    private void update(Intent intent) {
        timeText.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));
        if (intent != null && Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // Integer division scales the level to a percent: level 45 of scale 50 gives 90, and a
            // zero scale shows 0. Minute ticks skip this and change only the clock.
            batteryText.setText(" " + (scale > 0 ? level * 100 / scale : 0) + "%");
        }
    }
}
