/*
 * Turns a list of OrderDetailModel entries into rows, each showing the entry's mKey and mValue in
 * two TextViews. setData stores the list reference without refreshing, so callers must notify the
 * adapter afterwards, as OrderDetailDialog.Builder.setContent does.
 */
package com.telnetor.sdk.widget.orderdetail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.sdk.R;
import com.telnetor.sdk.order.OrderDetailModel;

import java.util.List;

public class OrderDetailDialogAdapter extends RecyclerView.Adapter<OrderDetailDialogAdapter.ViewHolder> {

    public List<OrderDetailModel> mList;

    @Override
    public int getItemCount() {
        // A null list, as before setData is called, yields zero rows, so onBindViewHolder is never
        // reached with a null list.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Both fields are read from the same entry at this position; a null entry here would
        // throw.
        holder.setKey(mList.get(position).mKey)
              .setValue(mList.get(position).mValue);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_order_detail_item, null, false);
        return new ViewHolder(view);
    }

    /**
     * Stores the reference only; the RecyclerView redraws after notifyDataSetChanged or a similar
     * call.
     */
    public void setData(List<OrderDetailModel> list) {
        mList = list;
    }

    /**
     * Holds the key and value TextViews, found once per inflated row; the setters return this so
     * they can be chained.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView mKey;
        TextView mValue;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            mKey = itemView.findViewById(R.id.key);
            mValue = itemView.findViewById(R.id.value);
        }

        public ViewHolder setKey(String key) {
            mKey.setText(key);
            return this;
        }

        public ViewHolder setValue(String value) {
            mValue.setText(value);
            return this;
        }
    }
}
