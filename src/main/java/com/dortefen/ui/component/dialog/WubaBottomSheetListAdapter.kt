/*
 * Shows DialogOption entries in a RecyclerView, each as a title, an optional subtitle and an icon,
 * and reports taps by adapter position. onCreateViewHolder inflates the list item layout into the
 * inner ViewHolder, and onBindViewHolder passes the position to it for filling. An icon URL, when
 * present, is fetched through UiManager's loader after the local icon has been set. Taps are
 * recorded with WmdaAgent and then forwarded to the listener given to setClickListener.
 */
package com.dortefen.ui.component.dialog

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.ui.R
import com.dortefen.ui.UiManager
import com.dortefen.ui.config.ImageLoader2
import com.dortefen.ui.util.getDrawable
import com.dortefen.wmda.autobury.WmdaAgent

internal class WubaBottomSheetListAdapter(private val mContext: Context, private val items: List<DialogOption>?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var clickListener: ListItemClickListener? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates this ViewHolder type.
        bindItem(holder as ViewHolder, position)
    }

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateViewHolder(group, viewType)
    }

    fun inflateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.wb_internal_dialog_list_item, parent, false)
        return ViewHolder(itemView)
    }

    fun bindItem(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    fun setClickListener(click: ListItemClickListener?) {
        clickListener = click
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private val mIconView: ImageView = itemView.findViewById(R.id.sys_dalg_list_item_icon)!!
        private val mTitleView: TextView = itemView.findViewById(R.id.sys_dalg_list_item_title)!!
        private val subTitleView: TextView = itemView.findViewById(R.id.sys_dalg_list_item_sub_title)!!

        init {
            itemView.setOnClickListener(this)
        }

        fun bind(position: Int) {
            val item = items?.get(position)
            if (item != null) {
                // A positive resource id wins over the direct text, for title and subtitle alike.
                val title = if (item.titleRes > 0) mContext.resources.getString(item.titleRes) else item.title
                mTitleView.text = title

                val subtitle = if (item.subtitleRes > 0) mContext.resources.getString(item.subtitleRes) else item.subtitle
                // Visibility is set in both branches because holders are recycled: a holder hidden
                // for one option must reappear when bound to an option with a subtitle.
                if (subtitle.isNullOrEmpty()) {
                    subTitleView.visibility = View.GONE
                } else {
                    subTitleView.visibility = View.VISIBLE
                    subTitleView.text = subtitle
                }

                val icon = if (item.iconRes > 0) getDrawable(mContext, item.iconRes) else item.iconDrawable
                // The drawable is set on every bind, so a recycled holder drops the previous
                // option's icon before any URL load completes.
                mIconView.setImageDrawable(icon)

                val imageUrl = item.iconUrl
                if (null != imageUrl) {
                    loadImage(imageUrl)
                }
            }
        }

        private fun loadImage(imageUrl: String) {
            val loader = UiManager.getLoader()
            loader?.load(mContext, imageUrl, object : ImageLoader2.Callback2 {
                override fun onLoaded(bitmap: Bitmap, url: String) {
                    // Recycled bitmaps are skipped, leaving the icon already shown.
                    if (!bitmap.isRecycled) {
                        mIconView.setImageBitmap(bitmap)
                    }
                }
            })
        }

        override fun onClick(v: View) {
            WmdaAgent.onViewClick(v)
            // The position comes from the holder at tap time, not from the last bind.
            clickListener?.onItemClick(this.adapterPosition)
        }
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    interface ListItemClickListener {
        fun onItemClick(position: Int)
    }
}
