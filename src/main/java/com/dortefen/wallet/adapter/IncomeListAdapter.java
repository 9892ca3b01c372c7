/*
 * Lists income records and, while hasMore is true, adds one loading footer row after them; the
 * footer's animation runs only while its view is attached to the window. Positions below
 * items.size() are bound from the list, while the footer position carries no data and binding
 * skips it. Each bound record writes a show action log, and a tap writes a click log and then
 * navigates to the record's url. setItems replaces the list and the flag together, and getHasMore
 * exposes the flag.
 */
package com.dortefen.wallet.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.lib.transfer.TransferHandler;
import com.dortefen.model.IncomeListBean;
import com.dortefen.views.LoadingView2;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;

public class IncomeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Replaced by setItems. A null list gives zero rows even when hasMore is true.
     */
    ArrayList<IncomeListBean.IncomeItem> items;
    /**
     * When true, getItemCount adds one position past the list for the footer. For example, 10
     * items with hasMore give 11 rows, and position 10 is TYPE_MORE.
     */
    private boolean hasMore;

    public IncomeListAdapter(ArrayList<IncomeListBean.IncomeItem> items, boolean hasMore) {
        this.items = items;
        this.hasMore = hasMore;
    }

    private static final int TYPE_ITEM = 1;
    private static final int TYPE_MORE = 2;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_income, parent, false);
            ItemViewHolder holder = new ItemViewHolder(itemView);
            return holder;
        } else {
            // Any view type other than TYPE_ITEM builds the footer. The holder keeps the
            // LoadingView2 so the attach and detach callbacks can start and stop it.
            View loadView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_loading_more, parent, false);
            LoadingView2 loadingView = new LoadingView2.LoadingViewBuilder().setView(loadView).build(parent.getContext());
            AnimatedViewHolder holder = new AnimatedViewHolder(loadView, loadingView);
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The footer position falls through untouched because there is no item behind it.
        if (getItemViewType(position) == TYPE_ITEM) {
            final IncomeListBean.IncomeItem item = items.get(position);
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            viewHolder.typeTv.setText(item.typeDesc);
            viewHolder.timeTv.setText(item.createTimeStr);
            if (item.cash != null && !TextUtils.isEmpty(item.cash.value)) {
                viewHolder.cashTv.setText(item.cash.value);
                if (!TextUtils.isEmpty(item.cash.color)) {
                    // The color string must be one Color.parseColor accepts, such as "#FF5500",
                    // otherwise the call throws.
                    viewHolder.cashTv.setTextColor(Color.parseColor(item.cash.color));
                }
                viewHolder.cashTv.setVisibility(View.VISIBLE);
            } else {
                // Views are recycled, so visibility is set on both branches; otherwise a previous
                // row's cash could reappear.
                viewHolder.cashTv.setVisibility(View.GONE);
            }
            if (item.tag != null && !TextUtils.isEmpty(item.tag.name)) {
                viewHolder.tagTv.setText(item.tag.name);
                if (!TextUtils.isEmpty(item.tag.bgcolor)) {
                    viewHolder.tagTv.setTextColor(Color.parseColor(item.tag.bgcolor));
                }
                viewHolder.tagTv.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tagTv.setVisibility(View.GONE);
            }
            // A fresh listener on each bind makes the tap use this position's item, not one from
            // an earlier bind of the same recycled view.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WmdaAgent.onViewClick(view);
                    ActionLogUtils.writeActionLog(item.pageType, "click", "-", item.typeDesc);
                    TransferHandler.navigate(view.getContext(), item.url);
                }
            });

            // Logged on every bind, so a row scrolled away and back can be logged as shown more
            // than once.
            ActionLogUtils.writeActionLog(item.pageType, "show", "-", item.typeDesc);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Starting on attach and stopping on detach and recycle keeps the footer animation running
        // only while the footer is on screen.
        super.onViewAttachedToWindow(holder);
        if (holder instanceof AnimatedViewHolder) {
            ((AnimatedViewHolder) holder).animView.startAnimation();
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof AnimatedViewHolder) {
            ((AnimatedViewHolder) holder).animView.stopAnimation();
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof AnimatedViewHolder) {
            ((AnimatedViewHolder) holder).animView.stopAnimation();
        }
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            // For example, 5 items give 6 rows with hasMore and 5 rows without it.
            return hasMore ? items.size() + 1 : items.size();
        }
        return 0;
    }

    // The extra last position holds the loading footer while more items can be loaded.
    @Override
    public int getItemViewType(int position) {
        // Reads items.size() without a null check. When items is null, getItemCount is 0, so
        // RecyclerView does not ask for a type.
        if (hasMore && position == items.size()) {
            return TYPE_MORE;
        }
        return TYPE_ITEM;
    }

    /**
     * Both values change together so that the item count and the footer position agree before the
     * full refresh.
     */
    public void setItems(ArrayList<IncomeListBean.IncomeItem> items, boolean hasMore) {
        this.items = items;
        this.hasMore = hasMore;
        notifyDataSetChanged();
    }

    public boolean getHasMore() {
        return hasMore;
    }

    static final class ItemViewHolder extends RecyclerView.ViewHolder{
        public TextView typeTv;
        public TextView timeTv;
        public TextView cashTv;
        public TextView tagTv;
        public ItemViewHolder(View itemView) {
            super(itemView);
            typeTv = (TextView) itemView.findViewById(R.id.type);
            timeTv = (TextView) itemView.findViewById(R.id.time);
            cashTv = (TextView) itemView.findViewById(R.id.cash);
            tagTv = (TextView) itemView.findViewById(R.id.tag);
        }
    }

    static final class AnimatedViewHolder extends RecyclerView.ViewHolder{
        public LoadingView2 animView;
        public AnimatedViewHolder(View itemView, LoadingView2 animView) {
            super(itemView);
            this.animView = animView;
        }
    }
}
