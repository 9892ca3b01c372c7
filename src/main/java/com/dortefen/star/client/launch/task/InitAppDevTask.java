/*
 * Loads developer-mode switches from stored preferences into global flags, returning before any
 * read when the build-type check matches "release".
 */
package com.dortefen.star.client.launch.task;

import android.app.Application;
import android.text.TextUtils;

import com.dortefen.ApplicationHolder;
import com.dortefen.GlobalConstant;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.star.client.StarTrace;
import com.dortefen.utils.PreferenceHelper;

import java.util.concurrent.Callable;

/**
 * 初始化开发模式相关
 */

public class InitAppDevTask implements Callable<Void> {
	@Override
	public Void call() throws Exception {
		StarTrace.d("StarTrace.init", InitAppDevTask.class.getSimpleName());
		if (TextUtils.equals("release", "release")) {
			return null;
		}
		Application application = ApplicationHolder.getApplication();

		// Each read falls back to false when its key is missing, so a device that never stored
		// these keys gets all three switches off.
		WubaSettingCommon.IS_WEBVIEW_CONTENT_DEBUGGABLE = PreferenceHelper.getBoolean(application, "isWebViewDebug", false);
		GlobalConstant.IS_DEV_DATA_TEST = PreferenceHelper.getBoolean(application, "isDevDataTest", false);
		GlobalConstant.IS_PROVENCE_HOST = PreferenceHelper.getBoolean(application, "isProvenceHost", false);

		return null;
	}
}
