/*
 * Receives the application's activity lifecycle and component callbacks, logs each event and keeps
 * flags in AppCache. On activity creation it may restart the app, tracks whether
 * StarCenterActivity is alive and times its first frame. It also creates the shared LoginViewModel
 * for fragment activities. Any configuration change kills the process.
 */
package com.dortefen.star.client

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks2
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.dortefen.star.client.center.StarCenterActivity
import com.dortefen.star.client.launch.StarLaunchActivity
import com.dortefen.town.login.model.LoginViewModel

class ActivityLifecycleTracker(val application: Application) : Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        StarTrace.debug("StarTrace.init", "Activity=$activity.onActivityCreated")

        /**
         * App 未处于存活状态时 Activity 被恢复，这里通过重启 App 处理。
         */
        if (!AppCache.get("app:alive", false) && savedInstanceState != null && activity !is StarLaunchActivity) {
            // The restart happens only when "app:alive" is unset (default false), the activity is
            // being restored from saved state, and it is not StarLaunchActivity. NEW_TASK together
            // with CLEAR_TASK discards the existing task. The method does not return here, so the
            // steps below still run for the restored activity.
            val intent = Intent(application, StarLaunchActivity::class.java)
            intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            StarTrace.debug("StarTrace.init", "ForceRebootAppWhenCrashOrPermissionChanged; startActivity, intent=$intent")
            application.startActivity(intent)
        }

        // Captured here so that UiShowTimer can report the time elapsed from activity creation to
        // the first UI message.
        val beginTime = System.currentTimeMillis() // 开始 App 初始化渲染页面时间

        if (activity is StarCenterActivity) {
            // onActivityDestroyed resets this to false, so the flag is true only while a
            // StarCenterActivity is alive.
            AppCache.put("app:home:alive", true)
            activity.runOnUiThread(UiShowTimer(activity, beginTime))
        }

        // 初始化 loginViewModel
        if (activity is FragmentActivity) {
            // The first call creates the app-wide LoginViewModel through AppViewModelStore. Later
            // activities receive the same instance.
            val loginViewModel = appViewModelProvider().get(LoginViewModel::class.java)
            StarTrace.debug("StarTrace.init", "Activity=$activity.loginViewModel=$loginViewModel")
        }
    }

    override fun onActivityStarted(activity: Activity) {
        StarTrace.debug("StarTrace.init", "Activity=$activity.onActivityStarted")
    }

    override fun onActivityResumed(activity: Activity) {
        StarTrace.debug("StarTrace.init", "Activity=$activity.onActivityResumed")
    }

    override fun onActivityPaused(activity: Activity) {
        StarTrace.debug("StarTrace.init", "Activity=$activity.onActivityPaused")
    }

    override fun onActivityStopped(activity: Activity) {
        StarTrace.debug("StarTrace.init", "Activity=$activity.onActivityStopped")
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        StarTrace.debug("StarTrace.init", "Activity=$activity.onActivitySaveInstanceState")
    }

    override fun onActivityDestroyed(activity: Activity) {
        StarTrace.debug("StarTrace.init", "Activity=$activity.onActivityDestroyed")
        if (activity is StarCenterActivity) AppCache.put("app:home:alive", false)
    }


    /**
     * Because AppCache lives only in memory, the next process starts with "app:alive" unset. That
     * is exactly the condition onActivityCreated checks for restored activities.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        if (newConfig == null) return
        StarTrace.debug("StarTrace.init", "StarApp.onConfigurationChanged.")
        // 配置变化时直接结束进程
        android.os.Process.killProcess(android.os.Process.myPid())
    }

    override fun onLowMemory() {
        StarTrace.debug("StarTrace.init", "StarApp.onLowMemory.")
    }

    override fun onTrimMemory(level: Int) {
        StarTrace.debug("StarTrace.init", "StarApp.onTrimMemory; level=$level")
    }

}
