/*
 * Holds the parsed login-state action: the name of the JS function to call back, with `check()`
 * and `help()` both returning null.
 */
package com.dortefen.star.client.hybrid.loginevent

import androidx.annotation.Keep
import com.dortefen.android.web.parse.ActionBean

/**
 * 自上而下的提供登录事件的接口
 **/
@Keep
class ObserveLoginState : ActionBean(LoginEventConstants.ACTION_LOGIN_STATE) {
    /**
     * JS回调函数名称, 回调参数：1：已登录，0：未登录
     */
    var callback: String? = null

    override fun check(): WebActionErr? {
        return null
    }

    override fun help(): String? {
        return null
    }
}
