/*
 * Toggles a dark status bar icon flag on the activity window by reflection, reading a static flag
 * constant and an instance flags field of WindowManager.LayoutParams by name; where these fields
 * do not exist the exception is ignored and nothing changes.
 */
package com.dortefen.android.hybrid;

import android.app.Activity;
import android.view.WindowManager;

import java.lang.reflect.Field;

public final class StatusBarHelper {
	public static void setDarkStatusBarIcon(Activity activity, boolean dark) {
		try {
			WindowManager.LayoutParams params = activity.getWindow().getAttributes();
			Field darkIconFlagField = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
			Field meizuFlagsField = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
			darkIconFlagField.setAccessible(true);
			meizuFlagsField.setAccessible(true);
			int darkIconFlag = darkIconFlagField.getInt(null);
			int meizuFlags = meizuFlagsField.getInt(params);
			// dark ORs the flag in, otherwise masks it out, leaving other bits as they were;
			// setAttributes then applies the change.
			meizuFlagsField.setInt(params, dark ? meizuFlags | darkIconFlag : meizuFlags & (~darkIconFlag));
			activity.getWindow().setAttributes(params);
		} catch (Exception ignored) {}
	}
}
