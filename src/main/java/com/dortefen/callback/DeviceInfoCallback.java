package com.dortefen.callback;

import android.content.Context;

import com.dortefen.commons.deviceinfo.DeviceInfoUtilsHandlerCallBack;
import com.dortefen.star.client.launch.EmpowerPrefs;

/**
 * Device identifiers may be read only once the user has accepted the privacy terms.
 */
public class DeviceInfoCallback implements DeviceInfoUtilsHandlerCallBack {
    @Override
    public boolean isAllowReadDeviceInfo(Context context) {
        return context != null && EmpowerPrefs.INSTANCE.isFirstEmpower(context);
    }
}
