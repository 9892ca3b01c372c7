/*
 * Shows DialogAction entries in a RecyclerView, one inflated grid item per action, and reports
 * taps by adapter position. onCreateViewHolder inflates the item layout into the inner ViewHolder,
 * and onBindViewHolder hands the position to that holder, which fills a title and an icon. An icon
 * URL, when present, is fetched through the shared UiManager loader after the local icon is set.
 * The owner receives taps through the listener given to setClickListener.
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

internal class WubaBottomSheetGridAdapter(private val mContext: Context, private val items: List<DialogAction>?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var clickListener: GridItemClickListener? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates this ViewHolder type.
        bindItem(holder as ViewHolder, position)
    }

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateViewHolder(group, viewType)
    }

    fun inflateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.wb_internal_dialog_grid_item, parent, false)
        return ViewHolder(itemView)
    }

    fun bindItem(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    fun setClickListener(grid: GridItemClickListener?) {
        clickListener = grid
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private val mIconView: ImageView = itemView.findViewById(R.id.sys_dalg_grid_item_icon)!!
        private val mTitleView: TextView = itemView.findViewById(R.id.sys_dalg_grid_item_title)!!

        init {
            itemView.setOnClickListener(this)
        }

        fun bind(position: Int) {
            // Title and icon are reassigned on every bind, so a recycled holder shows this
            // action's text and drawable instead of the previous one's. A positive resource id
            // wins over the direct value.
            val item = items?.get(position)
            if (item != null) {
                val title = if (item.titleRes > 0) mContext.resources.getString(item.titleRes) else item.title

                mTitleView.text = title
                val icon =
                    if (item.iconRes > 0) getDrawable(mContext, item.iconRes) else item.iconDrawable
                mIconView.setImageDrawable(icon)

                val imageUrl = item.iconUrl
                if (null != imageUrl) {
                    // The URL load starts after the local icon is set, so the resource or drawable
                    // shows until the bitmap arrives. With no loader configured, the local icon
                    // stays.
                    loadImage(imageUrl)
                }
            }
        }

        private fun loadImage(imageUrl: String) {
            val loader = UiManager.getLoader()
            loader?.load(mContext, imageUrl, object : ImageLoader2.Callback2 {
                override fun onLoaded(bitmap: Bitmap, url: String) {
                    // A recycled bitmap can't be drawn, so it is skipped and the current icon is
                    // kept.
                    if (!bitmap.isRecycled) {
                        mIconView.setImageBitmap(bitmap)
                    }
                }
            })
        }

        override fun onClick(v: View) {
            WmdaAgent.onViewClick(v)
            clickListener?.onItemClick(this.adapterPosition)
        }
    }

    override fun getItemCount(): Int {
        // A null list yields zero items, so the adapter also works with no actions.
        return items?.size ?: 0
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    interface GridItemClickListener {
        fun onItemClick(position: Int)
    }
}
