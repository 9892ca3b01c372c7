package com.dortefen.town.supportor.jump.ctrls

import com.dortefen.android.hybrid.CommonWebDelegate
import com.dortefen.android.hybrid.external.RegisteredActionCtrl
import com.dortefen.android.web.parse.ActionBean
import com.dortefen.android.web.webview.WubaWebView
import com.dortefen.hybrid.beans.CommonTransferBean
import com.dortefen.hybrid.parsers.CommonTransferParser
import com.dortefen.lib.transfer.PageTransferManager

class WbuCommonTransferCtrl(commonWebDelegate: CommonWebDelegate) : RegisteredActionCtrl(commonWebDelegate) {
    override fun dealActionInUIThread(actionBean: ActionBean?, wubaWebView: WubaWebView?, webPageLoadCallBack: WubaWebView.WebPageLoadCallBack?) {
        // The cast holds as long as getActionParserClass keeps returning CommonTransferParser, so
        // the bean is a CommonTransferBean or null.
        transfer(actionBean as CommonTransferBean?, wubaWebView, webPageLoadCallBack)
    }

    override fun getActionParserClass(action: String?): Class<*> {
        return CommonTransferParser::class.java
    }

    fun transfer(commonTransferBean: CommonTransferBean?, wubaWebView: WubaWebView?, webPageLoadCallBack: WubaWebView.WebPageLoadCallBack?) {
        // Nothing happens once the fragment or its activity is gone. A null bean passes a null
        // protocol to jump.
        fragment()?.activity?.apply {
            PageTransferManager.jump(this, commonTransferBean?.jumpProtocol)
        }
    }
}
