/*
 * Shows one personal-center link row. createView inflates the row and keeps its text and image
 * views, bind fills them from the bean and sets a click handler, and detachView takes the row out
 * of its parent.
 */
package com.dortefen.star.client.center.personal.item

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView
import com.dortefen.lib.transfer.TransferHandler
import com.dortefen.star.client.center.personal.bean.PersonalInfoContentBean

/**
 * 链接跳转
 *
 */
class PersonalLinkItemView(viewGroup: ViewGroup?) : PersonalItemView(viewGroup) {

    /**
     * Both views are lateinit with no initializer because createView assigns them during base
     * construction, and an initializer would run afterwards and overwrite them.
     */
    private lateinit var mTextView: TextView
    private lateinit var picView: WubaDraweeView

    override fun createView(): View {
        val itemView = LayoutInflater.from(
            viewGroup?.context)
            .inflate(2131493252,
                viewGroup, false)
        mTextView = itemView.findViewById(2131297158)
        picView = itemView.findViewById(2131297157)
        return itemView
    }

    override fun bind(personalInfoContentBean: PersonalInfoContentBean) {
        super.bind(personalInfoContentBean)
        // A null or empty title hides the row and returns early, so the image and click handler
        // are not set for that bean.
        if (personalInfoContentBean.title.isNullOrEmpty()) {
            itemView.visibility = View.GONE
            return
        }
        itemView.visibility = View.VISIBLE
        mTextView.text = personalInfoContentBean.title

        picView.setImageURL(personalInfoContentBean.iconUrl)
        itemView.setOnClickListener {
            // A click with a null or empty jump does nothing and logs nothing.
            if (!TextUtils.isEmpty(
                    personalInfoContentBean.jump)) {
                TransferHandler.jump(itemView.context,
                    personalInfoContentBean.jump)
                logClick()
            }

        }
    }

    override fun detachView() {
        if (itemView.parent is ViewGroup) {
            (itemView.parent as ViewGroup).removeView(itemView)
        }
    }

}
