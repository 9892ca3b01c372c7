/*
 * Drives the personal-center header. The views are looked up once in init, and bindPersonalInfo
 * re-reads UserSession on every call to choose between filled-in and default content. For a
 * logged-in user, each field takes the first non-empty value from the PersonalInfoBean header,
 * then the login SDK user info, then a resource default. A logged-in session with no header bean
 * is logged out and shown as logged out.
 */
package com.dortefen.star.client.center.personal

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.dortefen.ApplicationHolder
import com.dortefen.commons.picture.fresco.utils.UriUtil
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView
import com.dortefen.loginsdk.model.LoginSDKBean
import com.dortefen.star.client.R
import com.dortefen.star.client.center.personal.bean.PersonalInfoBean
import com.dortefen.star.client.center.personal.bean.PersonalInfoHeaderBean
import com.dortefen.town.login.model.UserSession
import com.dortefen.trade.api.transfer.JumpMiddleActivity
import com.dortefen.wbrouter.core.WBRouter
import com.dortefen.wmda.autobury.WmdaAgent

class PersonalInfoDelegate(private val mRootView: View?) {

    /**
     * Holds the last header bound while logged in; a logged-out bind leaves it unchanged.
     */
    private var headerBean: PersonalInfoHeaderBean? = null

    private var nicknameView: TextView? = null
    private var avatarView: WubaDraweeView? = null
    private var usernameView: TextView? = null
    private var loginEntryView: View? = null
    private var guideView: View? = null

    /**
     * With a null root every view stays null, and all later accesses are null-safe, so nothing
     * happens.
     */
    init {
        nicknameView = mRootView?.findViewById<TextView>(R.id.tv_nickname)
        avatarView = mRootView?.findViewById<WubaDraweeView>(R.id.image_avatar)
        usernameView = mRootView?.findViewById(R.id.tv_username)
        loginEntryView = mRootView?.findViewById(R.id.ll_user_login_info)
        guideView = mRootView?.findViewById(R.id.ll_user_logout_guide)
        // When logged in, a tap hides the entry; otherwise it navigates using the application
        // context, because this class holds no Activity.
        loginEntryView?.setOnClickListener { view ->
            WmdaAgent.onViewClick(view)
            if (isLogin()) {
                loginEntryView?.visibility = View.GONE
            } else {
                WBRouter.navigation(ApplicationHolder.getApplication(), JumpMiddleActivity.createJumpEntity().toJumpUri())
            }
        }
    }

    fun bindPersonalInfo(bean: PersonalInfoBean?) {
        // Without a root there are no views to update, so the session is not even checked.
        if (mRootView == null) return
        if (!isLogin()) {
            showLoggedOutState()
            return
        }
        val personalInfoHeaderBean = bean?.mPersonalInfoHeaderBean
        // Logged in but without header data: the session is logged out first, so the next bind
        // also takes the logged-out branch.
        if (personalInfoHeaderBean == null) {
            logoutUser()
            showLoggedOutState()
            return
        }
        // loginEntryView is not touched on this path; only its click handler hides it.
        guideView?.visibility = View.GONE
        headerBean = personalInfoHeaderBean

        val loginBean = getLoginSdkBean()
        val userName = headerBean?.userName
        // For example, userName "abc" shows "用户名: abc". An empty name becomes INVISIBLE rather
        // than GONE, so the row keeps its space.
        if (!TextUtils.isEmpty(userName)) {
            usernameView?.visibility = View.VISIBLE
            usernameView?.text = "用户名: $userName"
        } else {
            usernameView?.visibility = View.INVISIBLE
        }

        val nickname = headerBean?.nickName
        // The order is header nickName, then login SDK nickname, then the default string. For
        // example, an empty header name with SDK nickname "x" shows "x".
        if (!TextUtils.isEmpty(nickname)) {
            nicknameView?.text = nickname
        } else if (loginBean != null && !TextUtils.isEmpty(loginBean.nickname)) {
            nicknameView?.text = loginBean.nickname
        } else {
            nicknameView?.text = mRootView.context?.resources?.getText(R.string.personal_login_info_default_nickname)
        }

        // The avatar follows the same order as the nickname: header headUrl, then the SDK face,
        // then the bundled default drawable.
        if (!TextUtils.isEmpty(headerBean?.headUrl)) {
            avatarView?.setImageURL(headerBean?.headUrl)
        } else if (loginBean != null && !TextUtils.isEmpty(loginBean.face)) {
            avatarView?.setImageURL(loginBean.face)
        } else {
            avatarView?.setImageURI(UriUtil.parseUriFromResId(R.drawable.wb_star_person_login_info_default_avatar))
        }
    }

    /**
     * Resets everything to defaults and makes usernameView VISIBLE again, undoing the INVISIBLE a
     * logged-in bind may have set.
     */
    private fun showLoggedOutState() {
        guideView?.visibility = View.VISIBLE
        loginEntryView?.visibility = View.VISIBLE
        usernameView?.visibility = View.VISIBLE

        avatarView?.setImageURI(UriUtil.parseUriFromResId(R.drawable.wb_star_person_login_info_default_avatar))
        nicknameView?.text = mRootView?.context?.resources?.getText(R.string.personal_login_info_default_nickname)
        usernameView?.text = mRootView?.context?.resources?.getText(R.string.personal_login_info_default_user_name)
    }

    private fun logoutUser() {
        UserSession.getInstance().logout()
    }

    private fun isLogin(): Boolean {
        return UserSession.getInstance().isLogin()
    }

    private fun getLoginSdkBean(): LoginSDKBean? {
        return UserSession.getInstance().getUserInfo()
    }

}
