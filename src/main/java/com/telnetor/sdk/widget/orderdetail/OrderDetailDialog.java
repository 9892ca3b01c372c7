/*
 * Shows a titled list of key/value rows in a dialog that has a close icon. The Builder inflates
 * dialog_order_detail and wires a RecyclerView to a new OrderDetailDialogAdapter with a vertical
 * LinearLayoutManager. setContent hands the list to that adapter and refreshes it. create() places
 * the prepared view in an OrderDetailDialog styled with Reclimit_Dialog and made non-cancelable.
 */
package com.telnetor.sdk.widget.orderdetail;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.sdk.R;
import com.telnetor.sdk.order.OrderDetailModel;
import com.telnetor.sdk.widget.dialog.BaseDialog;

import java.util.List;

public class OrderDetailDialog extends BaseDialog {
    public OrderDetailDialog(@NonNull Context context) {
        super(context);
    }

    public OrderDetailDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public OrderDetailDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder {

        private DialogInterface.OnCancelListener mOnCancelListener;
        private Context mContext;
        private View mContentView;

        /**
         * Owned by this Builder and attached to mRecyclerView in the constructor; setContent is
         * the only way data reaches it.
         */
        private OrderDetailDialogAdapter mAdapter;

        private TextView mTtitle;
        private RecyclerView mRecyclerView;
        private ImageView mClose;

        public Builder(Context context) {
            mContext = context;
            mContentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_order_detail, null);

            mTtitle = mContentView.findViewById(R.id.order_detail_title);
            mRecyclerView = mContentView.findViewById(R.id.order_detail_list);
            mClose = mContentView.findViewById(R.id.order_detail_close);

            mAdapter = new OrderDetailDialogAdapter();
            // A RecyclerView lays out nothing without a layout manager; this one stacks the rows
            // vertically.
            mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            mRecyclerView.setAdapter(mAdapter);
        }

        public OrderDetailDialog create() {
            OrderDetailDialog createDialog = new OrderDetailDialog(mContext,
                    R.style.Reclimit_Dialog);
            createDialog.setContentView(mContentView);
            // The back key cannot close this dialog, so the close icon listener from
            // setOnClickListener is the only way to dismiss it here.
            createDialog.setCancelable(false);
            return createDialog;
        }

        public Builder setContent(List<OrderDetailModel> list) {
            // The adapter keeps the caller's list itself, not a copy; later changes to that list
            // show up only after another notify.
            mAdapter.setData(list);
            mAdapter.notifyDataSetChanged();
            return this;
        }

        /**
         * The listener is attached to the close icon only; rows have no click handling.
         */
        public Builder setOnClickListener(View.OnClickListener listener) {
            mClose.setOnClickListener(listener);
            return this;
        }

        public Builder setTitle(String title) {
            mTtitle.setText(title);
            return this;
        }
    }
}
