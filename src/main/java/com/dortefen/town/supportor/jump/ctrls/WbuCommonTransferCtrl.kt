/*
 * Handles a registered web action by parsing it with TransferParser2, then jumping to the bean's
 * jumpProtocol through TransferHandler. The framework takes the parser from getActionParserClass
 * and hands the parsed bean to dealActionInUIThread, which casts it and calls transfer.
 */
package com.dortefen.town.supportor.jump.ctrls

import com.dortefen.android.hybrid.CommonWebDelegate
import com.dortefen.android.hybrid.external.RegisteredActionCtrl
import com.dortefen.android.web.parse.ActionBean
import com.dortefen.android.web.webview.WubaWebView
import com.dortefen.hybrid.beans.CommonTransferBean
import com.dortefen.hybrid.parse.TransferParser2
import com.dortefen.lib.transfer.TransferHandler

class WbuCommonTransferCtrl(commonWebDelegate: CommonWebDelegate) : RegisteredActionCtrl<ActionBean>(commonWebDelegate) {
    override fun dealActionInUIThread(actionBean: ActionBean?, wubaWebView: WubaWebView?, webPageLoadCallBack: WubaWebView.WebPageLoadCallback?) {
        // The cast holds as long as getActionParserClass keeps returning TransferParser2, so
        // the bean is a CommonTransferBean or null.
        transfer(actionBean as CommonTransferBean?, wubaWebView, webPageLoadCallBack)
    }

    /**
     * The action name is ignored, so every action routed here is parsed the same way.
     */
    override fun getActionParserClass(action: String?): Class<*> {
        return TransferParser2::class.java
    }

    fun transfer(commonTransferBean: CommonTransferBean?, wubaWebView: WubaWebView?, webPageLoadCallBack: WubaWebView.WebPageLoadCallback?) {
        // The jump is skipped when fragment() or its activity is null; a null bean still reaches
        // jump with a null protocol.
        fragment()?.activity?.apply {
            TransferHandler.jump(this, commonTransferBean?.jumpProtocol)
        }
    }
}
