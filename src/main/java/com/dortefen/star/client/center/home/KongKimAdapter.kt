/*
 * Adapts a nullable list of top-category icons for a RecyclerView. Each row inflates the same icon
 * layout into a KongKimViewHolder and binds one icon from the list. The list is set from outside
 * and counts as empty while it is null.
 */
package com.dortefen.star.client.center.home

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dortefen.star.client.center.home.bean.HomeRootBean

class KongKimAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var list: List<HomeRootBean.TopCategoryIcons>? = null

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because createItemViewHolder is the only place holders are created for
        // this adapter.
        val viewHolder = holder as KongKimViewHolder
        bindItem(viewHolder, position)
    }

    override fun getItemCount(): Int = list?.size ?: 0

    /**
     * Does nothing when list is null, so a stray bind before data arrives draws an empty row
     * rather than failing.
     */
    fun bindItem(holder: KongKimViewHolder, position: Int) {
        list?.get(position)?.let {
            holder.bind(it)
        }
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): KongKimViewHolder {
        return KongKimViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_star_home_icon, parent, false)
        )
    }
}
