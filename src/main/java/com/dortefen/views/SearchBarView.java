/*
 * A LinearLayout wrapping an inflated search header whose text view shows the search key, in dark
 * grey when a key is set and light grey otherwise.
 */
package com.dortefen.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SearchBarView extends LinearLayout {
    TextView mTextView;

    public SearchBarView(Context context) {
        this(context, null);
    }

    public SearchBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Inflated with no parent, so the layout's root params are dropped and addView gives it
        // this LinearLayout's default params.
        View view = inflate(context, R.layout.list_header_search, null);
        mTextView = (TextView) view.findViewById(R.id.searchKey);
        addView(view);
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    public void setTextColorBySearchKey(boolean searchKey) {
        String colorStr = searchKey ? "#333333" : "#c8c8c8";
        mTextView.setTextColor(Color.parseColor(colorStr));
    }

}
