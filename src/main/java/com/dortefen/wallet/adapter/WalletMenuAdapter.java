/*
 * Renders wallet menu entries as icon and title rows and routes taps by each entry's url. The two
 * reserved values "bind_weixin" and "wallet_certify" go to the WithdrawPresenter, and any other
 * non-empty url is navigated to as a link. The presenter and Context are fixed at construction,
 * while the menu list can be swapped through setMenus. Bound rows of the two reserved kinds also
 * write a show action log.
 */
package com.dortefen.wallet.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.lib.transfer.TransferHandler;
import com.dortefen.model.WalletBean;
import com.dortefen.wallet.presenter.WithdrawPresenter;
import com.dortefen.wallet.tracking.WalletTracker;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;

public class WalletMenuAdapter extends RecyclerView.Adapter<WalletMenuAdapter.MenuViewHolder> {

    ArrayList<WalletBean.Menu> menus;
    private Context mContext;
    /**
     * Handles the two reserved actions. Both calls receive mContext from the constructor, not the
     * clicked view's context.
     */
    private WithdrawPresenter actionHandler;

    public WalletMenuAdapter(Context context, ArrayList<WalletBean.Menu> menus, WithdrawPresenter presenter) {
        mContext = context;
        this.menus = menus;
        actionHandler = presenter;
    }

    public void setMenus(ArrayList<WalletBean.Menu> menus) {
        this.menus = menus;
        notifyDataSetChanged();
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_detail_service, parent, false);
        MenuViewHolder holder = new MenuViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MenuViewHolder holder, int position) {
        final WalletBean.Menu menu = menus.get(position);
        // A null entry returns before any field is set, so the recycled view keeps whatever it
        // showed last.
        if (menu == null) {
            return;
        }
        holder.iconView.setImageURL(menu.icon);
        holder.titleTv.setText(menu.title);
        if ("wallet_certify".equals(menu.url)) {
            // Fires on every bind of the certify entry, not once per screen.
            WalletTracker.trackWechatAuthDisplay();
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WmdaAgent.onViewClick(view);
                // An empty url triggers no action, but the click log below is still written.
                if (!TextUtils.isEmpty(menu.url)) {
                    if ("bind_weixin".equals(menu.url)) {
                        actionHandler.openBindCard(mContext);
                    } else if ("wallet_certify".equals(menu.url)) {
                        // Without a certifyType, tapping the certify entry only writes the click
                        // log.
                        if (!TextUtils.isEmpty(menu.certifyType)) {
                            actionHandler.submitWithdraw(mContext, menu.certifyType);
                        }
                    } else {
                        TransferHandler.navigate(mContext, menu.url);
                    }
                }
                ActionLogUtils.writeActionLog(view.getContext(), menu.pageType, "click", "-");
            }
        });
        // Show logs are limited to the two reserved entries, while every non-null entry writes a
        // click log when tapped.
        if ("bind_weixin".equals(menu.url) || "wallet_certify".equals(menu.url)) {
            ActionLogUtils.writeActionLog(holder.itemView.getContext(), menu.pageType, "show", "-");
        }
    }

    @Override
    public int getItemCount() {
        return menus == null ? 0 : menus.size();
    }

    static final class MenuViewHolder extends RecyclerView.ViewHolder {
        WubaDraweeView iconView;
        TextView titleTv;
        public MenuViewHolder(View itemView) {
            super(itemView);
            iconView = (WubaDraweeView) itemView.findViewById(R.id.icon);
            titleTv = (TextView) itemView.findViewById(R.id.title);
        }
    }
}
