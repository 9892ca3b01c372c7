/*
 * Declares the login contract: Context-based login-state and profile queries, starting the login
 * screen, logout, phone-code, phone and password login requests, and Activity-based bind-status
 * checks. Two NonStickyLiveData<LoginBean> streams are exposed for login and logout completion,
 * and most request methods return nothing.
 */
package com.jalledor.platform.service.login

import android.app.Activity
import android.content.Context

import com.dortefen.town.supportor.NonStickyLiveData

interface ILoginService {
    fun isLogin(context: Context?): Boolean
    fun startLoginActivity(context: Context?, strFrom: String?): Boolean
    fun startLoginActivity(context: Context?,strFrom: String?, strPname: String?): Boolean
    fun logoutAccount(context: Context?)
    /**
     * These getters return non-null String, so an implementation must return some value rather
     * than null when there is no user.
     */
    fun getUserID(context: Context?): String
    fun getUserName(context: Context?): String
    fun isWeChatBound(context: Context?): Boolean
    fun getUserPhone(context: Context?): String
    fun getUserHeaderImageUrl(context: Context?): String
    fun getTicket(
        context: Context?,
        pname: String?,
        ticket: String?
    ): String
    fun getNickname(context: Context?): String
    fun requestUserInfo(context: Context?)
    /**
     * The LoginBean carried here holds isLoginSuccess, isLogoutSuccess and from.
     */
    fun getLoginFinishLiveData(): NonStickyLiveData<LoginBean>
    fun getLogoutFinishLiveData(): NonStickyLiveData<LoginBean>

    fun doGetUserIDOperate(context: Context?): String
    fun doGetWXBindStatOperate(activity: Activity?)
    fun doGetPhoneBindStatOperate(activity: Activity?)
    fun doGetQQBindStatOperate(activity: Activity?)

    fun requestPhoneCodeForLogin(activity: Activity?, et_phone: String?)
    fun requestLoginWithPhone(activity: Activity?, et_phone: String?, auth: String?, ec_json: String?)
    fun requestLoginWithAccountPassword(activity: Activity?, et_phone: String?, pwd: String?): Boolean
}
