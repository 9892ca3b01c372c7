/*
 * Application entry class that initialises global state in two traced phases. attachBaseContext
 * installs the crash handler, fills the shared settings and permission and device-info callbacks,
 * and marks the start time. onCreate registers ActivityLifecycleTracker for lifecycle and
 * component events, stores the application in ApplicationHolder, runs the remaining
 * initialisation, sets the network client and starts AppLauncher.
 */
package com.dortefen.star.client

import android.app.Application
import android.content.Context
import com.dortefen.ApplicationHolder
import com.dortefen.callback.DeviceInfoCallback
import com.dortefen.callback.PermissionsCallback
import com.dortefen.commons.WubaSettingCommon
import com.dortefen.commons.deviceinfo.DeviceInfoUtils
import com.dortefen.commons.grant.PermissionsManager
import com.dortefen.commons.log.LOGGER
import com.dortefen.star.client.launch.AppLauncher
import com.dortefen.star.client.network.RetrofitProvider
import com.dortefen.town.supportor.net.NetClientHolder
import com.dortefen.town.supportor.util2.SystemServiceWrapper
import com.dortefen.town.webview.WebViewProcessSetup

class StarApp : Application() {

    override fun onCreate() {
        StarTrace.beginSection("app.onCreate")
        super.onCreate()
        val activityLifecycleTracker = ActivityLifecycleTracker(this)
        registerActivityLifecycleCallbacks(activityLifecycleTracker)
        registerComponentCallbacks(activityLifecycleTracker)
        WebViewProcessSetup.setup(this)
        // AppViewModelStore and appViewModelProvider read ApplicationHolder, so it must be set
        // before either is used.
        ApplicationHolder.setApplication(this)
        init(this)
        NetClientHolder.setDelegate(RetrofitProvider())
        AppLauncher.start(this)
        StarTrace.endSection("app.onCreate")
    }

    override fun attachBaseContext(base: Context?) {
        StarTrace.beginSection("app.attachBaseContext")
        // Installed first, so failures during the rest of startup reach CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler())
        configureWubaSettings()
        StarTrace.markAppStart()
        super.attachBaseContext(base)
        StarTrace.endSection("app.attachBaseContext")
    }

    /**
     * Every system service lookup is routed through SystemServiceWrapper, which may replace the
     * returned object.
     */
    override fun getSystemService(name: String): Any? {
        return SystemServiceWrapper.wrap(name, super.getSystemService(name))
    }

    private fun configureWubaSettings() {
        WubaSettingCommon.PACKAGE_NAME = "com.dortefen.star.client"
        WubaSettingCommon.CERTIFY_APP_ID = "YOUR_CERTIFY_APP_ID"
        WubaSettingCommon.CONSUMER_KEY_WEIXIN = "YOUR_WEIXIN_APP_ID"
        WubaSettingCommon.CONSUMER_KEY_SINA = "YOUR_SINA_APP_KEY"
        WubaSettingCommon.QQ_API_KEY = "YOUR_QQ_APP_ID"
        WubaSettingCommon.DEBUG = false
        LOGGER.IS_OUTPUT_ANDROIDLOG = false  // 设置android输出日志是否开启
        PermissionsManager.getInstance().setPermissionsManagerHandlerCallBack(PermissionsCallback())
        DeviceInfoUtils.setDeviceInfoUtilsHandlerCallBack(DeviceInfoCallback())
    }
}
