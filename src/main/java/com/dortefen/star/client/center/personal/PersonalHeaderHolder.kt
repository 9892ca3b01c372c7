/*
 * Drives the header views of the "我的" tab. The views are looked up once from the given root.
 * bindData picks a rendering from UserSession's login state, the header bean, and the session's
 * stored user info. A click on the login area either starts login through WBRouter or, when
 * already logged in, hides the area. If the root is null, every view is null and each view update
 * does nothing.
 */
package com.dortefen.star.client.center.personal

import android.view.View
import android.widget.TextView
import com.dortefen.ApplicationHolder
import com.dortefen.commons.picture.fresco.utils.UriUtil
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView
import com.dortefen.loginsdk.model.LoginSDKBean
import com.dortefen.star.client.center.personal.bean.PersonalInfoBean
import com.dortefen.star.client.center.personal.bean.PersonalInfoHeaderBean
import com.dortefen.town.login.model.UserSession
import com.dortefen.trade.api.transfer.JumpMiddleActivity
import com.dortefen.wbrouter.core.WBRouter
import com.dortefen.wmda.autobury.WmdaAgent

/**
 * 我的 - 页面头部
 *
 * 1. 未登录状态：展示默认头像与登录提示，点击登录区跳转登录
 * 2. 登录状态：展示用户名、昵称与头像；
 *    用户名为空时隐藏该行，昵称和头像为空时依次使用登录信息、默认内容
 */
class PersonalHeaderHolder(private val mRootView: View?) {
    /**
     * Looked up once at construction, so the root must already be inflated when the holder is
     * built.
     */
    private var nameView: TextView? = mRootView?.findViewById(R.id.account_nickname_textview)
    private var avatarView: WubaDraweeView? = mRootView?.findViewById(R.id.account_profile_imageview)
    private var accountView: TextView? = mRootView?.findViewById(R.id.account_account_textview)
    private var loginArea: View? = mRootView?.findViewById(R.id.account_login_bar)
    private var loginHintView: View? = mRootView?.findViewById(R.id.login_hint)
    /**
     * Set by each logged-in bindData and only read inside it.
     */
    private var headerBean: PersonalInfoHeaderBean? = null

    init {
        // When logged in, the click only hides the login area. Otherwise it routes to the jump
        // entity built by JumpMiddleActivity.
        loginArea?.setOnClickListener {
            WmdaAgent.onViewClick(it)
            if (isLogin()) {
                loginArea?.visibility = View.GONE
            } else {
                WBRouter.navigation(ApplicationHolder.getApplication(), JumpMiddleActivity.createJumpEntity().toJumpUri())
            }
        }
    }

    /**
     * Checks run in a fixed order: root present, then logged in, then header data present. Only
     * when all three pass are the logged-in fields filled.
     */
    fun bindData(bean: PersonalInfoBean?) {
        if (mRootView == null) {
            return
        }
        if (!isLogin()) {
            showLoggedOut()
            return
        }
        val personalInfoHeaderBean = bean?.mPersonalInfoHeaderBean
        if (personalInfoHeaderBean == null) {
            // 意外，登录状态下数据为空
            logout()
            showLoggedOut()
            return
        }
        // The login area is not hidden here; in the logged-in state only a click on it hides it.
        loginHintView?.visibility = View.GONE

        headerBean = personalInfoHeaderBean
        val user = loadLoginInfo()
        if(!headerBean?.userName.isNullOrEmpty()){
            accountView?.visibility = View.VISIBLE
            accountView?.text = "用户名: " + headerBean?.userName
        }else{
            // INVISIBLE keeps the row's space in the layout, unlike GONE.
            accountView?.visibility = View.INVISIBLE
        }
        // Fallback order is header nickName, then the session nickname, then the login_hint2 text.
        // For example, an empty nickName with session nickname "A" shows "A".
        if (!headerBean?.nickName.isNullOrEmpty()) {
            nameView?.text = headerBean?.nickName
        } else if(user != null && !user.nickname.isNullOrEmpty()) {
            nameView?.text = user.nickname
        }else{
            nameView?.text = mRootView?.context?.resources?.getText(R.string.login_hint2)
        }
        // The avatar follows the same order: headUrl, then the session face, then the default
        // drawable as a resource URI.
        if (!headerBean?.headUrl.isNullOrEmpty()) {
            // 加载头像
            avatarView?.setImageURL(headerBean?.headUrl)
        } else if(user != null && !user.face.isNullOrEmpty()) {
            avatarView?.setImageURL(user.face)
        }else{
            avatarView?.setImageURI(UriUtil.parseUriFromResId(R.drawable.avatar_default))
        }

    }

    /**
     * 登出状态展示默认内容
     */
    private fun showLoggedOut() {
        // 未登录状态
        loginHintView?.visibility = View.VISIBLE
        loginArea?.visibility = View.VISIBLE
        // This undoes the INVISIBLE that a logged-in bind may have set, since the row now shows
        // login_hint3.
        accountView?.apply {
            visibility = View.VISIBLE
        }
        avatarView?.setImageURI(UriUtil.parseUriFromResId(R.drawable.avatar_default))
        nameView?.text = mRootView?.context?.resources?.getText(R.string.login_hint2)
        accountView?.text = mRootView?.context?.resources?.getText(R.string.login_hint3)
    }
    private fun logout() {
        UserSession.getInstance().logout()
    }
    private fun isLogin(): Boolean {
        return UserSession.getInstance().isLogin
    }
    private fun loadLoginInfo(): LoginSDKBean? {
        return UserSession.getInstance().getUserInfo()
    }

}
