/*
 * Builds a withdraw screen from items tagged by a type string. "titleInfo" rows show a plain
 * title, while "canInfo" and "notInfo" rows share one holder class but use different layouts.
 * getItemViewType maps the type string to a view type, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills the fields from the item's data. Only canInfo rows wire the
 * withdraw button to WithdrawItemPresenter.selectItem. Any action row with a url also makes its
 * link view navigate there. Show and click logs are written under the "cash" and "eventdetail"
 * page types.
 */
package com.dortefen.wallet.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.lib.transfer.TransferHandler;
import com.dortefen.model.WithdrawBean;
import com.dortefen.wallet.presenter.WithdrawItemPresenter;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;

public class WithdrawAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<WithdrawBean.WithdrawItem> items;
    /**
     * Receives the tapped canInfo item through selectItem.
     */
    private WithdrawItemPresenter listener;

    public WithdrawAdapter(ArrayList<WithdrawBean.WithdrawItem> items, WithdrawItemPresenter listener) {
        this.items = items;
        this.listener = listener;
    }

    public void setItems(ArrayList<WithdrawBean.WithdrawItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    private static final int TYPE_TITLE = 1;
    private static final int TYPE_CAN = 2;
    private static final int TYPE_NOT = 3;
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_TITLE) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_withdraw_title, parent, false);
            TitleViewHolder holder = new TitleViewHolder(itemView);
            return holder;
        } else if (viewType == TYPE_CAN) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_withdraw_can, parent, false);
            ActionViewHolder holder = new ActionViewHolder(itemView);
            return holder;
        } else if (viewType == TYPE_NOT) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_withdraw_not, parent, false);
            ActionViewHolder holder = new ActionViewHolder(itemView);
            return holder;
        }
        // Unknown view types get an empty placeholder View wrapped as a title holder, so the row
        // takes no content.
        return new TitleViewHolder(new View(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final WithdrawBean.WithdrawItem withdrawItem = items.get(position);
        // A null item stays unbound. getItemViewType gives it type 0, so it sits in a placeholder
        // holder.
        if (withdrawItem == null) {
            return;
        }
        String type = withdrawItem.type;
        final WithdrawBean.WithdrawData data = items.get(position).data;
        if (data != null) {
            if (TextUtils.equals("titleInfo", type)) {
                // The title layout's root must itself be a TextView, because itemView is cast
                // directly and given data.title.
                TextView textView = (TextView) ((TitleViewHolder) holder).itemView;
                textView.setText(data.title);
            } else if (holder instanceof ActionViewHolder) {
                ActionViewHolder viewHolder = (ActionViewHolder) holder;
                viewHolder.subTitleTv.setText(data.subTitle);
                viewHolder.button.setText(data.buttonTitle);
                viewHolder.nameTv.setText(data.benefitName);
                viewHolder.ruleTv.setText(data.ruleDesc);
                viewHolder.cashTv.setText(data.cash);
                // notInfo rows set no button listener. Holders are pooled by view type, so a
                // notInfo holder never inherits a canInfo listener.
                if (TextUtils.equals("canInfo", type)) {
                    viewHolder.button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            WmdaAgent.onViewClick(view);
                            ActionLogUtils.writeActionLog("cash", "click", "-", data.benefitName);
                            listener.selectItem(withdrawItem);
                        }
                    });
                    ActionLogUtils.writeActionLog("cash", "show", "-", data.benefitName);
                }
                // Written for both canInfo and notInfo rows on every bind.
                ActionLogUtils.writeActionLog("eventdetail", "show", "-", data.benefitName);
                if (!TextUtils.isEmpty(data.url)) {
                    viewHolder.linkView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            WmdaAgent.onViewClick(view);
                            ActionLogUtils.writeActionLog("eventdetail", "click", "-", data.benefitName);
                            TransferHandler.navigate(view.getContext(), data.url);
                        }
                    });
                } else {
                    // Clearing matters because holders are reused: without it, a row with no url
                    // would still open a previous row's url.
                    viewHolder.linkView.setOnClickListener(null);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the same type string as onBindViewHolder, so the holder bound there matches the
        // row's type.
        String type = items.get(position) == null ? null : items.get(position).type;
        if (TextUtils.equals("titleInfo", type)) {
            return TYPE_TITLE;
        } else if (TextUtils.equals("canInfo", type)) {
            return TYPE_CAN;
        } else if (TextUtils.equals("notInfo", type)) {
            return TYPE_NOT;
        }
        // The default type is 0, which matches none of the constants, so onCreateViewHolder
        // returns the empty placeholder.
        return super.getItemViewType(position);
    }

    static final class ActionViewHolder extends RecyclerView.ViewHolder {

        public TextView subTitleTv;
        public Button button;
        public TextView nameTv;
        public TextView ruleTv;
        public TextView cashTv;
        public View linkView;

        public ActionViewHolder(View itemView) {
            super(itemView);
            button = (Button) itemView.findViewById(R.id.withdraw);
            cashTv = (TextView) itemView.findViewById(R.id.cash);
            nameTv = (TextView) itemView.findViewById(R.id.name);
            subTitleTv = (TextView) itemView.findViewById(R.id.subTitle);
            ruleTv = (TextView) itemView.findViewById(R.id.rule_desc);
            linkView = itemView.findViewById(R.id.link);
        }
    }

    static final class TitleViewHolder extends RecyclerView.ViewHolder {
        public TitleViewHolder(View itemView) {
            super(itemView);
        }
    }
}
