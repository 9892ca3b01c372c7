/*
 * Lays out groups of GridGroupItem as a vertical stack of rows, each a FirstLevelRelativeLayout
 * holding columnNum groups and its own sub-item grid. setListData rebuilds the rows and copies the
 * current layout and colour settings into each, so those setters only take effect on the next
 * setListData. Every row reports clicks to a shared handler here, which resets all rows before
 * expanding the clicked group; selectedIndex, shared by all rows, makes a second click on the open
 * group close it. Group and sub-item clicks are then passed on to the outer listeners.
 */
package com.dortefen.views.expandGridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.views.expandGridview.model.GridGroupItem;
import com.dortefen.views.expandGridview.model.GridSubItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 多级网格布局,最多支持2级
 */
public class ExpandGridView extends LinearLayout {

    private String TAG = "ExpandGridView";
    private int columnNum = 3;//第一级每行单元格数量
    /**
     * groupIndex of the group whose sub-items are open, or -1 when none.
     */
    private int selectedIndex = -1;
    private int mLeft, mRight;
    private Context mContext;
    private List<FirstLevelRelativeLayout> firstLevelViews = new ArrayList<>();
    private List<GridGroupItem> listData;
    private int secondLevelNumColumns = 3; //默认为3
    private int secondLevelPadding;
    private int secondLevelColumnSpace;
    private FirstLevelClickListener firstLevelListener;
    private SecondLevelClickListener secondLevelListener;

    /**
     * Colour strings for Color.parseColor; the first pair colours group titles, the second the
     * sub-item cells.
     */
    private String selectedColor = "#ff552e";
    private String normalColor = "#666666";
    private String selectedTextColor = "#ff552e";
    private String normalTextColor = "#666666";

    public ExpandGridView(Context context) {
        super(context);
        init(context);
    }

    public ExpandGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExpandGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void setListData(List<GridGroupItem> list) {
        listData = list;
        fillFirstLevel();
    }

    private void fillFirstLevel() {

        removeAllViews();
        // The new rows start with nothing expanded, so the old index must not carry over.
        selectedIndex = -1;

        if (listData != null && listData.size() > 0) {

            // Rows needed is the group count divided by columnNum, rounded up: 7 groups with 3 per
            // row give 7 / 3 = 2, plus 1 for the remainder, so 3 rows.
            int count = listData.size() / columnNum;
            if (listData.size() % columnNum > 0) {
                count += 1;
            }

            FirstLevelRelativeLayout view;
            for (int i = 0; i < count; i++) {

                view = new FirstLevelRelativeLayout(mContext);
                view.setPadding(0,mLeft,0,mRight);
                view.setNumCloum(secondLevelNumColumns);
                view.setItemPadding(mLeft,mRight);
                view.setSecondLevelClomunSpace(secondLevelColumnSpace);
                view.setSecondLevelGridViewPadding(secondLevelPadding);
                addView(view);
                view.setFirstLevelColors(selectedColor,normalColor);
                view.setSecondLevelColors(selectedTextColor,normalTextColor);
                // Row i takes groups i * columnNum up to i * columnNum + columnNum - 1, and the
                // setters above have to run first because populate builds the cells with them.
                view.populate(i, columnNum, listData);

                // Captured so the click handler can open the sub-items in the row that was
                // clicked.
                final FirstLevelRelativeLayout firstLevelView = view;

                view.setOnFirstItemClickListener(new FirstLevelRelativeLayout.FirstLevelItemListener() {

                    @Override
                    public void onGroupSelected(GridGroupItem item, View v) {

                        // Every row is collapsed and deselected first, so at most one group stays
                        // open after a click.
                        clearSelection();

                        // Clicking the open group again leaves everything closed: with
                        // selectedIndex 4 and group 4 clicked, nothing is shown and selectedIndex
                        // returns to -1.
                        if (item.groupIndex == selectedIndex) {
                            selectedIndex = -1;
                        } else {

                            firstLevelView.showSubItems(item, v);
                            selectedIndex = item.groupIndex;
                        }

                        if (firstLevelListener != null) {
                            firstLevelListener.onClick(item);
                        }
                    }

                    @Override
                    public void onSubItemSelected(GridSubItem item) {

                        if (secondLevelListener != null) {
                            secondLevelListener.onClick(item);
                        }

                    }

                });

                firstLevelViews.add(view);
            }
        } else {
            LOGGER.e(TAG, "fillFirstItem()=>mListData==null");
        }
    }

    public void setColumnNum(int num) {

        columnNum = num;
    }

    /**
     * Deselects every row's title cells and collapses its grid; sub-item selected flags stay as
     * they are.
     */
    private void clearSelection() {

        FirstLevelRelativeLayout subView;

        for (int i = 0; i < firstLevelViews.size(); i++) {
            subView = firstLevelViews.get(i);
            subView.reset();
        }
    }

    public void setItemPadding(int left, int right) {
        mLeft = left;
        mRight = right;
    }

    public void setSecondLevelClomunSpace(int space) {
        this.secondLevelColumnSpace = space;
    }

    public void setSecondLevelGridViewPadding(int padding) {
        this.secondLevelPadding = padding;
    }

    public void setSecondLevelNumCloum(int num) {
        this.secondLevelNumColumns = num;
    }

    public void setOnSecondLevelItemClickedListener(
            SecondLevelClickListener listener) {
        this.secondLevelListener = listener;
    }

    public void setOnFirstLevelItemClickedListener(
            FirstLevelClickListener listener) {
        this.firstLevelListener = listener;
    }

    /**
     * Unlike clearSelection, this only clears the selected flags of the sub-items currently shown
     * in each row and keeps the open grid expanded.
     */
    public void resetSelectState() {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v instanceof FirstLevelRelativeLayout) {
                ((FirstLevelRelativeLayout) v).clearSelection();
            }
        }
    }
    /**
     * Touches no views: after it, a click on the group that is still open expands it again instead
     * of closing it.
     */
    public void clearSelectedIndex() {
        selectedIndex = -1;
    }
    public void setFirstLevelColors(String slectedColor, String nColor) {
        this.selectedColor = slectedColor;
        this.normalColor = nColor;
    }
    public void setSecondLevelColors(String slectedColor, String nColor) {
        this.selectedTextColor = slectedColor;
        this.normalTextColor = nColor;
    }

    public interface FirstLevelClickListener {

        public void onClick(GridGroupItem group);

    }

    public interface SecondLevelClickListener {

        public void onClick(GridSubItem item);

    }

}
