/*
 * Bridges a web page's request to watch login state: the parsed action bean supplies a JavaScript
 * callback name, and an observer on the login view model's live data calls that function with 1 or
 * 0 whenever the login result changes. callbackObservers records each registered callback name so
 * that one controller observes a given name at most once. The observer is bound to the fragment's
 * lifecycle, so LiveData stops delivering to it when the fragment is destroyed. The map is cleared
 * in onDestroy.
 */
package com.dortefen.star.client.hybrid.loginevent

import com.dortefen.android.hybrid.CommonWebDelegate
import com.dortefen.android.hybrid.external.RegisteredActionCtrl
import com.dortefen.android.web.parse.ActionBean
import com.dortefen.android.web.webview.ActionDispatcher
import com.dortefen.android.web.webview.WubaWebView
import com.dortefen.commons.log.LOGGER
import com.dortefen.star.client.getViewModel
import com.dortefen.town.login.event.LoginEvent
import com.dortefen.town.login.model.UserSession
import com.dortefen.town.login.model.LoginViewModel

class ObserveLoginEventCtrl(delegate: CommonWebDelegate) : RegisteredActionCtrl(delegate) {

    /**
     * Keyed by callback name. The shown code writes an entry before observing, checks for
     * duplicates and clears the map on destroy.
     */
    private val callbackObservers = HashMap<String, androidx.lifecycle.Observer<Boolean>>()

    override fun dealActionInUIThread(
        bean: ActionBean?, view: WubaWebView?, back: WubaWebView.WebPageLoadCallback?
    ) {
        // getActionParserClass returns the same parser for every action name, so the bean is
        // expected to be an ObserveLoginState. A null bean passes this cast, and observeLoginState
        // then returns early.
        observeLoginState(bean as ObserveLoginState?, view, back)
    }

    override fun getActionParserClass(s: String?): Class<*> = ObserveLoginStateParser::class.java

    fun observeLoginState(
        observeLoginStateBean: ObserveLoginState?,
        webView: WubaWebView?,
        mWebPageLoadCallBack: WubaWebView.WebPageLoadCallback?
    ) {
        // The method returns without effect if the web view is missing, the callback is absent or
        // not a valid callback name, there is no fragment, or the name is already registered.
        webView ?: return
        val callback = observeLoginStateBean?.callback?.takeIf { ActionDispatcher.isCallbackName(it) } ?: return
        val fragment = fragment() ?: return
        if (callbackObservers.containsKey(callback)) return

        val viewModel = getViewModel(LoginViewModel::class.java)
        val observer = object : androidx.lifecycle.Observer<Boolean> {
            override fun onChanged(loginState: Boolean?) {
                notifyLoginState(loginState!!)
            }

            private fun notifyLoginState(loginState: Boolean) {
                LOGGER.d("ObserveLoginEventCtrl", "loginStateChanged; loginState=$loginState")
                if (loginState) {
                    // For example, a callback named onLogin loads javascript:onLogin(1) into the
                    // page.
                    webView.directLoadUrl("javascript:${callback}($STATE_LOGGED_IN)")
                } else {
                    webView.directLoadUrl("javascript:${callback}($STATE_LOGGED_OUT)")
                }
            }

        }
        // Records the name before observing, so a repeat request for the same callback stops at
        // the duplicate check above.
        callbackObservers[callback] = observer
        // If the live data already holds a value, LiveData delivers it once the fragment is
        // active, so the page receives the current state straight away.
        viewModel.loginResultLiveData.observe(fragment, observer)
    }

    override fun onDestroy() {
        callbackObservers.clear()
        super.onDestroy()
    }

    private fun compareLoginEvents(oldEvent: LoginEvent?, newEvent: LoginEvent?): Int? {
        newEvent ?: return null
        if (oldEvent == null) {
            val loginUserInfo = UserSession.getInstance()
            if (!loginUserInfo.isLogin()) return null
        }
        return when {
            (oldEvent == null || oldEvent.type != 1) && newEvent.type == 1 -> STATE_LOGGED_OUT
            (oldEvent == null || oldEvent.type == 1) && newEvent.type != 1 -> STATE_LOGGED_IN
            else -> null
        }
    }
}
