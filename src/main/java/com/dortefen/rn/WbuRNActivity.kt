/*
 * Hosts a React Native page: the protocol string and two flags are read from the launching intent,
 * and `load()` either asks for login first or directly puts a `WbuRNFragment` into `R.id.root`
 * under `FRAGMENT_TAG`. Back presses, tagged activity results and title-bar requests are forwarded
 * to whichever fragment currently holds that tag. `parseProtocol()` must run before `load()`,
 * because `load()` and `isNeedLogin` read `mProtocol`. When the activity is finishing, `onStop`
 * releases the fragment's RN resources, and `onDestroy` unregisters any login callback still held.
 */
package com.dortefen.rn

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler
import com.dortefen.loginsdk.external.LoginClient
import com.dortefen.loginsdk.external.SimpleLoginCallback
import com.dortefen.loginsdk.model.LoginSDKBean
import com.dortefen.rn.base.WubaRNBaseFragmentActivity
import com.dortefen.rn.common.ITitileBarPosition
import com.dortefen.rn.provider.AnimationProvider
import com.dortefen.wbrouter.annotation.Route
import org.json.JSONException
import org.json.JSONObject

@Route(value = "/star/RN", name = "RN载体页")
class WbuRNActivity : WubaRNBaseFragmentActivity(), DefaultHardwareBackBtnHandler, AnimationProvider, ITitileBarPosition {

    /**
     * Raw protocol JSON passed to the fragment; becomes null when the intent has no `KEY_PROTOCOL`
     * extra.
     */
    var mProtocol: String? = ""
    var mIsStartForResult = false
    var mIsAutoFinish = false
    /**
     * Created once on the first login-requiring `load()` and reused on later loads, so the same
     * object is registered again.
     */
    var mLoginCallback: SimpleLoginCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Reading the intent before `super.onCreate` and `load()` means the flags and protocol are
        // set before anything uses them.
        parseProtocol()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.f_rn_activity)
        load()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // mProtocol and the flags are re-read from the new intent before load() uses them.
        setIntent(intent)
        parseProtocol()
        load()
    }

    override fun onDestroy() {
        mLoginCallback?.let { LoginClient.unregister(it) }
        super.onDestroy()
    }

    override fun onStop() {
        super.onStop()
        // Only a finishing activity destroys the fragment's RN resources; a stop caused by
        // backgrounding keeps them alive.
        if (isFinishing) {
            val fragment = fragment
            fragment?.destroy()
        }
    }

    override fun onBackPressed() {
        val fragment = fragment
        // When RN has not loaded yet, or the fragment allows back (set after a load exception),
        // the default back behaviour closes the activity; otherwise the JS side gets
        // "prepare_finish_page" and decides.
        if (fragment != null && fragment.isRNHadLoaded()) {
            if (!fragment.isBackEnable) {
                // RN 已加载且不允许直接返回时，交由 JS 层处理返回
                fragment.notifyJSPageFinish()
                return
            }
        }
        super.onBackPressed()
    }

    override fun getActivityOpenEnterAnim(): Int {
        return 0
    }

    override fun getActivityOpenExitAnim(): Int {
        return 0
    }

    override fun getActivityCloseEnterAnim(): Int {
        return 0
    }

    override fun getActivityCloseExitAnim(): Int {
        return 0
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Bitwise test on the request code: 0x1001 and 0x1000 gives 0x1000 and passes, while
        // 0x0001 gives 0 and is ignored. Results without data are dropped; otherwise the current
        // flags are added to the data before it reaches the fragment.
        if (requestCode and WbuRNExtras.REQUEST_FLAG_RESULT == WbuRNExtras.REQUEST_FLAG_RESULT) {
            val fragment = fragment
            if (data != null) {
                data.putExtra(WbuRNExtras.EXTRA_IS_START_FOR_RESULT, mIsStartForResult)
                data.putExtra(WbuRNExtras.EXTRA_IS_AUTO_FINISH, mIsAutoFinish)
                fragment?.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun invokeDefaultOnBackPressed() {
        // 不做处理
    }

    override fun titleFloat(isFloat: Boolean) {
        val fragment = fragment
        fragment?.floatTitle(isFloat)
    }

    override fun showTitleBar(isShow: Boolean) {
        val fragment = fragment
        fragment?.showTitleBarOrNot(isShow, false)
    }

    override fun showTitleWiteAnimation(isShow: Boolean, isAnimated: Boolean) {
        val fragment = fragment
        fragment?.showTitleBarOrNot(isShow, true)
    }

    /**
     * Missing extras fall back to false for start-for-result and true for auto-finish.
     */
    private fun parseProtocol() {
        mProtocol = intent.getStringExtra(WbuRNConstants.KEY_PROTOCOL)
        mIsStartForResult = intent.getBooleanExtra(WbuRNExtras.EXTRA_IS_START_FOR_RESULT, false)
        mIsAutoFinish = intent.getBooleanExtra(WbuRNExtras.EXTRA_IS_AUTO_FINISH, true)
    }

    /**
     * 是否要登录
     *
     * @return 是否需要登录
     */
    private val isNeedLogin: Boolean
        get() {
            if (TextUtils.isEmpty(mProtocol)) {
                return false
            }
            // Returns true only for JSON such as {"params":{"needlogin":true}}; unparsable text, a
            // missing params object or a missing needlogin key all give false.
            val obj = try { JSONObject(mProtocol) } catch (e: JSONException) { return false }
            if (obj.has("params")) {
                val params = obj.optJSONObject("params")
                if (params != null && params.has("needlogin")) {
                    return params.optBoolean("needlogin")
                }
            }
            return false
        }

    private fun load() {
        // `isNeedLogin` is evaluated, and the JSON parsed, only when the user is not logged in.
        if (!LoginClient.isLogin(this) && isNeedLogin) {
            if (mLoginCallback == null) {
                mLoginCallback = object : SimpleLoginCallback() {
                    override fun onLogin58Finished(isSuccess: Boolean,
                                                   result: String?,
                                                   loginSDKBean: LoginSDKBean?) {
                        // Success shows the page, failure closes the activity; either way the
                        // callback unregisters itself.
                        if (isSuccess) {
                            // 登录成功
                            loadFragment()
                        } else {
                            finish()
                        }
                        LoginClient.unregister(this)
                    }
                }
            }
            LoginClient.register(mLoginCallback)
            LoginClient.launch(this, 1)
        } else {
            loadFragment()
        }
    }

    private fun loadFragment() {
        val transaction = supportFragmentManager
                .beginTransaction()
        // replace, not add, so a second `load()` from `onNewIntent` swaps the old fragment for one
        // built from the current protocol.
        transaction.replace(R.id.root, WbuRNFragment.newInstance(mProtocol), WbuRNExtras.FRAGMENT_TAG)
        // Allows the commit even after state is saved, e.g. when the login callback arrives late;
        // such a transaction may be lost on restore.
        transaction.commitAllowingStateLoss()
    }

    /**
     * Null until `loadFragment` has committed, for example while login is still pending.
     */
    private val fragment: WbuRNFragment?
        private get() = supportFragmentManager
                .findFragmentByTag(WbuRNExtras.FRAGMENT_TAG) as? WbuRNFragment
}
