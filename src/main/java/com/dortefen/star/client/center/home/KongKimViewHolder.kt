/*
 * Shows one top-category icon with its image and label, makes the row clickable and posts tracking
 * logs. Each call to bind fills the views, attaches a new click listener holding that icon and
 * posts a display log, so a recycled row logs again when it is rebound. A click first reports the
 * view to WmdaAgent. It then opens the icon's jumpAction as a Uri through TransferHandler, or
 * shows a short toast when jumpAction is empty, and finally posts a click log.
 */
package com.dortefen.star.client.center.home

import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.dortefen.actionlog.builder.ActionLogBuilder
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView
import com.dortefen.lib.transfer.TransferHandler
import com.dortefen.star.client.center.home.bean.HomeRootBean
import com.dortefen.town.supportor.unwrapValue
import com.dortefen.utils.ToastUtils2
import com.dortefen.wmda.autobury.WmdaAgent

import android.net.Uri
import android.text.TextUtils


class KongKimViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Keeps its own icon, so a recycled row's listener always acts on the icon that was bound
     * last.
     */
    private class ItemClickListener(private val icons: HomeRootBean.TopCategoryIcons) : View.OnClickListener {
        override fun onClick(view: View) {
            WmdaAgent.onViewClick(view)
            if (TextUtils.isEmpty(icons.jumpAction)) {
                ToastUtils2.show(view.context, "暂未开放", Toast.LENGTH_SHORT)
            } else {
                TransferHandler.jump(view.context, Uri.parse(icons.jumpAction))
            }

            ActionLogBuilder.create().setPageType("tzmain")
                .setActionType("click")
                .setActionEventType("tz_icon")
                .setCommonParams(ActionLogBuilder.getCommonParamsByTag(StarHomeConstants.LOG_PARAMS_TAG).toMutableList())
                .setCustomParams("tz_iconname", icons.tz_iconname)
                .post()
        }
    }

    /**
     * Both views are nullable because findViewById returns null when the inflated layout lacks the
     * id, and bind then skips that view.
     */
    private val iconView: WubaDraweeView? = itemView.findViewById(R.id.iv_icon)
    private val mTextView: TextView? = itemView.findViewById(R.id.tv_text)

    fun bind(kongKimItemBean: HomeRootBean.TopCategoryIcons) {
        iconView?.setImageURL(kongKimItemBean.icon)
        mTextView?.text = kongKimItemBean.name
        itemView.setOnClickListener(ItemClickListener(kongKimItemBean).unwrapValue())

        ActionLogBuilder.create().setPageType("tzmain")
            .setActionType("display")
            .setActionEventType("tz_icon")
            .setCommonParams(ActionLogBuilder.getCommonParamsByTag(StarHomeConstants.LOG_PARAMS_TAG).toMutableList())
            .setCustomParams("tz_iconname", kongKimItemBean.tz_iconname)
            .post()
    }
}
