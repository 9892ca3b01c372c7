/*
 * Shows a feed card that prompts a signed-out user to log in, and hides it again once a login is
 * reported. createItemView inflates the card layout and createViewHolder wraps its root in
 * InfoNoLoginViewHolder. bindData then does all the work in order: it checks the session, fills
 * the title, and wires a debounced click that posts a click log and navigates through
 * JumpMiddleActivity's jump entity. After that it posts a display log and, when the context is a
 * LifecycleOwner, attaches a LoginStateObserver to the LoginViewModel login-state LiveData.
 */
package com.dortefen.star.client.center.home.feed.item.nologin

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.LifecycleOwner

import com.dortefen.actionlog.builder.ActionLogBuilder
import com.dortefen.star.client.R
import com.dortefen.star.client.getViewModel
import com.dortefen.star.client.center.home.feed.BaseStarHomeFeedViewHolder
import com.dortefen.star.client.center.home.feed.BaseStarHomeItemBusinessDelegator
import com.dortefen.star.client.center.home.feed.bean.BaseFeedItemBean
import com.dortefen.town.login.model.UserSession
import com.dortefen.town.login.model.LoginViewModel
import com.dortefen.town.supportor.debounce
import com.dortefen.town.supportor.hide
import com.dortefen.town.supportor.show
import com.dortefen.trade.api.transfer.JumpMiddleActivity
import com.dortefen.wbrouter.core.WBRouter
import com.dortefen.wmda.autobury.WmdaAgent

class InfoNoLoginDelegator(context: Context, parent: ViewGroup) : BaseStarHomeItemBusinessDelegator<BaseFeedItemBean>(context, parent) {

    override fun createItemView(context: Context?, parent: ViewGroup?): View {
        // attachToRoot is false, so the parent only supplies layout params and adding the view is
        // left to the caller.
        return LayoutInflater.from(context).inflate(R.layout.star_home_feed_item_no_login, parent, false)
    }

    override fun createViewHolder(): BaseStarHomeFeedViewHolder {
        val rootView = getRootView()
        return InfoNoLoginViewHolder(rootView)
    }

    override fun getBindFlags(): Int {
        return 2
    }

    override fun bindData(bean: BaseFeedItemBean?) {
        val viewHolder = viewHolder
        // titleView and the observer both need InfoNoLoginViewHolder, so any other holder type
        // leaves the card unbound.
        if (viewHolder !is InfoNoLoginViewHolder) {
            return
        }

        // A logged-in user gets a hidden card with no click listener, no display log and no
        // observer.
        if (UserSession.getInstance().isLogin()) {
            viewHolder.hide()
            return
        }

        viewHolder.show(-1)
        // The bean's title wins; a null bean or a null title falls back to the string resource.
        viewHolder.titleView.text = bean?.title ?: mContext.resources.getString(R.string.star_home_feed_info_no_login_title)
        // debounce guards against repeated taps; the click log uses the same page type, event type
        // and common params as the display log below.
        viewHolder.itemView.setOnClickListener(debounce { view ->
            WmdaAgent.onViewClick(view)
            ActionLogBuilder.create()
                    .setPageType("tzmain")
                    .setActionType("click")
                    .setActionEventType("loginbutton")
                    .setCommonParams(bean?.logParams)
                    .post()

            WBRouter.navigation(mContext, JumpMiddleActivity.createJumpEntity().toJumpUri())
        })

        // 首页曝光
        ActionLogBuilder.create()
                .setPageType("tzmain")
                .setActionType("display")
                .setActionEventType("loginbutton")
                .setCommonParams(bean?.logParams)
                .post()

        // 登录成功之后隐藏自己
        if (mContext is LifecycleOwner) {
            // The observation follows mContext's lifecycle; if the context is not a
            // LifecycleOwner, the card will not react to later login changes until it is bound
            // again.
            getViewModel(LoginViewModel::class.java).loginStateLiveData
                    .observe(mContext as LifecycleOwner, LoginStateObserver(viewHolder))
        }
    }
}
