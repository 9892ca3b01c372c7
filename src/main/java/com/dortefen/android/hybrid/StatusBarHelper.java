package com.dortefen.android.hybrid;

import android.app.Activity;
import android.view.WindowManager;

import java.lang.reflect.Field;

public final class StatusBarHelper {
	public static void setDarkStatusBarIcon(Activity activity, boolean dark) {
		try {
			WindowManager.LayoutParams params = activity.getWindow().getAttributes();
			Field field = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
			Field field2 = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
			field.setAccessible(true);
			field2.setAccessible(true);
			int value = field.getInt(null);
			int value2 = field2.getInt(params);
			field2.setInt(params, dark ? value2 | value : value2 & (~value));
			activity.getWindow().setAttributes(params);
		} catch (Exception ignored) {}
	}
}
