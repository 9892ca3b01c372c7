/*
 * Relays login-state changes from the native side to a web page. When the page sends the
 * login-state action, the handler checks the callback name, then registers one `Observer` on the
 * `LoginViewModel` login LiveData, tied to the host fragment's lifecycle. On each change the
 * observer runs the page's JS function with 1 or 0. The `observers` map, keyed by function name,
 * keeps a second request for the same name from adding another observer; `onDestroy` empties it.
 */
package com.dortefen.star.client.hybrid.loginevent

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.dortefen.android.hybrid.HybridPageHost
import com.dortefen.android.hybrid.ui.WebActionHandler
import com.dortefen.android.web.parse.ActionBean
import com.dortefen.android.web.webview.ActionDispatcher
import com.dortefen.android.web.webview.WubaWebView
import com.dortefen.commons.log.LOGGER
import com.dortefen.star.client.getViewModel
import com.dortefen.town.login.event.LoginEvent
import com.dortefen.town.login.model.LoginViewModel
import com.dortefen.town.login.model.UserSession
import com.dortefen.town.supportor.NonStickyLiveData

/**
 * 自上而下的提供登录事件的接口, 登录态变化时通知到H5
 **/
class ObserveLoginStateHandler(delegate: HybridPageHost) : WebActionHandler<ActionBean>(delegate) {

    /**
     * Keyed by JS function name, so each callback name gets at most one observer while this
     * handler lives.
     */
    private val observers = HashMap<String, Observer<Boolean>>()

    override fun dealActionInUIThread(
            bean: ActionBean?,
            view: WubaWebView?,
            callback: WubaWebView.WebPageLoadCallback?
    ) {
        observeLoginState(bean as ObserveLoginState?, view, callback)

    }

    /**
     * The same parser class is returned whatever the action name, so every action routed here is
     * parsed into `ObserveLoginState`.
     */
    override fun getActionParserClass(actionName: String?): Class<*> {
        return ObserveLoginStateParser::class.java
    }

    fun observeLoginState(state: ObserveLoginState?, view: WubaWebView?, pageCallback: WubaWebView.WebPageLoadCallback?) {
        if (view == null) return
        // A null bean, a missing callback or a name rejected by `isCallbackName` ends the call
        // with nothing registered.
        val jsFunction = state?.callback?.takeIf { ActionDispatcher.isCallbackName(it) } ?: return

        // LiveData observation needs a lifecycle owner, so without a host fragment no observer is
        // added and the request is dropped.
        val fragment: Fragment? = fragment()
        if (fragment != null) {
            // Repeat requests with the same function name return here, so the page is not called
            // twice for one change.
            if (observers.containsKey(jsFunction)) {
                return
            }
            val loginData: NonStickyLiveData<Boolean> = getViewModel(LoginViewModel::class.java).loginResultLiveData
            // 收到登录态更新事件
            val observer = object : Observer<Boolean> {
                override fun onChanged(loginState: Boolean) {
                    sendLoginState(loginState)
                }

                fun sendLoginState(loginState: Boolean) {
                    LOGGER.d("ObserveLoginEventCtrl", "loginStateChanged; loginState=$loginState")
                    if (loginState) {
                        // For example, a callback named onLogin and a true state load
                        // "javascript:onLogin(1)"; false gives "javascript:onLogin(0)".
                        view.loadDirect("javascript:" + jsFunction + "(" + LoginEventConstants.STATE_LOGGED_IN + ")")
                    } else {
                        view.loadDirect("javascript:" + jsFunction + "(" + LoginEventConstants.STATE_LOGGED_OUT + ")")
                    }
                }
            }
            // The name is recorded before observing, so the duplicate check above sees it on the
            // next request.
            observers.put(jsFunction, observer)
            loginData.observe(fragment, observer)
        }
    }

    override fun onDestroy() {
        observers.clear()
        super.onDestroy()
    }

    /**
     * 比较两次登录事件：first 为空或为 1 而 second 不为 1 时返回 1，
     * first 为空或不为 1 而 second 为 1 时返回 0，其余返回 null；first 为空且未登录时返回 null
     */
    private fun compareLoginPriority(first: LoginEvent?, second: LoginEvent?): Int? {
        if (second == null) {
            return null
        }
        if (first == null) {
            val userSession = UserSession.getInstance()
            if (!userSession.isLogin()) {
                return null
            }
        }
        // Example: first is null with a logged-in session and second.loginStates is 2, so this
        // branch returns 1; if second.loginStates were 1, the next branch would return 0.
        if ((first == null || first.loginStates == 1)
                && second.loginStates != 1) {
            return 1
        } else if ((first == null || first.loginStates != 1)
                && second.loginStates == 1) {
            return 0
        }
        return null
    }

}
