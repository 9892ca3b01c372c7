/*
 * Shows an RN page built from the protocol in its arguments, switching among content, loading and
 * error views. Lifecycle and load work go through `RNTriggerProvider.getTrigger(this)`:
 * `onViewCreated` starts `loadBundle()` unless the bundle is already loaded, and load callbacks
 * such as `startLoadBundle`, `completeLoadBundle` and `exception` all end in `controlViewState`.
 * Back stays intercepted, with the JS side told through `notifyJSPageFinish`, until an exception
 * sets `mIsBackBtnEnable`. `destroy()` acts once; after it `mIsFinish` stops pause forwarding.
 */
package com.dortefen.rn

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.dortefen.rn.annotation.RNContainer
import com.dortefen.rn.annotation.RNIdMethod
import com.dortefen.rn.base.WubaRNBaseFragment
import com.dortefen.rn.common.vector.IWubaRNVector
import com.dortefen.rn.config.RNConfig
import com.dortefen.utils.OverlayPermissionUtils
import com.dortefen.views.WbuLoadingView
import com.dortefen.wmda.autobury.WmdaAgent

@RNContainer
open class WbuRNFragment : WubaRNBaseFragment(), IWubaRNVector {

    /**
     * 是否允许直接返回，页面加载异常时置为 true
     */
    private var mIsBackBtnEnable = false
    /**
     * Set by `destroy()`; guards against a second destroy and stops `onPause` from reaching the
     * trigger.
     */
    var mIsFinish = false

    override fun getLayoutId(): Int {
        return R.layout.f_wubarn
    }

    override fun statistics(type: String?, pageType: Long) {}

    /**
     * 是否将标题布局覆盖在内容上（不占位）
     */
    override fun isTitleFloatOnContent(): Boolean {
        return false
    }
    @RNIdMethod
    open fun getContainerViewId(): Int {
        return R.id.rn_container
    }

    /**
     * Kept across `onCreateView` calls so a loaded RN view can be reused instead of inflated
     * again.
     */
    var mRootView: View? = null
    var mLoadingViewContainer: View? = null
    var mReactRootViewContainer: View? = null
    var mErrorView: View? = null
    var mLoadingView: WbuLoadingView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val provider = RNTriggerProvider.getTrigger(this)
        if (!provider.isBundleHadLoaded) {
            RNTriggerProvider.getTrigger(this).onDestroy()
        }
        // The existing view is reused only when RN has loaded; otherwise a fresh one is inflated.
        if (mRootView == null || !isRNHadLoaded()) {
            mRootView = super.onCreateView(inflater, container, savedInstanceState)
        }
        // A reused view may still sit in its previous container, and returning a view that already
        // has a parent makes the framework throw `IllegalStateException`.
        if (mRootView?.parent != null) {
            // 防止属性有父窗口
            (mRootView?.parent as ViewGroup).removeView(mRootView)
        }
        // debug版本请求悬浮窗口权限，用来显示redbox
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val manager = WubaRNManager.getInstance()
            // Only debuggable builds on API 23+ that lack overlay permission show the toast and
            // request it.
            if (manager.isDebuggable && !Settings.canDrawOverlays(activity)) {
                Toast.makeText(activity, "当前为Debug包，需申请悬浮窗权限来显示RedBox。", Toast.LENGTH_LONG).show()
                requestAlertWindowPermission()
            }
        }
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val provider = RNTriggerProvider.getTrigger(this)
        // `loadBundle()` repeats this check; a retry happens from the error view click.
        if (!provider.isBundleHadLoaded) {
            loadBundle()
        }
    }

    override fun onResume() {
        super.onResume()
        RNTriggerProvider.getTrigger(this).onResume()
    }

    override fun onPause() {
        super.onPause()
        // After `destroy()` the trigger is not paused again.
        if (!mIsFinish) {
            RNTriggerProvider.getTrigger(this).onPause()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        RNTriggerProvider.getTrigger(this).onActivityResult(requestCode, resultCode, data)
        // Request code 12 closes the host activity after the trigger has seen the result;
        // `activity!!` throws if the fragment is detached.
        if (requestCode == WbuRNConstants.RESULT_CODE_APP_UPDATE) {
            activity!!.finish()
        }
    }

    override fun initData() {
        val provider = RNTriggerProvider.getTrigger(this)
        val commonBean = provider.getProtocolData()
        // A null or empty title is shown as an empty string.
        setTitleText(if (TextUtils.isEmpty(commonBean.title)) "" else commonBean.title)
        if (commonBean.params != null) {
            val params = commonBean.params
            // `isHideBar` true hides the title bar, without animation.
            showTitleBarOrNot(!params.isHideBar, false)
        }
    }

    override fun initView() {
        mReactRootViewContainer = super.findViewById(R.id.rn_container)
        mErrorView = super.findViewById(R.id.rn_error_view)
        mLoadingViewContainer = super.findViewById(R.id.rn_loading_container)
        // The loading view is looked up inside its container, so it stays null when the container
        // is missing.
        mLoadingView = if (mLoadingViewContainer != null) mLoadingViewContainer?.findViewById(R.id.rn_loading) else null
        mErrorView?.setOnClickListener(View.OnClickListener { v ->
            WmdaAgent.onViewClick(v)
            // Tapping the error view retries loading; nothing happens if the bundle has loaded
            // meanwhile.
            loadBundle()
        })
        backIBtn.setOnClickListener { v ->
            WmdaAgent.onViewClick(v)
            // Only after an exception (`isBackEnable` true) and while attached does this go to the
            // activity's `onBackPressed`, which then also sees back as enabled and closes;
            // otherwise JS is asked to finish the page.
            if (isBackEnable && isAdded) {
                val activity = activity!!
                activity.onBackPressed()
            } else {
                notifyJSPageFinish()
            }
        }
        backIBtn.visibility = View.VISIBLE
    }

    override fun completeHotUpdate() {
        controlViewState(WbuRNConstants.VIEW_MASK_SHOW_CONTENT)
    }

    override fun startHotUpdate() {
        controlViewState(WbuRNConstants.VIEW_MASK_SHOW_LOADING)
    }

    override fun startLoadBundle() {
        controlViewState(WbuRNConstants.VIEW_MASK_SHOW_LOADING)
    }

    override fun showLoading() {
        controlViewState(WbuRNConstants.VIEW_MASK_SHOW_LOADING)
    }

    /**
     * No-op when detached; the layout change runs on the UI thread.
     */
    override fun floatTitle(isFloat: Boolean) {
        val activity = activity ?: return
        activity.runOnUiThread {
            // 设置内容布局全屏
            layoutTitleBar(isFloat)
        }
    }

    override fun getProtocol(): String? {
        val bundle = arguments
        val protocol = bundle?.getString(WbuRNConstants.KEY_PROTOCOL)
        // Both a missing argument and an empty string come back as "".
        return if (TextUtils.isEmpty(protocol)) "" else protocol
    }

    override fun completeLoadBundle() {
        controlViewState(WbuRNConstants.VIEW_MASK_SHOW_CONTENT)
    }

    override fun dismissLoading() {
        controlViewState(WbuRNConstants.VIEW_MASK_SHOW_CONTENT)
    }

    override fun exception(e: Exception?) {
        // 页面加载出现异常，可点击返回
        mIsBackBtnEnable = true
        // The error view becomes the only visible state, and clicking it calls `loadBundle()`
        // again.
        controlViewState(WbuRNConstants.VIEW_MASK_SHOW_ERROR)
    }

    override fun showTitleBarOrNot(isVisible: Boolean, isAnimated: Boolean) {
        if (activity == null) {
            // Fragment 已退出时 activity 为 null
            return
        }
        val activity = activity
        activity?.runOnUiThread(Runnable {
            // 显示或隐藏标题栏
            val mLayoutTitleBar = findViewById(R.id.layout_titlebar) ?: return@Runnable
            mLayoutTitleBar.visibility = if (isVisible) View.VISIBLE else View.GONE
        })
    }

    /**
     * 设置标题
     *
     * @param text 标题
     */
    fun setTitle(text: String) {
        setTitleText(text)
    }

    /**
     * 加载bundle文件
     */
    fun loadBundle() {
        val provider = RNTriggerProvider.getTrigger(this)
        if (!provider.isBundleHadLoaded) {
            // In debug the fragment registers with the manager under id 0, calls `onPageEnd` and
            // shows content at once; otherwise `onPageStart` begins the load.
            if (RNTriggerProvider.getTrigger(this).isDebug) {
                WubaRNManager.getInstance().registerFragment(0, this)
                RNTriggerProvider.getTrigger(this).onPageEnd()
                controlViewState(WbuRNConstants.VIEW_MASK_SHOW_CONTENT)
            } else {
                RNTriggerProvider.getTrigger(this).onPageStart()
            }
        }
    }

    /**
     * 释放RN页面资源
     */
    fun destroy() {
        // Runs once: a later call sees `mIsFinish` and returns. If the activity is already gone,
        // the trigger's `onDestroy` is not posted, but the flag is still set and the loading view
        // stopped.
        if (!mIsFinish) {
            val provider = RNTriggerProvider.getTrigger(this)
            val activity = activity
            activity?.runOnUiThread { provider.onDestroy() }
            mIsFinish = true
            if (mLoadingView != null) {
                mLoadingView?.stop()
            }
            mLoadingView = null
        }
    }

    /**
     * 判断RN是否加载完成
     *
     * @return true 加载完成
     */
    fun isRNHadLoaded(): Boolean {
        // True when the shared `RNConfig` load state equals 1 or this fragment's trigger reports
        // its bundle loaded.
        val loadState = RNConfig.getInstance().loadState
        return loadState == 1 || RNTriggerProvider.getTrigger(this).isBundleHadLoaded
    }

    /**
     * 返回是否拦截返回事件
     *
     * @return true表示不拦截
     */
    val isBackEnable: Boolean
        get() = mIsBackBtnEnable

    private fun requestAlertWindowPermission() {
        // Skips when not attached to a context.
        if (!isAdded) {
            return
        }
        if (!OverlayPermissionUtils.getInstance().checkPermission(context)) {
            OverlayPermissionUtils.getInstance().requestPermission(context)
        }
    }

    /**
     * 主动关闭页面
     */
    fun notifyJSPageFinish() {
        // 提示JS层进行页面返回
        RNTriggerProvider.getTrigger(this).sendEvent("prepare_finish_page", null)
    }

    /**
     * 发送消息给React
     *
     * @param event 事件类型
     * @param value 数据
     */
    fun emitEvent2React(event: String, value: Any) {
        // Forwards `event` and `value` unchanged to `sendEvent`, the same call
        // `notifyJSPageFinish` makes with "prepare_finish_page".
        RNTriggerProvider.getTrigger(this).sendEvent(event, value)
    }

    /**
     * Fragment的View的样式控制
     *
     * @param cts 参考样式 WbuRNConstants.VIEW_MASK_SHOW_LOADING, WbuRNConstants.VIEW_MASK_SHOW_CONTENT, WbuRNConstants.VIEW_MASK_SHOW_ERROR
     */
    fun controlViewState(cts: Int) {
        if (activity == null) {
            return
        }
        val activity = activity
        activity?.runOnUiThread(Runnable {
            // Checked inside the runnable because it runs later, by which time a transaction may
            // have detached the fragment.
            if (isDetached) {
                // 已经有过FragmentTransaction移除过请求，不在操作
                return@Runnable
            }
            // Only the low three bits count: 0x1101 & 0x7 = 0x1 shows content and hides error and
            // loading, while 0x6 matches none of the three, so all are hidden.
            val maskState = cts and WbuRNConstants.VIEW_MASK
            // 异常view控制
            val errorView = mErrorView
            errorView?.visibility = if (maskState == WbuRNConstants.VIEW_MASK_SHOW_ERROR) View.VISIBLE else View.GONE
            // 内容view控制
            val reactRootViewContainer = mReactRootViewContainer
            reactRootViewContainer?.visibility = if (maskState == WbuRNConstants.VIEW_MASK_SHOW_CONTENT) View.VISIBLE else View.GONE
            // Loading控制
            if (maskState == WbuRNConstants.VIEW_MASK_SHOW_LOADING) {
                val loadingContainer = mLoadingViewContainer
                loadingContainer?.visibility = View.VISIBLE
                val loading = mLoadingView
                loading?.play()
            } else {
                val loadingContainer = mLoadingViewContainer
                loadingContainer?.visibility = View.GONE
                val loading = mLoadingView
                loading?.stop()
            }
        })
    }

    companion object {

        /**
         * The protocol is stored under `KEY_PROTOCOL`; a null protocol is later read back by
         * `getProtocol()` as "".
         */
        fun newInstance(protocol: String?): WbuRNFragment {
            val fragment = WbuRNFragment()
            val bundle = Bundle()
            bundle.putString(WbuRNConstants.KEY_PROTOCOL, protocol)
            fragment.arguments = bundle
            return fragment
        }

    }
}
