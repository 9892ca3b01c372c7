/*
 * Search box shown in the title bar. It inflates the titlebar_searchbar layout into itself and
 * drives the tv_text child's text and colour. The colour shows whether a search key is present.
 */
package com.dortefen.android.hybrid.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.android.hybrid.R;

public class SearchBarView extends LinearLayout {

    TextView mTextView;

    public SearchBarView(Context context) {
        this(context, null);
    }

    public SearchBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Inflating with a null parent drops the layout's own layout params. addView then gives
        // the root default LinearLayout params.
        View rootView = inflate(context, R.layout.titlebar_searchbar, null);
        mTextView = (TextView) rootView.findViewById(R.id.tv_text);
        addView(rootView);
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    public void setTextColorBySearchKey(boolean hasKey) {
        // Dark text when a search key is set, light grey otherwise.
        String color = hasKey ? "#333333" : "#c8c8c8";
        mTextView.setTextColor(Color.parseColor(color));
    }
}
