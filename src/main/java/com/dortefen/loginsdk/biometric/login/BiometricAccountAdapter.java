/*
 * Binds each stored biometric account to a list row and forwards taps on a row's name or delete
 * button to one ItemActionListener, along with that row's position. The owning screen replaces the
 * rows through setBeans and then calls notifyDataSetChanged itself.
 */
package com.dortefen.loginsdk.biometric.login;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.database.dao.biometric.UserBiometricBean;
import com.dortefen.loginsdk.views.SimpleListAdapter;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;

/**
 * 指纹登录账户列表的Adapter
 */
public class BiometricAccountAdapter extends SimpleListAdapter<UserBiometricBean> {

    public BiometricAccountAdapter(Context context) {
        super(context);
    }


    /**
     * Clears the inherited rows and adds every element of beans in order, so row positions match
     * indexes in the caller's list; it does not notify the list view.
     */
    public void setBeans(ArrayList<UserBiometricBean> beans) {
        dataList.clear();
        dataList.addAll(beans);
    }

    @Override
    public void bindView(final SimpleListAdapter<UserBiometricBean>.ViewHolder holder, final int position) {
        // Rows are reused by the ListView, so the icon and text are reset first; a null bean
        // leaves the name blank.
        holder.deleteBtn.setBackgroundResource(R.drawable.ic_close_gray);
        holder.nameText.setText("");
        UserBiometricBean bean = dataList.get(position);
        if (bean != null) {

            // The mobile number wins when present; with an empty mobile and user name "abc" the
            // row shows "abc".
            String username = TextUtils.isEmpty(bean.getMobile()) ? bean.getUserName() : bean.getMobile();

            holder.nameText.setText(username);

            holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WmdaAgent.onViewClick(view);
                    // Taps made before setItemListener is called are only recorded by WmdaAgent
                    // and go nowhere else.
                    if (itemListener != null) {
                        // The position is captured at bind time and is used by the listener to
                        // index its own copy of the list.
                        itemListener.onItemRemoved(view, position);
                    }
                }
            });

            holder.nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WmdaAgent.onViewClick(view);
                    if (itemListener != null) {
                        itemListener.onItemSelected(view, position);
                    }
                }
            });
        }
    }


    private ItemActionListener itemListener;

    public void setItemListener(ItemActionListener itemListener) {
        this.itemListener = itemListener;
    }

    public interface ItemActionListener {
        void onItemSelected(View view, int position);

        void onItemRemoved(View view, int position);
    }
}
