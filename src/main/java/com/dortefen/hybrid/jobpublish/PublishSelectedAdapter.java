/*
 * Shows the selected PublishDefaultCateBean items in a RecyclerView, one row per bean with its
 * text, and reports row taps to an optional OnItemActionListener. Each report carries the view,
 * the position and whether the bean is a parent (TYPE_PARENT) or a child (TYPE_CHILD), and the
 * owner decides how to react.
 */
package com.dortefen.hybrid.jobpublish;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.List;

public class PublishSelectedAdapter extends RecyclerView.Adapter {
    private List<PublishDefaultCateBean> mList;
    private Context mContext;

    private OnItemActionListener listener;

    public static final int TYPE_PARENT = 1;
    public static final int TYPE_CHILD = 2;

    /**
     * The list is kept by reference, not copied, and must not be null because getItemCount calls
     * size on it; the owner must notify the adapter after changing it.
     */
    public PublishSelectedAdapter(List<PublishDefaultCateBean> mList, Context mContext) {
        this.mContext=mContext;
        this.mList=mList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateHolder( parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((SelectedViewHolder) holder, position);
    }

    public SelectedViewHolder onCreateHolder( ViewGroup parent, int viewType) {
        return new SelectedViewHolder(LayoutInflater.from(mContext).inflate(R.layout.job_publish_multi_selected_item_layout, parent, false));
    }

    public void bindHolder(SelectedViewHolder holder, final int position) {
        // A row whose position is out of range or whose bean is null is left untouched, so a
        // recycled holder keeps its earlier text and click listener.
        if (mList != null && position >= 0 && mList.size() > position && mList.get(position) != null) {
            holder.tv.setText(mList.get(position).text);
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WmdaAgent.onViewClick(v);
                    // The position is fixed at bind time, so the size is checked again at click
                    // time in case the list shrank; without a listener, taps are only passed to
                    // WmdaAgent.
                    if (listener != null && mList != null && mList.size() > position) {
                        int type = mList.get(position).isParent ? TYPE_PARENT : TYPE_CHILD;
                        listener.onAction(v, position,type);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class SelectedViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        TextView tv;
        ImageView iconView;

        public SelectedViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_layout);
            tv= (TextView) itemView.findViewById(R.id.tv);
            iconView= (ImageView) itemView.findViewById(R.id.icon_img);
        }
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public interface OnItemActionListener {
        void onAction(View view, int position,int type);
    }
}
