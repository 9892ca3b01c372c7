/*
 * A sub-item cell built from the same layout the grid adapter inflates, with its text view looked
 * up once in init; setItemSize only records a width and height.
 */
package com.dortefen.views.expandGridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SecondLevelItemView extends RelativeLayout {

    private TextView textView;
    private Context mContext;
    private int mWidth;
    private int mHeight;

    public SecondLevelItemView(Context context) {
        super(context);
        init(context);
    }

    public SecondLevelItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SecondLevelItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {

        mContext = context;

        // Passing this as the root attaches the inflated views under this layout, so findViewById
        // on the result searches them.
        View contentView = inflate(mContext, R.layout.second_level_item, this);
        textView = contentView.findViewById(R.id.sub_title_view);
    }

    public void setItemSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

}
