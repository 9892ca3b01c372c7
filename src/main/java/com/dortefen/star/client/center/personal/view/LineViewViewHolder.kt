/*
 * Row holder showing a title and an icon. It hides itself when the title is null or empty;
 * otherwise a click opens the bean's jump target and logs the click.
 */
package com.dortefen.star.client.center.personal.view

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.dortefen.commons.picture.fresco.widget.WubaDraweeView
import com.dortefen.lib.transfer.TransferHandler
import com.dortefen.star.client.center.personal.bean.PersonalInfoContentBean
import com.dortefen.wmda.autobury.WmdaAgent

class LineViewViewHolder(group: ViewGroup?) : BaseViewViewHolder(group) {

    private lateinit var mTextView: TextView
    private lateinit var picView: WubaDraweeView

    override fun createView(): View {
        // Inflated without attaching to viewGroup; the caller adds it, and detach removes it from
        // whatever parent holds it.
        val view =
            LayoutInflater.from(viewGroup?.context).inflate(2131493252, viewGroup, false)
        mTextView = view.findViewById(2131297158)
        picView = view.findViewById(2131297157)
        return view
    }

    override fun bind(personalInfoContentBean: PersonalInfoContentBean) {
        super.bind(personalInfoContentBean)
        val title = personalInfoContentBean.title
        if (title.isNullOrEmpty()) {
            getRootView().visibility = View.GONE
        } else {
            getRootView().visibility = View.VISIBLE
            mTextView.text = title
            picView.setImageURL(personalInfoContentBean.iconUrl)
            // The listener captures the bean from this bind, so each rebind replaces it.
            getRootView().setOnClickListener { v: View -> //具体的跳转
                WmdaAgent.onViewClick(v)
                // With an empty jump, a click is only reported to WmdaAgent: there is no
                // navigation and no action log.
                if (!TextUtils.isEmpty(personalInfoContentBean.jump)) {
                    TransferHandler.jump(getRootView().context, personalInfoContentBean.jump)
                    logClick()
                }
            }
        }

    }

    override fun detach() {
        if (getRootView().parent is ViewGroup) {
            (getRootView().parent as ViewGroup).removeView(getRootView())
        }
    }

}
