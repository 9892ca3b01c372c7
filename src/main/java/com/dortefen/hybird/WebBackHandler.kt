/*
 * Decides what a hybrid page's back action does by trying a fixed chain on the host: hide the
 * loading bar, run the custom left button's back callback, run the device-event goback, step the
 * WebView back, then open the page's back protocol and finish the activity. onBack returns false
 * as soon as a step takes the back, and true when none does, including when the host or its
 * WebView is missing. When handleBack does not go back, it destroys the WebView, so by the
 * protocol step the view is already destroyed.
 */
package com.dortefen.hybird

import android.app.Activity
import android.net.Uri
import android.text.TextUtils

import com.dortefen.actionlog.client.ActionLogUtils
import com.dortefen.android.hybrid.WebPageConfig
import com.dortefen.android.hybrid.HybridPageHost
import com.dortefen.android.hybrid.action.deviceevent.CommonDeviceEventCtrl
import com.dortefen.android.hybrid.ui.BackHandler
import com.dortefen.android.web.webview.WubaWebView
import com.dortefen.hybrid.action.LoadingBarAction
import com.dortefen.hybrid.leftbtn.LeftBtnActionHandler
import com.dortefen.lib.transfer.TransferHandler

/**
 * 此处除了处理webview的后退（goback、）,还包味各种事件的处理：
 * <br></br>1. loadingbar
 * <br></br>2. device事件的GoBack
 * <br></br>3. 自定义左上角按钮及其back
 * <br></br>4. 页面的WEBVIEW后退
 * <br></br>5. 回调关闭当前框架
 * <br></br>6. protocol
 * <br></br>上面6件事，会按照优先级进行处理，只要前面的事件被处理了，则末尾的不再被处理
 */
class WebBackHandler : BackHandler {
    override fun onBack(
        fromDevice: Boolean,
        host: HybridPageHost?
    ): Boolean {
        if (host == null) {
            return true
        }
        val webView = host.webView ?: return true

        // 1、隐藏加载框
        val loadingBarAction =
            host.getParser("loadingbar") as? LoadingBarAction
        // The loading bar is hidden whenever its parser exists, even if no later step takes the
        // back. Like the other parsers it is fetched by name and safe-cast, so a parser of another
        // type counts as absent.
        if (loadingBarAction != null) {
            loadingBarAction.hideLoading(webView)
        }

        // 2、获取device_event对象，执行goback回调
        val deviceEventCtrl =
            host.getParser("device_event") as? CommonDeviceEventCtrl

        // 3、个性化的左上角按钮处理
        val leftButtonAction =
            host.getParser("set_left_btn") as? LeftBtnActionHandler

        // 4. 处理LeftBtnActionHandler
        val leftBtnBean = leftButtonAction?.leftBtnBean
        if (leftButtonAction != null && leftBtnBean != null) {
            if (deviceEventCtrl != null) {
                // Whenever a left-button bean exists, the device-event goback is cleared before
                // this branch decides anything.
                deviceEventCtrl.clearGoBack()
            }
            val back = leftBtnBean.back

            //devicebackenabled这个变量，定义该按钮是否对backkey的相应
            if (back.visible || back.deviceBackEnabled) {
                // Example: with visible=true and deviceBackEnabled=false, a device back key runs
                // the callback, while a non-device back returns false without it. With both flags
                // false, the back is swallowed at the outer else.
                if (fromDevice || back.deviceBackEnabled) {
                    // Only a callback that reports true ends the chain here; otherwise control
                    // falls through to the device-event and WebView steps.
                    if (leftButtonAction.executeBackCallback(webView, fromDevice)) {
                        return false
                    }
                } else {
                    return false
                }
            } else {
                return false
            }
        }

        // 5、处理device手势事件
        if (deviceEventCtrl != null) {
            if (deviceEventCtrl.execGoback(webView)) {
                return false
            }
        }

        // 6、处理webview后退
        if (handleBack(webView, host.pageConfig)) {
            return false
        }
        // The activity comes from the host fragment, so without a fragment the push log is skipped
        // and the protocol step cannot fire.
        val fragment = host.fragment
        val activity =
            fragment?.activity
        logPushBack(activity)
        // 7、处理protocol
        var backProtocol: String? = null
        val config = host.pageConfig
        if (config != null) {
            backProtocol = config.backProtocol
        }
        // A back protocol counts as handled only when TransferHandler.navigate returns true; the
        // activity is then finished and false returned.
        if (backProtocol != null && !TextUtils.isEmpty(backProtocol)) {
            if (activity != null && TransferHandler.navigate(activity, Uri.parse(backProtocol))
            ) {
                activity.finish()
                return false
            }
        }
        return true
    }

    private fun handleBack(view: WubaWebView, config: WebPageConfig?): Boolean {
        // Loading is stopped on every call, before either branch.
        view.stopLoading()

        // 配置为空时，不进行webview后退
        return if (config == null) {
            // With no config the WebView never goes back: the loading view is hidden and the view
            // destroyed. onBack then finds no back protocol and returns true.
            if (view.isLoadingShown) {
                view.hideLoading()
            }
            view.destory()
            false
        } else {
            // Goes back only when there is history, isBackToRoot is false and currentUrl differs
            // from url. For example, canGoBack true with isBackToRoot true falls through to
            // destory and false.
            if (view.canGoBack() && !config.isBackToRoot && !TextUtils.equals(
                    view.currentUrl,
                    view.url
                )
            ) {
                view.goBack()
                true
            } else {
                view.destory()
                false
            }
        }
    }

    private fun logPushBack(activity: Activity?) {
        if (activity != null) {
            val intent = activity.intent
            // Logs a back action only for activities started with source "push". A missing cateid
            // is sent as an empty string, while pushId and pushsource are passed even when null.
            if (intent != null && "push" == intent.getStringExtra("source")) {
                val pushId = intent.getStringExtra("pushId")
                var cateid = intent.getStringExtra("cateid")
                if (cateid == null) {
                    cateid = ""
                }
                val pushsource = intent.getStringExtra("pushsource")
                ActionLogUtils.writeActionLogNC(
                    activity,
                    "pushmessage",
                    "back",
                    pushsource,
                    pushId,
                    cateid
                )
            }
        }
    }
}
