/*
 * Renders one payment method per row: each row layout holds wechat, alipay and cash sections, and
 * setPayId shows the one matching the row's payId. Only cash rows also get a name, a formatted
 * balance and enabled or disabled colors. checkedId decides which row shows the selected icon, and
 * cacheCheckedId keeps the last non-empty id set. A tap reaches the OnItemClickListener only when
 * that row's model has enable set. enableStatus is a separate map, changed and read only through
 * setCheckedEnable and getCheckedEnableById.
 */
package com.telnetor.sdk.widget.paymentway;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.sdk.R;
import com.telnetor.sdk.order.WayToPayModel;
import com.telnetor.sdk.utils.AmountFormatter;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.HashMap;
import java.util.List;

public class PaymentWayAdapter extends RecyclerView.Adapter<PaymentWayAdapter.ViewHolder> {

    private List<WayToPayModel> mList;
    private OnItemClickListener mListener;

    /**
     * Keyed by payId and preset to true for cash, alipay and wechat; binding and click handling do
     * not read it.
     */
    private HashMap<String, Boolean> enableStatus;

    // 上一次被选中的支付方式
    private String cacheCheckedId = "wechat";
    /**
     * An empty value means nothing is selected; getCheckedModel then returns null and no row shows
     * the selected icon.
     */
    private String checkedId = "";

    private Context mContext;

    public PaymentWayAdapter(Context context) {
        mContext = context;

        init();
    }

    private void init() {
        this.enableStatus = new HashMap<>();

        enableStatus.put("cash", true);
        enableStatus.put("alipay", true);
        enableStatus.put("wechat", true);
    }

    /**
     * A null or non-numeric value falls back to 0, since the catch also covers the
     * NullPointerException from trim(). Example: " 12.5 " gives 12.5, and "abc" gives 0.
     */
    private double parseDouble(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public String getCacheCheckedPayId() {
        return cacheCheckedId;
    }

    /**
     * payId must be a key in enableStatus (a preset id or one given to setCheckedEnable), because
     * the stored Boolean is unboxed into the return value.
     */
    public boolean getCheckedEnableById(String payId) {
        return this.enableStatus.get(payId);
    }

    /**
     * Returns the first model whose payId matches checkedId, or null if none does; mList must
     * already be set when an id is checked.
     */
    public WayToPayModel getCheckedModel() {
        if (TextUtils.isEmpty(checkedId)) {
            return null;
        }

        for (WayToPayModel ways : mList) {
            if (TextUtils.equals(checkedId, ways.payId)) {
                return ways;
            }
        }
        return null;
    }

    public String getCheckedPayId() {
        return checkedId;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position is stored for onClick, and setPayId picks the visible section and the
        // selected icon.
        holder.setPosition(position)
                .setPayId(mList.get(position).payId);

        // Only the cash section has a name, a balance and enable styling to fill; the wechat and
        // alipay sections show the layout's own content.
        if (TextUtils.equals(mList.get(position).payId, "cash")) {

            holder.setCashName(mList.get(position).name)
                    .setCashEnable(mList.get(position).enable)
                    .setCashBalance(mList.get(position).tag);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching keeps the item's layout params from XML.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_payment_way_item, parent, false);
        return new ViewHolder(view);
    }

    public void setCheckedEnable(String payId, boolean enable) {
        enableStatus.put(payId, enable);
    }

    /**
     * A null or empty payId clears the selection but keeps the cache. Example:
     * setCheckedPayId("alipay") then setCheckedPayId("") leaves checkedId "" and cacheCheckedId
     * "alipay". The icons change only after the adapter is notified.
     */
    public void setCheckedPayId(String payId) {
        if (!TextUtils.isEmpty(payId)) {
            cacheCheckedId = payId;
        }
        checkedId = payId;
    }

    /**
     * Keeps the caller's list reference; callers must notify the adapter to redraw.
     */
    public void setData(List<WayToPayModel> list) {
        mList = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {

        void onItemClick(View view, int position);
    }

    /**
     * Non-static, so it reads the adapter's mList, mListener, checkedId and mContext directly.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView mCashName;
        TextView mCashBalanceText;
        TextView mCashBalance;

        ImageView mSelectedIcon;
        ImageView mCashIcon;

        View mWeChatView;
        View mAliPayView;
        View mCashView;

        String mPayId;
        int mPosition;

        public ViewHolder(View itemView) {
            super(itemView);

            mWeChatView = itemView.findViewById(R.id.payment_way_wechat);
            mAliPayView = itemView.findViewById(R.id.payment_way_alipay);
            mCashView = itemView.findViewById(R.id.payment_way_cash);

            mSelectedIcon = itemView.findViewById(R.id.payment_selected_icon);

            mCashIcon = itemView.findViewById(R.id.payment_way_cash_icon);
            mCashName = itemView.findViewById(R.id.payment_way_cash_name);
            mCashBalanceText = itemView.findViewById(R.id.payment_cash_balance_text);
            mCashBalance = itemView.findViewById(R.id.payment_cash_balance);

            mWeChatView.setOnClickListener(this);
            mAliPayView.setOnClickListener(this);
            mCashView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Passes every click to WmdaAgent before any filtering.
            WmdaAgent.onViewClick(v);
            int viewId = v.getId();
            if (viewId == R.id.payment_way_wechat
                    || viewId == R.id.payment_way_alipay
                    || viewId == R.id.payment_way_cash) {
                // mPosition is the position from the last bind, and the model's enable flag is
                // checked at tap time, so a disabled row forwards no clicks.
                if (mListener != null && mList.get(mPosition).enable) {
                    mListener.onItemClick(v, mPosition);
                }
            }
        }

        public ViewHolder setCashBalance(String balance) {
            // The balance arrives as a string; an unparsable value shows as the formatted 0.
            double dBalance = parseDouble(balance);
            mCashBalance.setText(AmountFormatter.format(dBalance));
            return this;
        }

        public ViewHolder setCashEnable(boolean enable) {
            // Enabled rows get title and blue colors with the enable icon; disabled rows get red
            // text and the disable icon, and every call sets both the colors and the icon.
            if (enable) {
                mCashName.setTextColor(ContextCompat.getColor(mContext,
                        R.color.dialog_title));
                mCashBalance.setTextColor(ContextCompat.getColor(mContext,
                        R.color.payment_way_item_cash_blue));
                mCashBalanceText.setTextColor(ContextCompat.getColor(mContext,
                        R.color.payment_way_item_cash_blue));
                mCashIcon.setImageResource(R.drawable.icon_cash_enable);
            } else {
                mCashName.setTextColor(ContextCompat.getColor(mContext,
                        R.color.payment_way_item_cash_red));
                mCashBalance.setTextColor(ContextCompat.getColor(mContext,
                        R.color.payment_way_item_cash_red));
                mCashBalanceText.setTextColor(ContextCompat.getColor(mContext,
                        R.color.payment_way_item_cash_red));
                mCashIcon.setImageResource(R.drawable.icon_cash_disable);
            }
            return this;
        }

        public ViewHolder setCashName(String name) {
            mCashName.setText(name);
            return this;
        }

        public ViewHolder setPayId(String payId) {
            mPayId = payId;

            // An id matching none of the three branches leaves the section visibility as a
            // recycled holder last had it.
            if (TextUtils.equals("wechat", payId)) {
                mWeChatView.setVisibility(View.VISIBLE);
                mAliPayView.setVisibility(View.GONE);
                mCashView.setVisibility(View.GONE);
            } else if (TextUtils.equals("alipay", payId)) {
                mWeChatView.setVisibility(View.GONE);
                mAliPayView.setVisibility(View.VISIBLE);
                mCashView.setVisibility(View.GONE);
            } else if (TextUtils.equals("cash", payId)) {
                mWeChatView.setVisibility(View.GONE);
                mAliPayView.setVisibility(View.GONE);
                mCashView.setVisibility(View.VISIBLE);
            }

            // The selected icon reflects checkedId at bind time only, so after setCheckedPayId the
            // rows need rebinding.
            if (TextUtils.equals(payId, checkedId)) {
                mSelectedIcon.setVisibility(View.VISIBLE);
            } else {
                mSelectedIcon.setVisibility(View.GONE);
            }
            return this;
        }

        public ViewHolder setPosition(int position) {
            mPosition = position;
            return this;
        }
    }
}
