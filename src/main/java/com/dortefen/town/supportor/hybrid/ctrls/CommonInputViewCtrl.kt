/*
 * Shows and hides a native text-input overlay on a web view when a page sends a "show" or "hide"
 * action, and passes the typed text back to a JavaScript function the page names.
 * dealActionInUIThread casts the parsed bean and hands it to handleInputAction. On "show", that
 * method drops any earlier overlay, builds a new CommonInputView, applies the bean's settings
 * through the setters, attaches the view and registers a listener. The current input view and web
 * view live in fields that the listener reads when it fires, so callbacks always target the latest
 * pair. The setters must run after the view is created, because each one does nothing while
 * commonInputView is null.
 */
package com.dortefen.town.supportor.hybrid.ctrls

import android.text.TextUtils
import android.view.ViewGroup

import com.dortefen.android.hybrid.CommonWebDelegate
import com.dortefen.android.hybrid.external.RegisteredActionCtrl
import com.dortefen.android.web.parse.ActionBean
import com.dortefen.android.web.webview.WubaWebView
import com.dortefen.android.web.webview.WubaWebView.WebPageLoadCallback
import com.dortefen.town.supportor.hybrid.beans.CommonInputViewBean
import com.dortefen.town.supportor.hybrid.parsers.CommonInputViewParser
import com.dortefen.town.supportor.log.TLog
import com.dortefen.views.CommonInputView

class CommonInputViewCtrl(commonWebDelegate: CommonWebDelegate) : RegisteredActionCtrl<ActionBean>(commonWebDelegate) {
    val webDelegate = commonWebDelegate
    private var commonInputView: CommonInputView? = null
    /**
     * First argument passed to the page callback: "1" when the view hides with content still
     * typed, "0" when send is pressed.
     */
    private val eventTypeClose = "1"
    private val eventTypeSend = "0"
    private var wubaWebView: WubaWebView? = null
    /**
     * The cast holds because getActionParserClass returns CommonInputViewParser for every action,
     * so the parsed bean is a CommonInputViewBean.
     */
    override fun dealActionInUIThread(actionBean: ActionBean?, webView: WubaWebView, webPageLoadCallBack: WebPageLoadCallback) {
        handleInputAction(actionBean as CommonInputViewBean?, webView, webPageLoadCallBack)
    }

    override fun getActionParserClass(action: String): Class<*> = CommonInputViewParser::class.java

    fun handleInputAction(commonInputViewBean: CommonInputViewBean?, wubaWebView: WubaWebView, webPageLoadCallBack: WebPageLoadCallback) {
        // With no fragment or activity, the action is dropped without logging.
        val activity = webDelegate.fragment?.activity ?: return
        if (commonInputViewBean != null) {
            try {
                if (TextUtils.equals(commonInputViewBean.operationType, "show")) {
                    // Removes the old overlay from the web view stored by the previous "show"
                    // before the field is replaced, so repeated "show" actions do not stack
                    // overlays.
                    detachInputView(this.wubaWebView)
                    this.commonInputView = CommonInputView(activity, true)
                    this.wubaWebView = wubaWebView
                    // The callback name is captured at show time; if it is null or empty, both
                    // listener methods return without doing anything.
                    val jsCallback: String? = commonInputViewBean.callback
                    setMaxTextLength(commonInputViewBean.maxTextLength)
                    setSendButtonText(commonInputViewBean.sendText)
                    setInitEditText(commonInputViewBean.initText)
                    setEditHintText(commonInputViewBean.hintText)
                    setNeedCloseAfterSend(commonInputViewBean.hideAfterSend)
                    setSendButtonEnableTextColor(commonInputViewBean.sendTextEnableColor)
                    setSendButtonUnableTextColor(commonInputViewBean.sendTextUnableColor)
                    val inputView = commonInputView
                    if (inputView != null) {
                        attachInputView(wubaWebView)
                        inputView.setOnCommonInputViewEventListener(object : CommonInputView.CommonInputViewEventListener {
                            override fun onHideViewWhenHasContent(answerContent: String?) {
                                if (TextUtils.isEmpty(jsCallback)) {
                                    return
                                }
                                val webView = this@CommonInputViewCtrl.wubaWebView
                                if (webView != null) {
                                    // Example: with callback "onInput" and content it's, this
                                    // loads javascript:onInput('1','it\'s'). Null content
                                    // concatenates as the text null.
                                    webView.loadDirect("javascript:" + jsCallback + "('" + eventTypeClose + "','" + escapeJsString(answerContent) + "')")
                                }
                                val currentInputView = this@CommonInputViewCtrl.commonInputView
                                if (currentInputView != null) {
                                    currentInputView.clearInput()
                                }
                            }

                            override fun onSendButtonClicked(answerContent: String?, needCloseAfterSend: Boolean) {
                                if (TextUtils.isEmpty(jsCallback)) {
                                    return
                                }
                                // Clearing before the call is harmless because the content was
                                // already passed in as answerContent.
                                val currentInputView = this@CommonInputViewCtrl.commonInputView
                                if (currentInputView != null) {
                                    currentInputView.clearInput()
                                }
                                val webView = this@CommonInputViewCtrl.wubaWebView
                                if (webView != null) {
                                    webView.loadDirect("javascript:" + jsCallback + "('" + eventTypeSend + "','" + escapeJsString(answerContent) + "')")
                                }
                                // This only dismisses the view; the overlay stays attached to the
                                // web view until a later "show" or "hide" detaches it.
                                if (needCloseAfterSend) {
                                    val closingInputView = this@CommonInputViewCtrl.commonInputView
                                    if (closingInputView != null) {
                                        closingInputView.dismiss()
                                    }
                                }
                            }
                        })
                    }
                }
                if (TextUtils.equals(commonInputViewBean.operationType, "hide")) {
                    // After "hide", the fields still point at the dismissed view and its web view.
                    detachInputView(this.wubaWebView)
                }
            } catch (e: Exception) {
                // Any exception thrown while building or configuring the view is logged, not
                // rethrown.
                TLog.e(e)
            }
        }
    }

    // Escapes text for use inside a single-quoted JavaScript string literal.
    private fun escapeJsString(text: String?): String? = text
        ?.replace("\\", "\\\\")
        ?.replace("'", "\\'")
        ?.replace("\n", "\\n")
        ?.replace("\r", "\\r")
        ?.replace("\u2028", "\\u2028")
        ?.replace("\u2029", "\\u2029")

    fun attachInputView(wubaWebView: WubaWebView?) {
        // A view that already has a parent cannot be added to another one, so it is first removed
        // from wherever it sits.
        commonInputView?.parent?.let {
            (it as ViewGroup).removeView(commonInputView)
        }
        val inputView = this.commonInputView
        if (inputView != null && wubaWebView != null) {
            wubaWebView.addOverlayView(inputView)
            // show runs now and again after 500 ms.
            inputView.show()
            // Give the view time to be laid out before bringing up the keyboard.
            inputView.postDelayed(Runnable {
                // Reads the field when the delay ends, so if a newer "show" has replaced the view,
                // that newer view is the one shown.
                val currentInputView = commonInputView
                if (currentInputView != null) {
                    currentInputView.show()
                }
            }, 500)
        }
    }

    fun detachInputView(wubaWebView: WubaWebView?) {
        // If the web view is null, the input view is still dismissed but stays in whatever parent
        // it has.
        this.commonInputView?.let {
            wubaWebView?.removeOverlayView(it)
            it.dismiss()
        }
    }

    /**
     * This and the setters below do nothing until handleInputAction has created commonInputView.
     */
    fun setMaxTextLength(textLength: Int) {
        this.commonInputView?.setMaxInputLength(textLength)
    }

    fun setSendButtonText(text: String) {
        this.commonInputView?.setSendButtonText(text)
    }

    fun setSendButtonEnableTextColor(color: String) {
        this.commonInputView?.setSendButtonEnableTextColor(color)
    }

    fun setSendButtonUnableTextColor(color: String) {
        this.commonInputView?.setSendButtonUnableTextColor(color)
    }

    fun setInitEditText(text: String) {
        this.commonInputView?.setInitEditText(text)
    }

    fun setEditHintText(text: String) {
        this.commonInputView?.setEditHintText(text)
    }

    fun setNeedCloseAfterSend(needClose: Boolean) {
        this.commonInputView?.setNeedCloseAfterSend(needClose)
    }
}
