/*
 * Binds the feed card shown to users who are not logged in. bindItem first checks the UserSession
 * singleton. When the user is logged in, it calls hide() on the holder and stops. Otherwise it
 * calls showWithWidth(-1), fills the title, sets a click that logs and navigates through WBRouter,
 * and posts a display log. If the context is a LifecycleOwner, it also registers
 * LoginStateObserver on the LoginViewModel login state, so later login events toggle the card
 * without waiting for another bind.
 */
package com.dortefen.star.client.center.home.feed.item.nologin

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.dortefen.actionlog.builder.ActionLogBuilder
import com.dortefen.star.client.R
import com.dortefen.star.client.getViewModel
import com.dortefen.star.client.center.home.feed.BaseFeedDelegator
import com.dortefen.star.client.center.home.feed.BaseStarHomeFeedViewHolder
import com.dortefen.star.client.center.home.feed.bean.BaseFeedItemBean
import com.dortefen.town.login.event.LoginEvent
import com.dortefen.town.login.model.LoginViewModel
import com.dortefen.town.login.model.UserSession
import com.dortefen.town.supportor.hide
import com.dortefen.town.supportor.showWithWidth
import com.dortefen.town.supportor.wrapClickListener
import com.dortefen.trade.api.transfer.JumpMiddleActivity
import com.dortefen.wbrouter.core.WBRouter
import com.dortefen.wmda.autobury.WmdaAgent

class NoLoginFeedDelegate(context: Context, parent: ViewGroup) : BaseFeedDelegator<BaseFeedItemBean>(context, parent) {

    override fun createRootView(context: Context?, group: ViewGroup?): View {
        return LayoutInflater.from(context).inflate(R.layout
                .star_home_feed_no_login, group, false)
    }

    override fun createViewHolder(): BaseStarHomeFeedViewHolder {
        return InfoNoLoginViewHolder(rootView)
    }

    override fun bindItem(bean: BaseFeedItemBean?) {
        // The as? cast yields null for any other holder type, and the let block then binds
        // nothing.
        val viewHolder = viewHolder as? InfoNoLoginViewHolder
        viewHolder?.let {

            val userSession: UserSession = UserSession.getInstance()

            // A logged-in user gets hide() only; none of the title, click, logging or observer
            // setup below runs.
            if (userSession.isLogin) {
                viewHolder.hide()
                return@let
            }
            viewHolder.showWithWidth(-1)
            // A null bean or a null title falls back to the feed_choose_content_default string.
            viewHolder.titleView.text = bean?.title ?: mContext.resources.getString(R.string.feed_choose_content_default)
            // Each click posts a tzmain/click/loginbutton log with the bean's logParams, then
            // navigates to the URI of JumpMiddleActivity's jump entity.
            viewHolder.itemView.setOnClickListener(wrapClickListener(View.OnClickListener { view ->
                WmdaAgent.onViewClick(view)
                ActionLogBuilder.create().setPageType("tzmain").setActionType("click")
                        .setActionEventType("loginbutton").setCommonParams(bean?.logParams).post()
                WBRouter.navigation(mContext, JumpMiddleActivity.createJumpEntity().toJumpUri())
            }))
            // The display log is posted once per bind that reaches this point, that is, once per
            // logged-out bind.
            ActionLogBuilder.create().setPageType("tzmain").setActionType("display")
                    .setActionEventType("loginbutton").setCommonParams(bean?.logParams).post()

            val activity: Context? = mContext

            // Only a LifecycleOwner context can scope the LiveData observation to its lifecycle;
            // for other contexts the card changes only on the next bind.
            if (activity is LifecycleOwner) {
                getViewModel(LoginViewModel::class.java).loginStateLiveData.observe(activity, LoginStateObserver(viewHolder))
            }

        }
    }

    override fun getFlags(): Int {
        return 2
    }


    /**
     * Reacts to login events for one holder and does not depend on any bean.
     */
    internal class LoginStateObserver(private val holder: InfoNoLoginViewHolder) : Observer<LoginEvent> {
        override fun onChanged(event: LoginEvent) {
            applyLoginState(event)
        }

        /**
         * 处理登录状态的切换
         */
        private fun applyLoginState(event: LoginEvent) {

            // A loginStates value of 1 calls hide(); any other value calls showWithWidth(-1), the
            // same call bindItem makes for logged-out users.
            if (event.loginStates == 1) {
                holder.hide()
            } else {
                holder.showWithWidth(-1)
            }

        }

    }

}
