/*
 * Runs the launch screen. It asks for startup permissions, may show a notification prompt, then
 * adds launch task groups and starts the IMEI load. Control goes from requestStartupPermissions to
 * permissionCallback or the denial dialog, then to onRequiredPermissionGrant and reallyLaunch; the
 * dialog buttons and onResume can re-enter either step. The fields dialog, oppoPhoneManager and
 * notificationSettingOpened carry the flow across a trip to system settings. The jump to the next
 * screen does not follow the permission path: it fires whenever the view model's initState emits.
 */
package com.dortefen.star.client.launch

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dortefen.ApplicationHolder
import com.dortefen.actionlog.client.ActionLogUtils
import com.dortefen.commons.grant.PermissionsManager
import com.dortefen.commons.grant.PermissionsResultAction
import com.dortefen.star.client.StarTrace
import com.dortefen.star.client.launch.task.GDMapTask
import com.dortefen.star.client.push.PushManager
import com.dortefen.town.supportor.push.permission.InstallChecker
import com.dortefen.town.supportor.push.permission.InstallResultCallback
import com.dortefen.town.supportor.push.permission.NotificationPermissionDialog
import com.dortefen.utils.ImeiManager
import com.dortefen.utils.WindowUtils
import com.dortefen.views.WubaDialog
import com.dortefen.wbpush.Push
import com.dortefen.wmda.autobury.WmdaAgent
import java.util.Arrays
import rx.schedulers.Schedulers

class StarLaunchFragment: Fragment() {
    /**
     * Denial dialog, kept so onResume can dismiss it once READ_PHONE_STATE has been granted from
     * the settings page.
     */
    private var dialog: WubaDialog? = null
    /**
     * Kept so reallyLaunch can detach its listener.
     */
    private var oppoPhoneManager: InstallChecker? = null
    /**
     * Set when the user accepts the notification prompt; onResume clears it once and resumes the
     * launch.
     */
    private var notificationSettingOpened = false

    /**
     * Registered with PermissionsManager by requestStartupPermissions and unregistered in
     * onDestroy.
     */
    private val permissionCallback = object: PermissionsResultAction() {

        override fun onGranted() {
            // 权限申请成功的执行步骤 -----
            AppLauncher.runTask(GDMapTask::class.java.name)
            onRequiredPermissionGrant()
        }

        override fun onDenied(permission: String?) {
            // 权限未赋予逻辑
            showPermissionDeniedDialog(permission ?: "")
        }
    }

    /**
     * Lazy, so it is first fetched in onCreate; because it is scoped to this fragment, its init
     * block runs once per fragment, not once per view.
     */
    private val starLaunchViewModel by lazy {
        ViewModelProviders.of(this).get(StarLaunchViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observed once: LiveData hands its latest value to the observer when the fragment starts,
        // so the jump still happens if init finished before then.
        starLaunchViewModel.initState.observe(this, Observer<Unit> {
            jumpToStarActivity()
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_star_launch, container, false)
        // Runs on every view creation, so a recreated view repeats the request.
        requestStartupPermissions()
        val textView = rootView.findViewById<View>(R.id.tv_city)
        // Half the navigation bar height becomes the top margin: a 96 px bar gives 48 px. The cast
        // needs tv_city's parent to supply margin layout params.
        val height = WindowUtils.getNavigationBarHeight(activity)
        StarTrace.debug("StarTrace.init", "StarLaunchFragment; navigationBarHeight=$height")
        val lp = textView.layoutParams as ViewGroup.MarginLayoutParams
        lp.topMargin = height / 2
        textView.layoutParams = lp

        return rootView
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        StarTrace.debug("StarTrace.init", "StarLaunchFragment; onRequestPermissionsResult, permissions=${Arrays.toString(permissions)}, grantResults=${Arrays.toString(grantResults)}")
        // Empty arrays mean the request got no answer and it is issued again; otherwise the result
        // goes to PermissionsManager, where permissionCallback is registered.
        if (permissions.isNotEmpty() && grantResults.isNotEmpty()) {
            PermissionsManager.getInstance().notifyPermissionsChange(activity, permissions, grantResults)
        } else {
            requestStartupPermissions()
        }
    }

    override fun onResume() {
        super.onResume()
        // The user is returning from the notification settings opened in onAccept; the flag is
        // cleared first so later resumes do not launch again.
        if (notificationSettingOpened) {
            notificationSettingOpened = false
            reallyLaunch()
        }
        // An open denial dialog means the user may have gone to app settings; if READ_PHONE_STATE
        // is now granted, the dialog closes and the launch continues.
        if (dialog != null && dialog!!.isShowing) {
            if (PermissionsManager.getInstance().hasPermission(activity, Manifest.permission.READ_PHONE_STATE)) {
                dialog?.dismiss()
                onRequiredPermissionGrant()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops PermissionsManager from holding this fragment's callback after destruction.
        PermissionsManager.getInstance().unregisterRequestAction(permissionCallback)
    }

    private fun requestStartupPermissions() {
        // Below API 23 the permission request is skipped and the flow goes straight on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onRequiredPermissionGrant()
        } else {
            val permissions =
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                        // Android 9.0 及以下
                        arrayOf(
                                Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.ACCESS_FINE_LOCATION
                        )
                    } else {
                        // Above API 28 the set asks for media permissions, not READ_PHONE_STATE;
                        // for this reason reallyLaunch and the negative button do not require
                        // phone state there.
                        arrayOf(
                                Manifest.permission.READ_MEDIA_IMAGES,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_MEDIA_VIDEO,
                                Manifest.permission.ACCESS_FINE_LOCATION
                        )
                    }
            StarTrace.debug("StarTrace.init", "StarLaunchFragment; requestPermissions=${Arrays.toString(permissions)}")
            // The outcome arrives through permissionCallback: onGranted, or onDenied with a
            // permission.
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, permissions, permissionCallback)
        }
    }

    /**
     * 权限均赋予，进行下一步操作
     */
    private fun onRequiredPermissionGrant() {
        val activity: Activity? = activity
        // Callbacks can arrive after the host activity is gone or finishing; in that case nothing
        // starts.
        if (activity == null || activity.isDestroyed || activity.isFinishing) {
            StarTrace.debug("StarTrace.init", "StarLaunchFragment.onRequiredPermissionGrant; activity is null or destroyed or isFinishing.")
            return
        }

        val push = Push.getInstance()
        // checkInstall picks one of two outcomes: show the notice or skip it. Skip and decline
        // call reallyLaunch directly. Accept leaves it to onResume.
        if (push.isSupportOppo) {
            StarTrace.debug("StarTrace.init", "StarLaunchFragment.onRequiredPermissionGrant; OppoPhoneManager")
            oppoPhoneManager = InstallChecker(this.activity, PushManager.getInstance(), object: InstallResultCallback {
                override fun onShowNotice() {
                    NotificationPermissionDialog(this@StarLaunchFragment.activity, object: NotificationPermissionDialog.Listener2 {
                        override fun onAccept() {
                            // Set before the settings screen opens so the resume that follows the
                            // user's return continues the launch.
                            notificationSettingOpened = true
                            Push.getInstance().openOppoNotificationSetting()
                        }

                        override fun onDecline() {
                            reallyLaunch()
                        }
                    })
                }

                override fun onSkipNotice() {
                    reallyLaunch()
                }
            })
            oppoPhoneManager?.checkInstall()
        } else {
            reallyLaunch()
        }
    }

    private fun reallyLaunch() {
        StarTrace.beginSection("StarLaunchFragment.reallyLaunch")
        // Detaching the listener keeps further InstallChecker callbacks from reaching this
        // fragment.
        oppoPhoneManager?.removeListener()
        val activity: Activity? = activity
        if (activity == null || activity.isDestroyed || activity.isFinishing) {
            StarTrace.debug("StarTrace.init", "StarLaunchFragment; activity is null or destroyed or isFinishing.")
            return
        }
        val imeiPermissionGrant = PermissionsManager.getInstance().hasPermission(activity, Manifest.permission.READ_PHONE_STATE)
        StarTrace.debug("StarTrace.init", "StarLaunchFragment.launch.imeiPermissionGrant=${imeiPermissionGrant}")
        // 有 READ_PHONE_STATE 权限，或系统版本低于 6.0 / 高于 9.0 时加入首批任务组
        if (imeiPermissionGrant || Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Build.VERSION.SDK_INT > Build.VERSION_CODES.P ) {
            // For example, API 26 with READ_PHONE_STATE refused skips the eager group, while API
            // 30 always adds it because phone state is never requested there.
            AppLauncher.addGroup(AppLauncher.EAGER_GROUP)
        }
        // The IMEI is loaded on an io thread. The deferred group is added in ImeiFetcher only when
        // the load emits a value; on error ImeiSubscriber just logs.
        ImeiManager.loadImeiAsync(ApplicationHolder.getApplication())
            .subscribeOn(Schedulers.io())
            .map(ImeiFetcher)
            .subscribe(ImeiSubscriber())
        StarTrace.endSection("StarLaunchFragment.reallyLaunch")
    }

    private fun jumpToStarActivity() {
        val activity = activity
        // Under any other host activity the init signal is ignored.
        if (activity is StarLaunchActivity) {
            val intent = Intent().also {
                // Launch arguments are forwarded to the next screen, or an empty bundle when there
                // are none, with the launch intent's data URI (a link or a push).
                it.putExtras(arguments ?: Bundle())
                it.data = activity.intent?.data
            }
            activity.jump(intent)
        }
    }

    private fun showPermissionDeniedDialog(permission: String) {
        StarTrace.debug("StarTrace.init", "StarLaunchFragment; showPermissionDeniedDialog; isAdded=${isAdded}")
        // A denial can be reported after detach; no dialog is built then.
        if (!isAdded) {
            return
        }
        val activity: Activity? = activity
        if (activity == null || activity.isDestroyed || activity.isFinishing) {
            return
        }
        // The app label fills both format arguments; an empty description gives an empty message.
        val name = activity.getResources().getString(activity.getApplicationInfo().labelRes)

        // Only these three permissions have texts; media permissions fall to the empty string.
        val description = when(permission) {
            Manifest.permission.READ_PHONE_STATE -> {
                activity.resources.getString(R.string.wb_permission_phone)
            }
            Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                activity.resources.getString(R.string.wb_permission_write)
            }
            Manifest.permission.ACCESS_FINE_LOCATION -> {
                activity.resources.getString(R.string.wb_permission_location)
            }
            else -> ""
        } ?: ""

        dialog = WubaDialog.Builder(activity).setTitle("提示")
                .setMessage(String.format(description, name, name))
                .setPositiveButton("去设置") { di, which ->
                    WmdaAgent.onDialogClick(di, which)
                    // Opens this app's details page in settings; onResume rechecks
                    // READ_PHONE_STATE when the user comes back.
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    intent.data = android.net.Uri.parse("package:${activity?.packageName}")
                    startActivity(intent)
                }.setNegativeButton("好的") { di, which ->
                    WmdaAgent.onDialogClick(di, which)
                    di.dismiss()
                    // Above API 28, or with phone state granted, the launch continues despite
                    // other refusals; otherwise the log is sent and the request repeats. For
                    // example, on API 27 with location refused but phone state granted, the launch
                    // goes on.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P || PermissionsManager.getInstance().hasPermission(activity, Manifest.permission.READ_PHONE_STATE)) {
                        onRequiredPermissionGrant()
                    } else {
                        ActionLogUtils.startSendLog(this@StarLaunchFragment.activity)
                        requestStartupPermissions()
                    }
                }.create().apply {
                    // Not cancelable, so the only ways out are the two buttons.
                    this.setCanceledOnTouchOutside(false)
                    this.setCancelable(false)
                }
        // The dialog is shown 100 ms later on the view's queue, and not at all if there is no
        // view; the activity is checked again because it may finish during the delay.
        view?.postDelayed({
            try {
                // 页面已经销毁
                val activity: Activity = this@StarLaunchFragment.activity ?: return@postDelayed
                if (activity.isFinishing || activity.isDestroyed) {
                    return@postDelayed
                }
                dialog?.show()
            } catch (e: Exception) {
                StarTrace.error("StarTrace.init", "StarLaunchFragment;  showPermissionDeniedDialog fail show", e)
            } }, 100)
    }
}
