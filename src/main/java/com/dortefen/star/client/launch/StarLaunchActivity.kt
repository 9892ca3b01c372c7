/*
 * Routes app launches. For each incoming intent, a user who fails the `EmpowerPrefs` check is sent
 * to the privacy screen with the original intent attached. If the app is already alive, the intent
 * goes straight to home. Otherwise the activity logs a start event, shows the launch fragment and
 * defers push connection and action-log setup to an idle handler. `jump` picks between the
 * location screen and home, and `jump2Home` turns the intent into a protocol string, derives a
 * jump URI and navigates through `WBRouter`.
 */
package com.dortefen.star.client.launch

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.MessageQueue
import androidx.fragment.app.FragmentActivity
import com.dortefen.actionlog.builder.ActionLogBuilder
import com.dortefen.actionlog.client.ActionLogUtils
import com.dortefen.star.client.AppCache
import com.dortefen.star.client.R
import com.dortefen.star.client.StarTrace
import com.dortefen.star.client.center.buildJumpUri
import com.dortefen.star.client.map.location.LocationActivity
import com.dortefen.star.client.push.PushManager
import com.dortefen.town.supportor.intentToString
import com.dortefen.utils.VirtualLocationStore
import com.dortefen.wbrouter.annotation.Route
import com.dortefen.wbrouter.core.WBRouter
import com.dortefen.wbrouter.core.bean.RoutePacket
import com.dortefen.wbrouter.core.callback.NavigationCallback
import com.dortefen.wbrouter.core.enums.NavigationCallbackState

@Route(name = "达人启动页", value = "/star/launch")
internal class StarLaunchActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later `intent` reads see the new launch data rather than
        // the first one.
        setIntent(intent)
        handleIntent(intent)
    }

    internal fun jump(intent: Intent?) {
        try {
            // When the virtual location is still the default, the user goes to `LocationActivity`
            // flagged as a first visit instead of home.
            if (VirtualLocationStore.isDefaultLocation()) {
                StarTrace.debug(TAG, "${C}.jump; jump to location activity.")
                val intent = Intent(this, LocationActivity::class.java)
                intent.putExtra("isFirst", true)
                startActivity(intent)
                finish()

            } else {
                jump2Home(intent)
                finish()
            }

        } catch (e: Throwable) {
            // On any error the original intent still goes to home, but this activity is not
            // finished on this path.
            StarTrace.error(TAG, "${C}.jump; fail", e)
            jump2Home(intent)
        }
    }

    private fun handleIntent(intent: Intent?) {
        StarTrace.debug(TAG, "${C}.handleIntent; launchIntent=${intentToString(intent)}")
        // When `isFirstEmpower` returns false, the launch intent travels as the
        // `key_launch_intent` extra so the privacy screen can hand it on.
        if (!EmpowerPrefs.isFirstEmpower(this)) {
            StarTrace.debug(
                TAG, "${C}.handleIntent; " +
                        "jump to privacy activity, launchIntent=${intentToString(intent)}")
            val toPrivacy = Intent(this, StarPrivacyActivity::class.java)
            toPrivacy.putExtra("key_launch_intent", intent)
            startActivity(toPrivacy)
            finish()
            return
        }
        // Reads the "app:alive" flag from `AppCache`, defaulting to false; when true, the launch
        // screen is skipped entirely.
        val appAlive = AppCache.get("app:alive", false)
        if (appAlive) {
            StarTrace.debug(TAG, "${C}.handleIntent; appAlive=true, jump to home.")
            jump2Home(intent)
            finish()
            return
        }

        // Stops before inflating the layout or committing a fragment transaction on an activity
        // that is finishing or whose fragment manager is destroyed.
        if (isFinishing || supportFragmentManager == null || supportFragmentManager.isDestroyed) {
            StarTrace.debug(TAG, "${C}.handleIntent; activity is finish or destroyed.")
            return
        }

        ActionLogBuilder.create().attachEventStrategy()
            .setPageType("start")
            .setActionType("connect")
            .post()

        StarTrace.debug(TAG, "${C}.handleIntent; appAlive=false, show launch fragment.")
        setContentView(R.layout.star_activity_launch)
        val transaction = supportFragmentManager
                .beginTransaction()
        val launchFragment = StarLaunchFragment()
        // Passes the intent extras to the launch fragment as its arguments; a null intent leaves
        // the arguments null.
        launchFragment.arguments = intent?.extras
        transaction
            .replace(R.id.fl_container_launch, launchFragment)
            .commitAllowingStateLoss()

        StarTrace.debug(TAG, "${C}.handleIntent; invoke StarAppStarter.TASK_CONDITION_LAUNCH_CREATE")
        AppLauncher.addGroup(AppLauncher.IDLE_GROUP)

        // The handler runs once the main thread's queue has nothing to process, keeping push and
        // logging work off the first frame; returning false removes it after one run.
        Looper.myQueue().addIdleHandler(MessageQueue.IdleHandler {
            StarTrace.debug(TAG, "${C}.handleIntent; idleHandler...")
            PushManager.connectPushService(this@StarLaunchActivity)
            val scheme: String? = intent?.data?.scheme
            if (!scheme.isNullOrBlank()) {
            }
            ActionLogUtils.startActionLogObserv(this@StarLaunchActivity, 25)
            false
        })
    }

    private fun jump2Home(intent: Intent?) {
        StarTrace.debug(TAG, "${C}.jump2Home try jump to home activity, launchIntent=${intentToString(intent)}")
        // Example: no data gives startFrom "0" and the "protocol" extra. A URI with a scheme and
        // authority "push" gives "1" and the extra. Any other URI gives "2", and the whole data
        // string becomes the protocol.
        var startFrom = "0"
        var protocol: String? = null
        val data: Uri? = intent?.data
        if (data == null) {
            startFrom = "0"
            protocol = intent?.getStringExtra("protocol")

        } else if (!data.scheme.isNullOrBlank() && data.authority == "push") {
            startFrom = "1"
            protocol = intent?.getStringExtra("protocol")

        } else {
            startFrom = "2"
            protocol = intent?.dataString
        }

        val homeAlive = AppCache.get("app:home:alive", false)
        StarTrace.debug(
            TAG,
            "${C}.jump2Home, startFrom=$startFrom, protocol=$protocol, homeAlive=$homeAlive")
        // With no protocol to open and the home screen already alive, navigating again is skipped
        // and this activity only finishes.
        if (protocol.isNullOrBlank() && homeAlive) {
            StarTrace.debug(TAG, "${C}.jump2Home, just finish.")
            finish()
            return
        }
        val jumpUri = buildJumpUri(protocol)
        StarTrace.debug(
            TAG,
            "${C}.jump2Home, navigate to $jumpUri")
        // Start time for the navigation, so each callback state can log how many milliseconds have
        // passed since the call.
        val startTs = System.currentTimeMillis()
        WBRouter.navigation(this, jumpUri, object : NavigationCallback {
            override fun onStateChange(
                context: Context?,
                packet: RoutePacket?,
                state: NavigationCallbackState?
            ) {
                val consume = System.currentTimeMillis() - startTs
                StarTrace.debug(TAG, "${C}.jump2Home, ${state?.name} $jumpUri consume ${consume}ms")
            }
        })
    }

    companion object {

        /**
         * Shared log tag for launch tracing, with `C` used as the class prefix in each message.
         */
        private const val TAG = "StarTrace.init"

        private const val C = "StarLaunchActivity"
    }
}
