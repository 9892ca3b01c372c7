/*
 * One group title cell: a title and a check icon inflated into this layout, shown either as
 * selected, with the icon and the selected colour, or as unselected. hideContent turns a cell into
 * a blank filler.
 */
package com.dortefen.views.expandGridview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class FirstLevelItemView extends RelativeLayout {

    private TextView titleView;
    private ImageView checkIcon;
    private Context mContext;
    private String selectedColor = "#ff552e";
    private String normalColor = "#666666";

    public FirstLevelItemView(Context context) {
        super(context);
        init(context);
    }

    public FirstLevelItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FirstLevelItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {

        mContext = context;

        View contentView = inflate(mContext, R.layout.car_click_first_layout, this);
        titleView = contentView.findViewById(R.id.item_title);
        checkIcon = contentView.findViewById(R.id.item_check);
    }

    public void setText(String name) {

        // The label always ends in " +", so a tagName of "Sedan" reads "Sedan +".
        titleView.setText(name + " +");
    }

    /**
     * Colours are read at call time, so setColors must come before it to take effect.
     */
    public void setSelectState(boolean selected) {

        if (selected) {

            checkIcon.setVisibility(View.VISIBLE);
            titleView.setTextColor(Color.parseColor(selectedColor));
        } else {

            checkIcon.setVisibility(View.GONE);
            titleView.setTextColor(Color.parseColor(normalColor));
        }
    }

    public void setColors(String sColor,String nColor){

        selectedColor = sColor;
        normalColor = nColor;
    }

    public void hideContent() {

        // INVISIBLE, unlike GONE, keeps the views' space, so a filler cell still occupies its slot
        // in the row.
        checkIcon.setVisibility(View.INVISIBLE);
        titleView.setVisibility(View.INVISIBLE);
    }

}
