/*
 * Displays question and answer pairs, one item_wallet_qa row per entry, with title bound to the
 * question view and content bound to the answer view. setItems replaces the list and refreshes
 * every row.
 */
package com.dortefen.wallet.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.model.WalletQABean;

import java.util.ArrayList;

public class WalletQAAdapter extends RecyclerView.Adapter<WalletQAAdapter.QAViewHolder> {

    /**
     * May be null, in which case getItemCount reports zero rows and no binding happens.
     */
    private ArrayList<WalletQABean.WalletQA> items;

    public WalletQAAdapter(ArrayList<WalletQABean.WalletQA> items) {
        this.items = items;
    }

    public void setItems(ArrayList<WalletQABean.WalletQA> items) {
        this.items = items;
        // The whole list is redrawn because no per-item change information is kept.
        notifyDataSetChanged();
    }

    @Override
    public QAViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wallet_qa, parent, false);
        QAViewHolder holder = new QAViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(QAViewHolder holder, int position) {
        WalletQABean.WalletQA item = items.get(position);
        holder.titleTv.setText(item.title);
        holder.contentTv.setText(item.content);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static final class QAViewHolder extends RecyclerView.ViewHolder {
        public TextView titleTv;
        public TextView contentTv;

        public QAViewHolder(View itemView) {
            super(itemView);
            titleTv = (TextView) itemView.findViewById(R.id.question);
            contentTv = (TextView) itemView.findViewById(R.id.anwser);
        }
    }
}
