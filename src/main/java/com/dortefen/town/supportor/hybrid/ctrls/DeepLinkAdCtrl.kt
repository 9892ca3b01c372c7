/*
 * Sends the app to a target named by a web page action. dealActionInUIThread casts the parsed
 * DeepLinkAdBean and passes it on, and handleDeepLinkAd calls TransferHandler.jump with the web
 * view's context and the bean's jumpAction.
 */
package com.dortefen.town.supportor.hybrid.ctrls

import android.text.TextUtils

import com.dortefen.android.hybrid.CommonWebDelegate
import com.dortefen.android.hybrid.external.RegisteredActionCtrl
import com.dortefen.android.web.parse.ActionBean
import com.dortefen.android.web.webview.WubaWebView
import com.dortefen.android.web.webview.WubaWebView.WebPageLoadCallback
import com.dortefen.lib.transfer.TransferHandler
import com.dortefen.town.supportor.hybrid.beans.DeepLinkAdBean
import com.dortefen.town.supportor.hybrid.parsers.DeepLinkAdParser

class DeepLinkAdCtrl(commonWebDelegate: CommonWebDelegate) : RegisteredActionCtrl<ActionBean>(commonWebDelegate) {
    val webDelegate = commonWebDelegate
    override fun dealActionInUIThread(actionBean: ActionBean?, wubaWebView: WubaWebView, webPageLoadCallBack: WebPageLoadCallback) {
        handleDeepLinkAd(actionBean as DeepLinkAdBean?, wubaWebView, webPageLoadCallBack)
    }

    override fun getActionParserClass(str: String?): Class<*> = DeepLinkAdParser::class.java

    fun handleDeepLinkAd(deepLinkAdBean: DeepLinkAdBean?, wubaWebView: WubaWebView?, webPageLoadCallBack: WebPageLoadCallback?) {
        // TextUtils.isEmpty is true for null, so a missing bean or jumpAction does nothing; a null
        // web view also skips the jump.
        if (!TextUtils.isEmpty(deepLinkAdBean?.jumpAction)) {
            wubaWebView?.let {
                TransferHandler.jump(it.context, deepLinkAdBean?.jumpAction)
            }
        }
    }
}
