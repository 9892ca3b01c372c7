/*
 * Singleton router core. init stores the config, the application context and a main-thread
 * handler, then sets up route lookup and interceptors. navigation resolves a RoutePacket, may pass
 * it through the interceptor chain, and then hands it to innerNavigation. innerNavigation either
 * builds an intent array that is started on the main thread through ActivityStartTask and
 * startActivity, or creates a fragment, provider or custom target by reflection and returns it.
 * Local and global NavigationCallbacks are told Found, Lost, Interrupted or Arrived along the way,
 * with the per-call callback always first.
 */
package com.dortefen.wbrouter.core

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.dortefen.wbrouter.core.bean.RoutePacket
import com.dortefen.wbrouter.core.callback.InterceptorCallback
import com.dortefen.wbrouter.core.callback.NavigationCallback
import com.dortefen.wbrouter.core.enums.NavigationCallbackState
import com.dortefen.wbrouter.core.exception.NoRouteFoundException
import com.dortefen.wbrouter.core.service.SerializationService
import com.dortefen.wbrouter.core.utils.IRouterLog
import com.dortefen.wbrouter.enums.RouteType
import com.dortefen.wbrouter.meta.ParamSink

import java.lang.reflect.Method

/**
 * WBRouter核心类
 */
object WBRouterCore {
    /**
     * Volatile so that a navigation call on another thread sees an init completed elsewhere.
     */
    @Volatile
    private var hasInit = false

    private var TAG = "WBRouterCore"
    /**
     * Starts as a default config, so the getters below work before init. init replaces it only
     * when a non-null config is passed.
     */
    private var mRouterConfig: RouterConfig = RouterConfig.Builder().build()

    /**
     * Application context set by init. innerNavigation falls back to it when the caller passes no
     * context, so init must have run first.
     */
    private lateinit var mContext: Context
    /**
     * Main-looper handler created by init. runInMainThread posts through it, so posting from other
     * threads needs init to have run.
     */
    private var mHandler: Handler? = null

    val commonMetaClass: Class<out ParamSink>
        get() {
            // Only logs when unset; the value is still returned as it is.
            if (mRouterConfig.commonMetaClass == null) {
                Log.e(TAG, "未设置CommonMetaClass，初始化时调用com.wuba.wbrouter.core.RouterConfig.Builder.setCommonMetaClass方法设置")
            }
            return mRouterConfig.commonMetaClass
        }

    val iLog: IRouterLog
        get() {
            return mRouterConfig.routerLog
        }

    fun debuggable(): Boolean {
        return mRouterConfig.isDebuggable
    }

    fun defaultScheme(): String {
        return mRouterConfig.defaultScheme
    }

    fun defaultAuthority(): String {
        return mRouterConfig.defaultAuthority
    }

    val serializationService: SerializationService
        get() {
            if (mRouterConfig.serializationService == null) {
                Log.e(TAG, "未设置SerializationService，初始化时调用com.wuba.wbrouter.core.RouterConfig.Builder.setSerializationService方法设置")
            }
            return mRouterConfig.serializationService
        }

    val commonNavigationCallback: NavigationCallback?
        get() {
            return mRouterConfig.commonNavigationCallback
        }

    /**
     * When no error callback is configured, the exception is dropped without any output.
     */
    fun sendError(e: Exception) {
        val errorCallback = mRouterConfig.errorCallback
        if (errorCallback != null) {
            errorCallback.onError(e)
        }
    }

    fun init(application: Application?) {
        init(application, null)
    }

    /**
     * 提供一些路由器的配置参数，需要在App层调用
     */
    fun init(application: Application?, mRouterConfig: RouterConfig?) {
        // A second init is ignored completely, including its config, so the config from the first
        // call stays in effect.
        if (hasInit) {
            return
        }

        // The parameter shadows the property, hence the qualified name. A null config keeps the
        // current one.
        if (mRouterConfig != null) {
            WBRouterCore.mRouterConfig = mRouterConfig
        }

        // Without an application, init throws. This also happens when navigation auto-initialises
        // from a context whose applicationContext is not an Application.
        if (application != null) {
            mContext = application
        } else {
            throw RuntimeException(IRouterLog.TAG + "Parameter application is invalid!")
        }
        mHandler = Handler(Looper.getMainLooper())

        LogisticsCenter.init(application)
        hasInit = true

        // Uses the interceptor white list from whichever config is now in effect.
        InterceptorManager.getInstance().init(mContext, WBRouterCore.mRouterConfig.interceptorWhiteList)
    }

    /**
     * @param context     Context from user
     * @param routePacket 路由数据
     * @param callback    路由Callback
     */
    fun navigation(context: Context?, fragment: Fragment?, routePacket: RoutePacket, callback: NavigationCallback?): Any? {
        // Lazy initialisation from the caller's context. A null context makes the cast null, and
        // init then throws.
        if (!hasInit) {
            init(context?.applicationContext as? Application)
        }

        val globalCallback = commonNavigationCallback
        // A missing route is only logged here, so the packet can still reach the interceptors. The
        // lookup is repeated in onContinue on the packet they pass on.
        try {
            LogisticsCenter.completion(routePacket)
        } catch (ex: NoRouteFoundException) {
            WBRouterCore.mRouterConfig.routerLog.logD("WBRouter::", ex.toString())
        }

        // Green-channel packets skip the interceptors and return innerNavigation's result
        // directly, for example a fragment instance.
        if (routePacket.isGreenChannel) {//直接到做跳转
            if (callback != null) {
                callback.onStateChange(context, routePacket, NavigationCallbackState.Found)
            }
            if (globalCallback != null) {
                globalCallback.onStateChange(context, routePacket, NavigationCallbackState.Found)
            }
            return innerNavigation(context, fragment, routePacket, callback)
        } else {
            // On this path the result of innerNavigation is discarded and navigation returns null,
            // so only green-channel routes can hand back an object.
            InterceptorManager.getInstance().doIntercept(context, routePacket, object : InterceptorCallback {
                override fun onContinue(packet: RoutePacket?) {
                    if (packet != null) {
                        try {
                            // Completes the packet the interceptors passed on, which may differ
                            // from routePacket. A NoRouteFoundException thrown anywhere in this
                            // block ends in Lost.
                            LogisticsCenter.completion(packet)
                            if (callback != null) {
                                callback.onStateChange(context, packet, NavigationCallbackState.Found)
                            }
                            if (globalCallback != null) {
                                globalCallback.onStateChange(context, packet, NavigationCallbackState.Found)
                            }
                            innerNavigation(context, fragment, packet, callback)
                        } catch (ex: NoRouteFoundException) {
                            WBRouterCore.mRouterConfig.routerLog.logD("WBRouter::", ex.toString())
                            // runInMainThread shows the toast directly when already on the main
                            // thread, and posts it otherwise.
                            if (WBRouterCore.mRouterConfig.isDebuggable) { // 在发布版本，默认不显示 无路由提示
                                runInMainThread(Runnable {
                                    Toast.makeText(context, "There's no route matched!\n" +
                                            " Path = [" + packet.path + "]\n" +
                                            " Group = [" + packet.group + "]",
                                            Toast.LENGTH_LONG).show()
                                })
                            }

                            if (callback != null) {
                                callback.onStateChange(context, packet, NavigationCallbackState.Lost)
                            }
                            if (globalCallback != null) {
                                globalCallback.onStateChange(context, packet, NavigationCallbackState.Lost)
                            }
                        }
                    } else {
                        // A null packet from the interceptors is reported as Lost, with null as
                        // the packet.
                        if (callback != null) {
                            callback.onStateChange(context, packet, NavigationCallbackState.Lost)
                        }
                        if (globalCallback != null) {
                            globalCallback.onStateChange(context, packet, NavigationCallbackState.Lost)
                        }
                    }
                }

                // Interruption reports the original routePacket; the exception itself is not
                // forwarded.
                override fun onInterrupt(exception: Throwable?) {
                    if (callback != null) {
                        callback.onStateChange(context, routePacket, NavigationCallbackState.Interrupted)
                    }
                    if (globalCallback != null) {
                        globalCallback.onStateChange(context, routePacket, NavigationCallbackState.Interrupted)
                    }
                }

            })
        }
        return null
    }

    fun innerNavigation(context: Context?, fragment: Fragment?, packet: RoutePacket, callback: NavigationCallback?): Any? {
        // A null context falls back to the application context. That makes buildIntentForActivity
        // add FLAG_ACTIVITY_NEW_TASK.
        val currentContext = context ?: mContext
        when (packet.routeType) {
            RouteType.ACTIVITY -> {
                val intent = buildIntentForActivity(currentContext, packet)
                val stackIntents = packet.stackIntents
                // Stack intents come before the target: stackIntents [A, B] give [A, B, target],
                // so the target ends on top.
                var targetIntentArray: Array<Intent> = if (stackIntents.isNullOrEmpty()) {
                    arrayOf(intent)
                } else {
                    stackIntents.plus(intent)
                }

                // 多页面跳转场景，需要将原始的back页面一并拼接带上
                if (packet.backPacket != null) {
                    val backPacket = packet.backPacket!!
                    // The back packet is resolved here. Its intent is prepended only if a target
                    // class was found, giving for example [back, A, B, target].
                    LogisticsCenter.completion(backPacket)
                    iLog.logD(msg = "back页面的class" + backPacket.targetClass + " ")
                    if (backPacket.targetClass != null) {
                        val backIntent = buildIntentForActivity(currentContext, backPacket)
                        iLog.logD(msg = "back页面的intent" + backIntent + " ")
                        // back页面放在最前面
                        targetIntentArray = arrayOf(backIntent).plus(targetIntentArray)
                    }
                    iLog.logD(msg = "targetIntentArray:" + targetIntentArray + " , " + targetIntentArray.size)
                }


                // The start itself happens on the main thread, possibly after this method has
                // already returned null.
                runInMainThread(ActivityStartTask(currentContext, fragment, targetIntentArray, packet,
                    callback
                ))
            }
            RouteType.FRAGMENT, RouteType.FRAGMENT_ANDROIDX, RouteType.FRAGMENT_V4 -> {
                val fragmentMeta: Class<*> = packet.targetClass
                // Fragments are created through a public no-arg constructor and receive
                // extraBundle through a reflectively found setArguments(Bundle). Any failure is
                // logged and the method returns null.
                try {
                    val instance = fragmentMeta.getConstructor().newInstance()
                    val method: Method = fragmentMeta.getMethod("setArguments", Bundle::class.java)
                    method.invoke(instance, packet.extraBundle)
                    return instance
                } catch (ex: java.lang.Exception) {
                    iLog.logE(msg = "Fragment Exception")
                }
            }
            RouteType.CONTENT_PROVIDER -> {
                val providerMeta: Class<*> = packet.targetClass
                try {
                    // Only creates an instance of the provider class; no method is called on it.
                    val instance = providerMeta.getConstructor().newInstance()
                    return instance
                } catch (ex: java.lang.Exception) {
                    iLog.logE(msg = "ContentProvider Exception")
                }
            }
            RouteType.CUSTOMIZATION -> {
                val customMeta: Class<*> = packet.targetClass
                try {
                    val instance = customMeta.getConstructor().newInstance()
                    // The named method must take (Context, RoutePacket). It receives the caller's
                    // original context, which may be null, not the fallback context.
                    if (packet.targetMethodName != null) {
                        val method: Method = customMeta.getMethod(
                            packet.targetMethodName,
                            Context::class.java,
                            RoutePacket::class.java
                        )
                        method.invoke(instance, context, packet)
                    }
                    return instance
                } catch (ex: java.lang.Exception) {
                    iLog.logE(TAG, ex)
                }
            }
        }
        return null
    }

    private fun buildIntentForActivity(
            currentContext: Context,
            packet: RoutePacket
    ): Intent{
        val intent = Intent(currentContext, packet.targetClass)
        // Bundle extras go in first, so the tradeline and pagetype values put after them overwrite
        // any keys with the same names.
        intent.putExtras(packet.extraBundle)

        // 设置tradeline
        intent.putExtra("tradeline", packet.tradeLine)

        // 设置pagetype
        intent.putExtra("pagetype", packet.pageType)

        val flags = packet.flags
        // Positive flags replace the intent's flags. Zero or negative values leave them untouched.
        if (flags > 0) {
            intent.flags = flags
        }

        // 非Activity，需要主动添加FLAG_ACTIVITY_NEW_TASK标志位
        val isActivityContext = currentContext is Activity
        if (!isActivityContext) {
            // Added after the flags assignment, so that assignment cannot clear it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            iLog.logE(msg = "上下文为application的上下，已做了兼容处理")
        }

        val action = packet.action
        // An empty or null action leaves the intent's action unset.
        if (!TextUtils.isEmpty(action)) {
            intent.action = action
        }

        if (isActivityContext) {
            intent.putExtra("from_activity_name", currentContext.javaClass.name)
        }
        return intent
    }

    fun startActivity(
        context: Context,
        fragment: Fragment?,
        targetIntentArray: Array<Intent>,
        packet: RoutePacket,
        callback: NavigationCallback?
    ) {
        // Exactly one intent allows start-for-result. Several intents go through startActivities,
        // where requestCode is ignored and the last intent ends on top. An empty array starts
        // nothing.
        if (targetIntentArray.size == 1) {
            if (packet.requestCode >= 0) {  // Need start for result
                // A fragment takes precedence, so the result is delivered to the fragment rather
                // than to its activity.
                if (fragment != null) {
                    fragment.startActivityForResult(targetIntentArray[0], packet.requestCode, packet.optionsCompat)
                } else {
                    if (context is Activity) {
                        context.startActivityForResult(targetIntentArray[0], packet.requestCode, packet.optionsCompat)
                    } else {
                        // Nothing is started here, but Arrived is still reported below.
                        iLog.logE(msg = "启动Activity的上下文不是activity的上下文")
                    }
                }
            } else { // 正常情况
                context.startActivity(targetIntentArray[0], packet.optionsCompat)
            }
        } else if (targetIntentArray.size > 1) {// 中间带back页面的场景
            context.startActivities(targetIntentArray, packet.optionsCompat)
        }

        // The transition override needs both animations set (not -1) and an Activity context. It
        // is applied right after the start call.
        if (-1 != packet.enterAnim && -1 != packet.exitAnim && context is Activity) {
            context.overridePendingTransition(packet.enterAnim, packet.exitAnim)
        }

        // The caller is finished only after the start call has been made.
        if (packet.isFinish && context is Activity) {
            context.finish()
        }

        // Arrived is reported once the start call has been issued, in the same order as the other
        // states: local callback, then global.
        if (callback != null) { // Navigation over.
            callback.onStateChange(context, packet, NavigationCallbackState.Arrived)
        }

        val globalCallback = commonNavigationCallback
        if (globalCallback != null) {
            globalCallback.onStateChange(context, packet, NavigationCallbackState.Arrived)
        }
    }

    /**
     * 在主线程当中执行
     */
    fun runInMainThread(runnable: Runnable) {
        val mainLooper = Looper.getMainLooper()

        //非主线程的话，将代码到调度到主线程当中执行
        if (mainLooper.thread != Thread.currentThread()) {
            mHandler?.post(runnable)
        } else {
            runnable.run()
        }
    }

    /**
     * 依赖注入自动赋值
     */
    fun inject(thiz: Any?) {
        // A null target is ignored; otherwise the wiring is delegated to AutoWiredCenter.
        if (thiz != null) {
            AutoWiredCenter.autoWire(thiz)
        }
    }
}
