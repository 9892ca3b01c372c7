package com.dortefen.commons.deviceinfo;

import android.content.Context;

/** Set by the app: whether device identifiers may be read yet (e.g. after the privacy consent). */
public interface DeviceInfoUtilsHandlerCallBack {
    boolean isAllowReadDeviceInfo(Context context);
}
