/*
 * Watches activity and configuration callbacks to restart the app from StarLaunchActivity when an
 * activity is recreated from saved state while KEY_APP_ALIVE in StarMemoryCache is not true. It
 * also keeps KEY_APP_HOME_ALIVE in step with StarCenterActivity being created or destroyed. Every
 * lifecycle callback logs through StarTrace under one tag. For the home activity, it logs the
 * delay until a runnable posted to its decor view runs. Any non-null configuration change kills
 * the current process.
 */
package com.dortefen.star.client

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks2
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Process
import androidx.fragment.app.FragmentActivity
import com.dortefen.star.client.center.StarCenterActivity
import com.dortefen.star.client.launch.StarLaunchActivity
import com.dortefen.town.login.model.LoginViewModel

/**
 * 监听Activity生命周期，在应用被回收后Activity重建时强制应用重启
 */
class ForceRebootAppWhenCrashOrPermissionChanged(val application: Application) :
    Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

    override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
        StarTrace.d("StarTrace.init", "Activity=$activity.onActivityCreated")
        // KEY_APP_ALIVE is read with default false, so a cache that lacks the key counts as not
        // alive. A non-null bundle marks an activity being recreated rather than freshly launched.
        if (!StarMemoryCache.get(KEY_APP_ALIVE, false) && savedInstanceState != null) {
            // 应用未存活而Activity被重建时，重新从启动页启动
            if (activity !is StarLaunchActivity) {
                val startupIntent = Intent(application, StarLaunchActivity::class.java).apply {
                    // NEW_TASK is needed to start an activity from an Application context.
                    // CLEAR_TASK drops the recreated activity stack.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                }
                StarTrace.d("StarTrace.init", "ForceRebootAppWhenCrashOrPermissionChanged; startActivity, intent=$startupIntent")
                application.startActivity(startupIntent)
            }
        }
        // Taken before posting, so the logged difference covers the wait until the posted runnable
        // runs.
        val requestTs = System.currentTimeMillis()
        if (activity is StarCenterActivity) {
            StarMemoryCache.put(KEY_APP_HOME_ALIVE, true)
            activity.runOnUiThread {
                // The post queues the log behind pending work on the decor view's UI thread, after
                // the view has been handed to the window.
                activity.window.decorView.post {
                    StarTrace.logAppStartDuration()
                    StarTrace.d("StarTrace.init", "$activity ui show, consume ${System.currentTimeMillis() - requestTs}")
                }
            }
        }
        if (activity is FragmentActivity) {
            // Obtains LoginViewModel for every FragmentActivity through appViewModelProvider() and
            // only logs the instance.
            val loginViewModel = appViewModelProvider()[LoginViewModel::class.java]
            StarTrace.d("StarTrace.init", "Activity=$activity.loginViewModel=$loginViewModel")
        }
    }

    override fun onActivityStarted(activity: Activity?) {
        StarTrace.d("StarTrace.init", "Activity=$activity.onActivityStarted")
    }

    override fun onActivityResumed(activity: Activity?) {
        StarTrace.d("StarTrace.init", "Activity=$activity.onActivityResumed")
    }

    override fun onActivityPaused(activity: Activity?) {
        StarTrace.d("StarTrace.init", "Activity=$activity.onActivityPaused")
    }

    override fun onActivityStopped(activity: Activity?) {
        StarTrace.d("StarTrace.init", "Activity=$activity.onActivityStopped")
    }

    override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
        StarTrace.d("StarTrace.init", "Activity=$activity.onActivitySaveInstanceState")
    }

    override fun onActivityDestroyed(activity: Activity?) {
        StarTrace.d("StarTrace.init", "Activity=$activity.onActivityDestroyed")
        // Pairs with the true written in onActivityCreated, so the flag is true only while a
        // StarCenterActivity exists.
        if (activity is StarCenterActivity) {
            StarMemoryCache.put(KEY_APP_HOME_ALIVE, false)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        // A null configuration is ignored and does not kill the process.
        newConfig ?: return
        StarTrace.d("StarTrace.init", "StarApp.onConfigurationChanged.")
        // Only kills this process. Nothing here schedules a restart.
        Process.killProcess(Process.myPid())
    }

    override fun onLowMemory() {
        StarTrace.d("StarTrace.init", "StarApp.onLowMemory.")
    }

    override fun onTrimMemory(level: Int) {
        StarTrace.d("StarTrace.init", "StarApp.onTrimMemory; level=$level")
    }
}
