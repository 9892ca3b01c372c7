/*
 * Turns a stream of login events into edge-triggered results: an observer attached forever in init
 * compares each new event with the one before it. It posts true to loginResultLiveData when
 * loginStates becomes 1, false when it leaves 1, and nothing when the state stays on the same
 * side.
 */
package com.dortefen.town.login.model

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.Observer
import com.dortefen.commons.log.LOGGER
import com.dortefen.town.login.event.LoginEvent
import com.dortefen.town.supportor.NonStickyLiveData

/**
 * 与页面生命周期无关
 * <p>
 * loginStates: 1登录成功
 */
class LoginViewModel(application: Application): AndroidViewModel(application) {

    val loginStateLiveData = NonStickyLiveData<LoginEvent>()
    val loginResultLiveData = NonStickyLiveData<Boolean>()

    init { loginStateLiveData.observeForever(LoginStateObserver()) }

    private inner class LoginStateObserver : Observer<LoginEvent?> {
        override fun onChanged(current: LoginEvent?) {
            handleLoginState(current)
        }

        fun handleLoginState(current: LoginEvent?) {
            val last = loginStateLiveData.previousValue
            val loginState = computeLoginResult(last, current)
            LOGGER.d("LoginViewModel", "loginStateChanged; current=$current, last=$last, loginState=$loginState")
            if (loginState != null) {
                loginResultLiveData.postValue(loginState)
            }
        }
        
        private fun computeLoginResult(last: LoginEvent?, current: LoginEvent?): Boolean? {
            if (current == null) {
                return null
            }
            // Example: last 0 and current 1 give true, last 1 and current 3 give false, and last 1
            // and current 1 give null. With no previous event, a first event of 1 gives true and
            // any other gives false.
            return when {
                (last == null || last.loginStates != 1) && current.loginStates == 1 -> true
                (last == null || last.loginStates == 1) && current.loginStates != 1 -> false
                else -> null
            }
        }
    }
}
