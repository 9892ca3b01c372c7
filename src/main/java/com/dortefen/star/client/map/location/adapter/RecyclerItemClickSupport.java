/*
 * Adds item click and long-click callbacks to a RecyclerView without changing its adapter. One
 * instance per RecyclerView is kept in the view's tag under R.id.search_box. It watches child
 * views as they attach and sets its own handlers on them. At click time these handlers look up the
 * adapter position and pass it to the registered listeners. removeFrom removes the attach watcher
 * and clears the tag.
 */
package com.dortefen.star.client.map.location.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.wmda.autobury.WmdaAgent;

public class RecyclerItemClickSupport {
    private OnItemLongClickListener longClickListener;
    private OnItemClickListener clickListener;
    private final RecyclerView mRecyclerView;

    private RecyclerItemClickSupport(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        // The tag is set here so that later addTo calls find this instance instead of making a
        // second one.
        mRecyclerView.setTag(R.id.search_box, this);
        mRecyclerView.addOnChildAttachStateChangeListener(attachStateListener);
    }

    /**
     * Repeated calls return the same instance, so attach listeners are not added twice.
     */
    public static RecyclerItemClickSupport addTo(RecyclerView view) {
        RecyclerItemClickSupport support = (RecyclerItemClickSupport) view.getTag(R.id.search_box);
        if (support == null) {
            support = new RecyclerItemClickSupport(view);
        }
        return support;
    }

    public static RecyclerItemClickSupport removeFrom(RecyclerView view) {
        RecyclerItemClickSupport support = (RecyclerItemClickSupport) view.getTag(R.id.search_box);
        if (support != null) {
            // Handlers already set on attached children are not removed here.
            support.detach(view);
        }
        return support;
    }

    /**
     * Handlers are set only when a child attaches while a listener is non-null, so rows already on
     * screen get no handler until they attach again.
     */
    public RecyclerItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
        return this;
    }

    public RecyclerItemClickSupport setOnItemLongClickListener(OnItemLongClickListener listener) {
        longClickListener = listener;
        return this;
    }

    private void detach(RecyclerView view) {
        view.removeOnChildAttachStateChangeListener(attachStateListener);
        view.setTag(R.id.search_box, null);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            WmdaAgent.onViewClick(v);
            if (clickListener != null) {
                RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(v);
                // The adapter position is read at click time, so it follows the current adapter
                // order; it can be RecyclerView.NO_POSITION while a layout is pending.
                clickListener.onItemClicked(mRecyclerView, holder.getAdapterPosition(), v);
            }
        }
    };

    private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (longClickListener != null) {
                RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(v);
                // The listener's result tells Android whether the long click was used; false lets
                // it go on as a normal press.
                return longClickListener.onItemLongClick(mRecyclerView, holder.getAdapterPosition(), v);
            }
            return false;
        }
    };

    private RecyclerView.OnChildAttachStateChangeListener attachStateListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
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

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView rv, int index, View view);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(RecyclerView rv, int index, View view);
    }

}
