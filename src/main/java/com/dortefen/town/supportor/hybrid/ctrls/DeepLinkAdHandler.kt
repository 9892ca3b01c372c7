/*
 * Handles a web page action that opens a jump target. The parsed DeepLinkAdBean's jumpAction is
 * passed, together with the web view's context, to TransferHandler.handle.
 */
package com.dortefen.town.supportor.hybrid.ctrls

import android.text.TextUtils
import com.dortefen.android.hybrid.HybridPageHost
import com.dortefen.android.hybrid.ui.WebActionHandler
import com.dortefen.android.web.parse.ActionBean
import com.dortefen.android.web.webview.WubaWebView
import com.dortefen.lib.transfer.TransferHandler
import com.dortefen.town.supportor.hybrid.beans.DeepLinkAdBean
import com.dortefen.town.supportor.hybrid.parsers.DeepLinkAdParser

class DeepLinkAdHandler(val delegate: HybridPageHost) : WebActionHandler<ActionBean>(delegate) {

    override fun dealActionInUIThread(actionBean: ActionBean?, wubaWebView: WubaWebView, webPageLoadCallback: WubaWebView.WebPageLoadCallback) {
        handleDeepLink(actionBean as DeepLinkAdBean?, wubaWebView, webPageLoadCallback)
    }

    /**
     * The same parser is returned for every action name, including null.
     */
    override fun getActionParserClass(action: String?): Class<*> = DeepLinkAdParser::class.java

    /**
     * Nothing happens when the bean is null, when jumpAction is empty, or when the web view is
     * null. The page load callback is not used.
     */
    fun handleDeepLink(bean: DeepLinkAdBean?, wubaWebView: WubaWebView?, webPageLoadCallback: WubaWebView.WebPageLoadCallback?) {
        if (!TextUtils.isEmpty(bean?.jumpAction)) {
            wubaWebView?.let { TransferHandler.handle(it.context, bean?.jumpAction) }
        }
    }
}
