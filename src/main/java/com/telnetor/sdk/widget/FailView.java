/*
 * Inflates a failure layout into this LinearLayout and turns clicks on its finish button into an
 * onFinish callback. Each click is first reported to WmdaAgent, then forwarded to the listener
 * from setOnEventListener; with no listener it is only reported.
 */
package com.telnetor.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.telnetor.sdk.R;
import com.dortefen.wmda.autobury.WmdaAgent;

public class FailView extends LinearLayout implements View.OnClickListener{

    private Button mBtnFinish;
    private OnEventClickListener mListener;

    public FailView(Context context) {
        super(context);
        initView(context);
    }

    public FailView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is attached with this view as root, so btn_finish is found on the next call.
        inflater.inflate(R.layout.w58_view_fail, this);

        mBtnFinish = findViewById(R.id.btn_finish);
        mBtnFinish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        int id = v.getId();
        if (id == R.id.btn_finish) {
            if (mListener != null) {
                mListener.onFinish();
            }
        }
    }

    /**
     * Replaces any earlier listener; null stops the callbacks.
     */
    public void setOnEventListener(OnEventClickListener listener) {
        this.mListener = listener;
    }

    public interface OnEventClickListener {
        void onFinish();
    }
}
