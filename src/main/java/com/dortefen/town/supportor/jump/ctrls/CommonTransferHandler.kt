/*
 * Handles a hybrid transfer action by passing the parsed bean's jumpProtocol to
 * TransferHandler.handle. The host fragment's activity is used as the context.
 */
package com.dortefen.town.supportor.jump.ctrls

import com.dortefen.android.hybrid.HybridPageHost
import com.dortefen.android.hybrid.ui.WebActionHandler
import com.dortefen.android.web.parse.ActionBean
import com.dortefen.android.web.webview.WubaWebView
import com.dortefen.hybrid.beans.CommonTransferBean
import com.dortefen.hybrid.parse.TransferParser2
import com.dortefen.lib.transfer.TransferHandler

class CommonTransferHandler(delegate: HybridPageHost) : WebActionHandler<ActionBean>(delegate) {

    override fun dealActionInUIThread(actionBean: ActionBean?, wubaWebView: WubaWebView, webPageLoadCallback: WubaWebView.WebPageLoadCallback) {
        handleTransfer(actionBean as CommonTransferBean?, wubaWebView, webPageLoadCallback)
    }

    override fun getActionParserClass(action: String?): Class<*> = TransferParser2::class.java

    /**
     * Does nothing when fragment() or its activity is null. Unlike DeepLinkAdHandler, it does not
     * check for an empty protocol, so a null bean passes a null protocol.
     */
    fun handleTransfer(bean: CommonTransferBean?, wubaWebView: WubaWebView?, webPageLoadCallback: WubaWebView.WebPageLoadCallback?) {
        fragment()?.activity?.let {
            TransferHandler.handle(it, bean?.jumpProtocol)
        }
    }

}
