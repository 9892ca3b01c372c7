/*
 * Builds a popup with one scrolling wheel per option column, laid side by side, each starting on a
 * requested value. setData turns each column's requested value into an index. createBodyView then
 * builds one LoopView per column from options and those indexes, so setData must come first. The
 * views are kept in loopViews, and getSelectedValues maps each wheel's current position back to
 * its string. Confirm and cancel go to the parent popup first and then to the optional listener.
 */
package com.dortefen.views.picker;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dortefen.views.picker.loop.LoopView;
import com.dortefen.views.picker.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持多个选择
 */
public class MultiSelectPicker extends WheelPicker {

    private String mTitle;

    private List<String> selectedItems;

    private List<ArrayList<String>> options;

    private SelectorLinstener listener;

    private List<LoopView> loopViews = new ArrayList<>();

    private List<Integer> selectedIndexes = new ArrayList<>();

    public MultiSelectPicker(Activity activity) {
        super(activity);

        setTitleTextColor(Color.parseColor("#333333"));
        setTopBackgroundColor(Color.parseColor("#f6f6f6"));
        setSubmitTextColor(Color.parseColor("#ff552e"));
        setAnimationStyle(2131886091);

    }

    public void setListener(SelectorLinstener listener) {
        this.listener = listener;
    }

    /**
     * @param title         dialog的标题
     * @param selectedItems dialog每一列需要被选中的选项值
     * @param options       dialog需要显示的列表
     */
    public void setData(String title, List<String> selectedItems,
                        List<ArrayList<String>> options) {
        this.mTitle = title;
        this.selectedItems = selectedItems;
        this.options = options;

        setTitleText(mTitle);

        // Indexes are rebuilt from scratch, so calling setData again does not keep the previous
        // columns' positions.
        selectedIndexes.clear();

        if (this.options != null) {
            for (int i = 0; i < this.options.size(); i++) {
                // selectedItems needs an entry for every column in options, or this get throws.
                String selectedItem = this.selectedItems.get(i);
                ArrayList<String> curOption = this.options.get(i);

                // A value with no match starts at row 0. The loop does not break, so the last
                // match wins: for ["a","b","a"] and "a" the index is 2.
                int selectedIndex = 0;
                for (int j = 0; j < curOption.size(); j++) {
                    if (TextUtils.equals(curOption.get(j), selectedItem)) {
                        selectedIndex = j;
                    }
                }
                selectedIndexes.add(selectedIndex);
            }
        }
    }

    @Override
    protected View createBodyView() {
        LinearLayout body = new LinearLayout(activity);
        body.setOrientation(LinearLayout.HORIZONTAL);
        body.setLayoutParams(
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (options == null) {
            return body;
        }

        int screenWidth = ScreenUtils.getScreenWidth(activity);
        // Every column gets an equal share of the screen width, truncated to whole pixels. For
        // example, 1080 px across 3 columns gives 360 px each.
        int textWidth = (int) (screenWidth / 1.0F / options.size());

        for (int i = 0; i < options.size(); i++) {
            LoopView cur = new LoopView(activity);
            cur.setNotLoop();
            cur.setInitPosition(selectedIndexes.get(i));
            cur.setArrayList(options.get(i));
            body.addView(cur, new LinearLayout.LayoutParams(textWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Wheel i here pairs with options column i, and getSelectedValues relies on that
            // pairing.
            loopViews.add(cur);
        }
        return body;
    }

    @Override
    protected void onCancel() {
        super.onCancel();
        if (listener != null) {
            listener.onCancel();
        }
    }

    @Override
    protected void onConfirm() {
        // The parent's confirm handling runs before the listener is told.
        super.onConfirm();
        if (listener != null) {
            listener.onConfirm();
        }
    }

    /**
     * 获取dialog被选中的数值
     */
    public List<String> getSelectedValues() {
        List<String> selectedValues = new ArrayList<>();
        for (int i = 0; i < this.loopViews.size(); i++) {
            // getSelectedItem gives the wheel's row index, which is looked up in the same column's
            // list to return the text.
            selectedValues.add(this.options.get(i).get(loopViews.get(i).getSelectedItem()));
        }
        return selectedValues;
    }
}
