/*
 * Shows a single-choice list in a popup, where tapping a row picks it and closes the popup at
 * once, so the submit button is hidden. setData stores the choices, the preselected value and the
 * title. createBodyView reads them to build the ListView and its SingleCheckAdapter, so setData
 * must come first. On a tap, the value is saved, the listener's onConfirm runs, the check mark
 * moves, and the popup is dismissed. Cancel is logged and forwarded to the listener.
 */
package com.dortefen.views.picker;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.views.picker.util.ConvertUtils;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.List;

/**
 * 单选
 */
public class SingleSelectPicker extends WheelPicker {
    private static final String TAG = "SingleSelectPicker";

    private List<String> mContent;

    private String selectedValue;

    private SelectorLinstener listener;

    public SingleSelectPicker(Activity activity) {
        super(activity);

        setTitleTextColor(Color.parseColor("#333333"));
        setTopBackgroundColor(Color.parseColor("#f6f6f6"));
        setCancelVisible(true);
        setCancelTextColor(Color.parseColor("#aaaaaa"));
        setSubmitVisible(false);

        setAnimationStyle(2131886091);
    }

    public void setListener(SelectorLinstener listener) {
        this.listener = listener;
    }


    /**
     * 设置单选的内容和默认值
     *
     * @param content       可选的内容
     * @param selectedValue 默认选中的值
     * @param title         标题
     */
    public void setData(List<String> content, String selectedValue, String title) {
        this.mContent = content;
        this.selectedValue = selectedValue;
        setTitleText(title);
    }

    @Override
    @NonNull
    protected View createBodyView() {

        // Each row is assumed to be 55 dp high, converted to pixels, to size the list.
        int singleTextHeight = ConvertUtils.dp2px(activity, 55.0F);

        LinearLayout body = new LinearLayout(activity);
        body.setOrientation(LinearLayout.HORIZONTAL);
        body.setGravity(Gravity.CENTER);
        final ListView listView = new ListView(activity.getBaseContext());
        listView.setDivider(new ColorDrawable(Color.parseColor("#f3f3f3")));
        listView.setDividerHeight(ConvertUtils.dp2px(activity, 1.0F));
        // A transparent cache hint and selector stop the list from drawing its own press
        // highlight.
        listView.setCacheColorHint(0);
        listView.setSelector(new ColorDrawable(0));
        int totalHeight = 0;
        if (mContent != null) {
            // The visible height stops at four rows and longer lists scroll. For example, 6 items
            // give 4 rows of height, 2 items give 2, and null content gives 0.
            if (mContent.size() >= 4) {
                totalHeight = singleTextHeight * 4;
            } else {
                totalHeight = singleTextHeight * mContent.size();
            }
        }
        listView.setLayoutParams(
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, totalHeight));

        final SingleCheckAdapter adapter = new SingleCheckAdapter(activity, mContent, selectedValue);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WmdaAgent.onItemClick(parent, view, position, id);
                // This check skips taps on positions past the end of mContent.
                if (mContent != null && mContent.size() > position) {
                    // The value is stored before onConfirm runs, so a listener that calls
                    // getSelectedValue sees the new choice.
                    selectedValue = mContent.get(position);
                    if (listener != null) {
                        listener.onConfirm();
                    }
                    // notify
                    adapter.setSelectedValue(mContent.get(position));
                    // dismiss
                    dismiss();
                }
            }
        });

        body.addView(listView);
        return body;
    }

    @Override
    protected void onCancel() {
        super.onCancel();
        LOGGER.d(TAG, "onCancel");
        if (listener != null) {
            listener.onCancel();
        }
    }

    public String getSelectedValue() {
        return this.selectedValue;
    }
}
