/*
 * Shows and hides a native input box over a web page when the page asks for it, and reports what
 * the user typed back to the page through a named JS callback. dealActionInUIThread casts the
 * parsed bean and passes it to handleOperation. A "show" request detaches any earlier box, builds
 * a new one, configures it from the bean, adds it as an overlay on the web view and installs a
 * listener. A "hide" request removes the current box. The handler keeps the current box and its
 * web view in fields, and the listener reads those fields when each event fires.
 */
package com.dortefen.town.supportor.hybrid.ctrls

import android.text.TextUtils
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.dortefen.android.hybrid.HybridPageHost
import com.dortefen.android.hybrid.ui.WebActionHandler
import com.dortefen.android.web.parse.ActionBean
import com.dortefen.android.web.webview.WubaWebView
import com.dortefen.town.supportor.hybrid.beans.CommonInputViewBean
import com.dortefen.town.supportor.hybrid.parsers.CommonInputViewParser
import com.dortefen.town.supportor.log.LogUtil2
import com.dortefen.views.CommonInputView

/**
 * One instance tracks at most one input box at a time through the fields below, which show, hide
 * and the listener all read.
 */
class CommonInputHandler(val delegate: HybridPageHost) : WebActionHandler<ActionBean>(delegate) {
    /**
     * Replaced on each "show" and never set back to null, so a later hide dismisses the last box
     * again.
     */
    private var mCommonInputView: CommonInputView? = null // 输入框
    /**
     * Web view the current box was added to; detaching uses it, so the old overlay is removed from
     * the page that holds it even if another web view sends the next action.
     */
    private var mWubaWebView: WubaWebView? = null // WebView

    private val EVENT_TYPE_SEND = "0" // 发送消息
    private val EVENT_TYPE_ClOSE = "1" // 隐藏输入框

    /**
     * Relies on CommonInputViewParser producing a CommonInputViewBean; the cast runs outside the
     * try in handleOperation.
     */
    override fun dealActionInUIThread(actionBean: ActionBean?, wubaWebView: WubaWebView, webPageLoadCallback: WubaWebView.WebPageLoadCallback) {
        handleOperation(actionBean as CommonInputViewBean?, wubaWebView, webPageLoadCallback)
    }

    /**
     * The same parser is used for every action name.
     */
    override fun getActionParserClass(action: String): Class<*> = CommonInputViewParser::class.java

    /**
     * 处理输入招的展示和隐藏
     */
    fun handleOperation(bean: CommonInputViewBean?, wubaWebView: WubaWebView, webPageLoadCallback: WubaWebView.WebPageLoadCallback) {
        // Without a host fragment and activity, the action is dropped without logging.
        val activity = delegate.fragment?.activity ?: return
        try {
            // A null bean, or an operationType other than "show" or "hide", does nothing.
            if (bean != null) {
                // 展示输入框
                if (TextUtils.equals(bean.operationType, "show")) {
                    // Runs before mWubaWebView is overwritten, so the old box leaves the web view
                    // it was attached to.
                    detachInputView(mWubaWebView)
                    mCommonInputView = CommonInputView(activity, true)
                    mWubaWebView = wubaWebView
                    val callback = bean.callback
                    // These setters go through mCommonInputView, so they must run after the new
                    // view is created or they would configure the old one.
                    setMaxInputLength(bean.maxTextLength)
                    setSendButtonText(bean.sendText)
                    setInitEditText(bean.initText)
                    setEditHintText(bean.hintText)
                    setCloseAfterSend(bean.hideAfterSend)
                    setSendButtonEnableTextColor(bean.sendTextEnableColor)
                    setSendButtonUnableTextColor(bean.sendTextUnableColor)

                    mCommonInputView?.let {
                        attachInputView(wubaWebView)

                        // The listener keeps this request's callback name but reads the handler's
                        // fields at event time.
                        it.setOnCommonInputViewEventListener(CommonInputListener(callback, this, activity, wubaWebView))
                    }
                }
                // 隐藏输入框
                if (TextUtils.equals(bean.operationType, "hide")) {
                    detachInputView(mWubaWebView)
                }
            }
        } catch (e: Exception) {
            // Exceptions are logged and swallowed, so a failed show can leave a new box created
            // but not attached.
            LogUtil2.e(e)
        }
    }

    fun attachInputView(wubaWebView: WubaWebView?) {
        // An Android view accepts a single parent, so the box is taken off any current one before
        // being added again.
        mCommonInputView?.let { if (it.parent != null) (it.parent as ViewGroup).removeView(it) }

        mCommonInputView?.let { view ->
            if (wubaWebView != null) {
                wubaWebView.addOverlayView(view)
                view.show()
                // The height is refreshed 500 ms after showing, on whichever box is current then,
                // which may be a newer one if show ran again.
                view.postDelayed(object : Runnable {
                    override fun run() {
                        mCommonInputView?.updateHeight()
                    }

                }, 500)
            }
        }
    }

    fun detachInputView(wubaWebView: WubaWebView?) {
        mCommonInputView?.let {
            // Removing the overlay needs a web view, but dismiss runs either way.
            wubaWebView?.removeOverlayView(it)
            it.dismiss()
        }
    }

    fun setMaxInputLength(it: Int) {
        mCommonInputView?.setMaxInputLength(it)
    }

    fun setSendButtonText(it: String) {
        mCommonInputView?.setSendButtonText(it)
    }

    fun setSendButtonEnableTextColor(it: String) {
        mCommonInputView?.setSendButtonEnableTextColor(it)
    }

    fun setSendButtonUnableTextColor(it: String) {
        mCommonInputView?.setSendButtonUnableTextColor(it)
    }

    fun setInitEditText(it: String) {
        mCommonInputView?.setInitEditText(it)
    }

    fun setEditHintText(it: String) {
        mCommonInputView?.setEditHintText(it)
    }

    fun setCloseAfterSend(it: Boolean) {
        mCommonInputView?.setNeedCloseAfterSend(it)
    }

    class CommonInputListener(private val callback: String?, val handler: CommonInputHandler, val activity: FragmentActivity, val wubaWebView: WubaWebView) : CommonInputView.CommonInputViewEventListener {

        /**
         * Accepts identifiers and dotted paths such as "page.onInput" or "$cb"; "cb()" and "a b"
         * fail, so only a plain name is placed into the script.
         */
        private val callbackNamePattern = Regex("^[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*$")

        override fun onSendButtonClicked(sendText: String?, hideAfterSend: Boolean) {
            // An empty or invalid callback stops here, before clearing, so the typed text stays in
            // the box.
            if (!isCallbackName(callback)) return
            handler.mCommonInputView?.clearInput()
            // escapeJs doubles backslashes first, then escapes quotes and line breaks. For
            // callback "page.cb" and the text it's, this loads javascript:page.cb('0','it\'s'). A
            // null text becomes 'null' through the string template.
            val js = "javascript:$callback('${handler.EVENT_TYPE_SEND}','${escapeJs(sendText)}')"
            handler.mWubaWebView?.loadDirect(js)
            if (hideAfterSend) handler.mCommonInputView?.dismiss()
        }

        override fun onHideViewWhenHasContent(inputContent: String?) {
            if (!isCallbackName(callback)) return

            // Event "1" reports content still in the box when it hides, escaped the same way as on
            // send.
            val js = "javascript:$callback('${handler.EVENT_TYPE_ClOSE}','${escapeJs(inputContent)}')"
            handler.mWubaWebView?.loadDirect(js)
            // The box is cleared only after its content has been reported.
            handler.mCommonInputView?.clearInput()
        }

        /**
         * 回调须为 JS 函数名（可带点号的属性路径）
         */
        private fun isCallbackName(name: String?): Boolean =
            !TextUtils.isEmpty(name) && callbackNamePattern.matches(name!!)

        /**
         * 转义文本，使其可安全放入 JS 单引号字符串
         */
        private fun escapeJs(text: String?): String? = text
            ?.replace("\\", "\\\\")
            ?.replace("'", "\\'")
            ?.replace("\n", "\\n")
            ?.replace("\r", "\\r")
            ?.replace("\u2028", "\\u2028")
            ?.replace("\u2029", "\\u2029")

    }
}
