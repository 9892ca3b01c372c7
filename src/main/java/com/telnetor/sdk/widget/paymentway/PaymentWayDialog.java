/*
 * Builds a titled list of pay ways in code and reports the tapped way to the listener before
 * dismissing. The page's Bundle, set through setData, drives refresh: it filters WAYS by the
 * "payenable" map, and for cash it sets a balance tag and whether that balance covers the amount
 * due. The resulting list is cached, and it is pushed into the adapter once the view exists.
 * refresh runs on setData and again in onCreateView, so data given before or after the view is
 * created reaches the list. The checked pay id is kept in the dialog and applied again on each
 * refresh.
 */
package com.telnetor.sdk.widget.paymentway;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.sdk.R;
import com.telnetor.sdk.order.WayToPayModel;
import com.telnetor.sdk.utils.AmountFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Chooser of the pay way (wechat, alipay, cash) from the ways the page enabled ("payenable" in its
 * data); cash can be chosen only when its free money ("transfer_free_money") covers
 * "need_to_pay_money".
 */
public class PaymentWayDialog extends DialogFragment {

    public interface OnItemClickListener {
        void onItemClick(WayToPayModel wayToPayModel);
    }

    /**
     * Each row holds a payId and its label. The order here is the order shown, and the payId is
     * the key looked up in the "payenable" map.
     */
    private static final String[][] WAYS = {{"wechat", "微信支付"}, {"alipay", "支付宝支付"}, {"cash", "余额支付"}};

    private Bundle data;
    private String checkedPayId;
    private OnItemClickListener listener;
    private PaymentWayAdapter adapter;

    public static PaymentWayDialog newInstance() {
        return new PaymentWayDialog();
    }

    public Bundle getData() {
        return data;
    }

    public void setData(Bundle data) {
        this.data = data;
        refresh();
    }

    /**
     * This can be called before the view exists; the id is stored and applied when refresh first
     * reaches the adapter.
     */
    public void setCheckedPayId(String payId) {
        checkedPayId = payId;
        if (adapter != null) {
            adapter.setCheckedPayId(payId);
            adapter.notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        TextView title = new TextView(getContext());
        title.setText("选择支付方式");
        title.setGravity(Gravity.CENTER);
        title.setTextColor(getResources().getColor(R.color.dialog_title));
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        title.setPadding(pad, pad, pad, pad);
        root.addView(title);
        RecyclerView list = new RecyclerView(getContext());
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new PaymentWayAdapter(getContext());
        adapter.setOnItemClickListener(new PaymentWayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes the cached list, which is the same list refresh gave the
                // adapter, so the tapped row and the model match.
                WayToPayModel model = models().get(position);
                if (listener != null) {
                    listener.onItemClick(model);
                }
                // dismissAllowingStateLoss avoids the exception a plain dismiss throws after the
                // host's state has been saved.
                dismissAllowingStateLoss();
            }
        });
        list.setAdapter(adapter);
        root.addView(list);
        refresh();
        return root;
    }

    private List<WayToPayModel> cached;

    /**
     * Before any refresh there is no cache, so an empty list is returned.
     */
    private List<WayToPayModel> models() {
        return cached == null ? new ArrayList<WayToPayModel>() : cached;
    }

    private void refresh() {
        List<WayToPayModel> list = new ArrayList<>();
        // With no data the map is null and every way in WAYS is listed.
        HashMap<?, ?> enabled = data == null ? null : (HashMap<?, ?>) data.getSerializable("payenable");
        // Bundle.getDouble gives 0 for a missing key, so with no amounts cash is listed as enabled
        // (0 >= 0).
        double need = data == null ? 0 : data.getDouble("need_to_pay_money");
        double cash = data == null ? 0 : data.getDouble("transfer_free_money");
        for (String[] way : WAYS) {
            // When a map is present, a way is kept only if its entry is Boolean.TRUE; a false or
            // absent entry drops it. With {"wechat": true, "alipay": false}, only WeChat remains,
            // and cash is dropped too.
            if (enabled != null && !Boolean.TRUE.equals(enabled.get(way[0]))) {
                continue;
            }
            WayToPayModel model = new WayToPayModel(way[0], way[0], way[1]);
            if (TextUtils.equals(way[0], "cash")) {
                model.tag = AmountFormatter.format(cash);
                // With a free money of 20.0 and 25.5 to pay, the tag is "20.00" and the row is
                // disabled; with 30.0 it is enabled.
                model.enable = cash >= need;
            }
            list.add(model);
        }
        cached = list;
        // Without a view there is no adapter yet, and onCreateView's own refresh fills it later.
        if (adapter != null) {
            adapter.setData(list);
            adapter.setCheckedPayId(checkedPayId);
            adapter.notifyDataSetChanged();
        }
    }
}
