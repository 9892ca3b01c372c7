/*
 * Wires item click and long-click handling into a RecyclerView by setting view listeners on each
 * child as it attaches, then turning the tapped child into its adapter position for the registered
 * callback. One instance is kept per RecyclerView as a view tag, so of() reuses it and detach()
 * removes the attach hook and clears the tag. Listeners are checked at attach time, so a child
 * already attached when a listener is first set is not wired until it attaches again.
 */
package com.dortefen.star.client.map.location.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.star.client.R;
import com.dortefen.wmda.autobury.WmdaAgent;

// Attaches item click and long click listeners to every child view of a RecyclerView
public class ItemClickSupport {
    private final RecyclerView mRecyclerView;
    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Runs before the null check, so WmdaAgent sees every click on a wired child even
            // after clickListener is set back to null.
            WmdaAgent.onViewClick(v);
            if (clickListener != null) {
                RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(v);
                // getAdapterPosition() returns RecyclerView.NO_POSITION (-1) while the adapter has
                // pending changes, and that value is passed on unchanged.
                clickListener.onItemClicked(mRecyclerView, holder.getAdapterPosition(), v);
            }
        }
    };

    private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (longClickListener != null) {
                RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(v);
                // The callback's boolean decides whether the long click is consumed; with no
                // listener, false leaves it unconsumed.
                return longClickListener.onItemLongClicked(mRecyclerView, holder.getAdapterPosition(), v);
            }
            return false;
        }
    };

    private RecyclerView.OnChildAttachStateChangeListener attachStateChangeListener
            = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            // Each listener is only set, never removed, so a recycled child keeps the handlers it
            // got on an earlier attach.
            if (clickListener != null) {
                view.setOnClickListener(mOnClickListener);
            }
            if (longClickListener != null) {
                view.setOnLongClickListener(onLongClickListener);
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {

        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        // Storing this instance under the tag is what lets of() and detach() find it again.
        mRecyclerView.setTag(R.id.item_click_support, this);
        mRecyclerView.addOnChildAttachStateChangeListener(attachStateChangeListener);
    }

    /**
     * Repeated calls on the same RecyclerView return the same instance instead of stacking attach
     * listeners.
     */
    public static ItemClickSupport of(RecyclerView recyclerView) {
        ItemClickSupport support = (ItemClickSupport) recyclerView.getTag(R.id.item_click_support);
        if (support == null) {
            support = new ItemClickSupport(recyclerView);
        }
        return support;
    }

    /**
     * Returns null when nothing was installed; otherwise returns the instance it removed.
     */
    public static ItemClickSupport detach(RecyclerView view) {
        ItemClickSupport support = (ItemClickSupport) view.getTag(R.id.item_click_support);
        if (support != null) {
            support.uninstall(view);
        }
        return support;
    }

    /**
     * Returns this so calls can be chained after of(); passing null makes the click handler only
     * report to WmdaAgent.
     */
    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    public ItemClickSupport setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.longClickListener = listener;
        return this;
    }

    private void uninstall(RecyclerView view) {
        view.removeOnChildAttachStateChangeListener(attachStateChangeListener);
        view.setTag(R.id.item_click_support, null);
    }

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClicked(RecyclerView recyclerView, int position, View v);
    }

}
