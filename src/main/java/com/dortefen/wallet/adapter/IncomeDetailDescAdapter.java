/*
 * Shows income detail entries as name and value rows, one item_income_detail row per entry. The
 * list is kept by reference and replaced as a whole through setDetails, which redraws every row.
 */
package com.dortefen.wallet.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.model.IncomeDetailBean;

import java.util.ArrayList;

public class IncomeDetailDescAdapter extends RecyclerView.Adapter<IncomeDetailDescAdapter.DescViewHolder> {

    /**
     * Kept by reference, not copied. It may be null, which getItemCount treats as zero rows.
     */
    private ArrayList<IncomeDetailBean.IncomeDetail> details;

    public IncomeDetailDescAdapter(ArrayList<IncomeDetailBean.IncomeDetail> details) {
        this.details = details;
    }

    public void setDetails(ArrayList<IncomeDetailBean.IncomeDetail> details) {
        this.details = details;
        // A full refresh is requested because the new list can differ from the old one in size and
        // order.
        notifyDataSetChanged();
    }

    @Override
    public DescViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_income_detail, parent, false);
        DescViewHolder holder = new DescViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(DescViewHolder holder, int position) {
        // RecyclerView only binds positions below getItemCount, so details is non-null whenever
        // this runs.
        IncomeDetailBean.IncomeDetail detail = details.get(position);
        holder.nameTv.setText(detail.name);
        holder.valueTv.setText(detail.value);
    }

    @Override
    public int getItemCount() {
        return details == null ? 0 : details.size();
    }

    static final class DescViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv;
        TextView valueTv;
        DescViewHolder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.title);
            valueTv = (TextView) itemView.findViewById(R.id.value);
        }
    }
}
