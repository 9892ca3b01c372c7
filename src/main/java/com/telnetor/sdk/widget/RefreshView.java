/*
 * Inflates a layout with back and refresh labels into this LinearLayout and maps their clicks to
 * onReturn and onRefresh of one listener. Both constructors inflate before setListener, which
 * needs the fields initView fills. Each click is reported to WmdaAgent before its id is checked;
 * with no listener nothing else happens.
 */
package com.telnetor.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.telnetor.sdk.R;
import com.dortefen.wmda.autobury.WmdaAgent;

public class RefreshView extends LinearLayout implements View.OnClickListener {

    private TextView mBack;
    private TextView mRefresh;
    private OnEventClickListener mListener;

    public RefreshView(Context context) {
        super(context);
        initView(context);
        setListener();
    }

    public RefreshView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        setListener();
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.w58_view_refresh, this);
        mBack = findViewById(R.id.tv_back);
        mRefresh = findViewById(R.id.tv_refresh);
    }

    /**
     * Must follow initView; before it mBack and mRefresh are null.
     */
    private void setListener() {
        mBack.setOnClickListener(this);
        mRefresh.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        int id = v.getId();
        if (id == R.id.tv_back) {
            if (mListener != null) {
                mListener.onReturn();
            }

        }else if (id == R.id.tv_refresh) {
            if (mListener != null) {
                mListener.onRefresh();
            }
        }
    }

    /**
     * Only one listener is kept; a later call replaces it.
     */
    public void setOnEventClickListener(OnEventClickListener listener) {
        this.mListener = listener;
    }

    public interface OnEventClickListener {
        void onReturn();
        void onRefresh();
    }
}
