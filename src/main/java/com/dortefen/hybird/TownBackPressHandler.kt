/*
 * Decides what a back press does in a hybrid web page by trying handlers in a fixed order. The
 * order is the left-button settings and callback, then the device_event go-back hook, then the web
 * view's own history, and last a back protocol from the jump bean. Before that, any loadingbar
 * action's loading layer is hidden. Each step that handles the press returns false, and true comes
 * back only when none did. When the page cannot step back, the web view is destroyed and a
 * push-source back event may be logged.
 */
package com.dortefen.hybird

import android.app.Activity
import android.net.Uri
import android.text.TextUtils

import com.dortefen.actionlog.client.ActionLogUtils
import com.dortefen.android.hybrid.CommonWebDelegate
import com.dortefen.android.hybrid.WebPageJumpBean
import com.dortefen.android.hybrid.action.deviceevent.CommonDeviceEventCtrl
import com.dortefen.android.hybrid.external.IBackPressHandler
import com.dortefen.android.web.webview.WubaWebView
import com.dortefen.hybrid.action.LoadingBarAction
import com.dortefen.hybrid.leftbtn.LeftBtnActionHandler
import com.dortefen.lib.transfer.TransferHandler

/**
 * Web页面返回处理器，返回时会提交push页面返回的统计埋点
 * **/
class TownBackPressHandler : IBackPressHandler {

    override fun handleBackPress(isBack: Boolean, delegate: CommonWebDelegate?): Boolean {
        // Without a delegate or its web view no handler can run, so the press is reported as not
        // consumed.
        delegate ?: return true
        val webView = delegate.webView ?: return true
        // 移除loading层。
        val loadingBarCtrl = delegate.findActionCtrl("loadingbar")
        if (loadingBarCtrl is LoadingBarAction) {
            loadingBarCtrl.hideLoading(webView)
        }
        val eventCtrl = delegate.findActionCtrl("device_event") as? CommonDeviceEventCtrl
        val leftBtnCtrl = delegate.findActionCtrl("set_left_btn") as? LeftBtnActionHandler
        if (leftBtnCtrl?.leftBtnBean != null) {
            // Whenever a left-button bean is set, the device_event controller gets clearGoBack
            // before its execGoback check further down.
            eventCtrl?.clearGoBack()
            val backBean = leftBtnCtrl.leftBtnBean!!.back

            // Example: visible=false with deviceBackEnabled=false returns false here, so the press
            // is swallowed with no callback, history step or destroy.
            if (!backBean.visible && !backBean.deviceBackEnabled) {
                return false
            }
            // A non-key back call reaches the left button only when deviceBackEnabled is set.
            if (!isBack && !backBean.deviceBackEnabled) {
                return false
            }
            // 如果左部按钮消费返回事件
            if (leftBtnCtrl.executeBackCallback(webView, isBack)) {
                return false
            }
        }
        if ((eventCtrl != null) && eventCtrl.execGoback(webView)) {
            return false
        }
        // goBackOrDestroy either steps back in web history (true) or destroys the web view
        // (false); on false the code continues with the view already destroyed.
        if (goBackOrDestroy(webView, delegate.pageJumpBean)) {
            return false
        }
        // The activity comes from the delegate's fragment and may be null, which skips both the
        // push log and the back protocol.
        val activity = delegate.fragment?.activity
        this.logPushBack(activity)
        val jumpBean = delegate.pageJumpBean
        // 无web历史记录可返回，并且协议设置了返回地址，则使用协议返回地址
        val backProtocol = jumpBean?.backProtocol
        // The activity is finished only when the back protocol is non-empty and
        // TransferHandler.jump reports success; a failed jump falls through to return true.
        if (!TextUtils.isEmpty(backProtocol) && activity != null
                && TransferHandler.jump(activity, Uri.parse(backProtocol))) {
            activity.finish()
            return false
        }
        return true
    }

    /**
     * 页面返回或者 destroy
     * @param webView WubaWebView
     * @param jumpBean WebPageJumpBean
     * @return boolean true 表示网页已返回上一页
     */
    private fun goBackOrDestroy(webView: WubaWebView, jumpBean: WebPageJumpBean?): Boolean {
        //如果销毁了就并且jumpBean为空则恢复webview的后台状态再销毁
        webView.stopLoading()
        // Without a jump bean there is no history rule, so a shown loading layer is hidden and
        // the view destroyed.
        if (jumpBean == null) {
            if (webView.isLoadingShown) {
                webView.hideLoading()
            }
            webView.destory()
            return false
        }
        val notMatchUrl = !TextUtils.equals(webView.currentUrl, webView.url)
        // All three must hold to step back: history exists, isBackToRoot is false and the two URLs
        // differ. For example, isBackToRoot=true destroys the view even when history exists.
        if (webView.canGoBack() && !jumpBean.isBackToRoot && notMatchUrl) {
            //当url和当前url匹配时直接销毁页面，否则返回。
            webView.goBack()
            return true
        }
        webView.destory()
        return false
    }

    /**
     * Logs a pushmessage/back action only for activities whose intent has source equal to push,
     * taking pushId, cateid and pushsource from the intent. A null cateid is sent as an empty
     * string, while the other two are passed as they are.
     */
    private fun logPushBack(activity: Activity?) {
        var pushTransId: String?
        var cateid: String?
        var src: String?
        activity ?: return
        val receivedIntent = activity.intent?:return
        if ("push" == receivedIntent.getStringExtra("source")) {
            pushTransId = receivedIntent.getStringExtra("pushId")
            cateid = receivedIntent.getStringExtra("cateid")
            src = receivedIntent.getStringExtra("pushsource")
            ActionLogUtils.writeActionLogNC(activity, "pushmessage", "back", src, pushTransId, cateid ?: "")
        }
    }
}
