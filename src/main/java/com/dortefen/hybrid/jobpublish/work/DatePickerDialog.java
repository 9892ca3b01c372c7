/*
 * Shows a bottom dialog with a year wheel and a month wheel and reports the chosen pair as
 * strings. The constructor fixes the year range and the initial selection, defaulting to the
 * current year and month. onCreate builds both wheels into the layout's container and positions
 * them, and wheel listeners keep selectedYear and selectedMonth in step with scrolling. The
 * confirm button passes both values to the listener before the dialog closes. With showToday set,
 * a "至今" entry ends the year list, and selecting it swaps the month wheel to a single blank item.
 */
package com.dortefen.hybrid.jobpublish.work;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.hybrid.R;
import com.dortefen.hybrid.view.wheel.WheelChangeListener;
import com.dortefen.hybrid.view.wheel.WheelTextAdapter;
import com.dortefen.hybrid.view.wheel.WheelView;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;
import java.util.Calendar;

public class DatePickerDialog extends BaseDialog implements View.OnClickListener {
    private TextView titleView;
    private LinearLayout wheelContainer;
    private WheelView yearWheel;
    private WheelView monthWheel;
    private ArrayList<String> years = new ArrayList<>();
    private ArrayList<String> months = new ArrayList<>();
    private DateWheelAdapter yearAdapter;
    private DateWheelAdapter monthAdapter;
    private int currentYear;
    private String selectedYear;
    private String selectedMonth;
    private int startYear;
    /**
     * Number of entries put in the month list, 1 through this value.
     */
    private int month = 12;
    private String title = "选择日期";
    private boolean showToday = false;

    private View cancelView;  // 取消按钮
    private View blockView;   // 占位区域，用于阻止点击外部区域时取消
    private TextView confirmView; // 确定按钮

    private Context context;
    private OnDateSelectListener selectListener;

    public DatePickerDialog(Context context, String selectedYear, String selectedMonth, int startYear, boolean showToday) {
        super(context, 2131492968);
        this.context = context;
        this.currentYear = getYear();
        // The argument counts years back. With current year Y and an argument of 3, the list runs
        // from Y-3 to Y, four entries.
        this.startYear = currentYear - startYear;
        this.selectedYear = TextUtils.isEmpty(selectedYear) ? getYear() + "" : selectedYear;
        // Months are stored 1-based as strings, matching the entries made by fillMonths.
        this.selectedMonth = TextUtils.isEmpty(selectedMonth) ? getMonth() + "" : selectedMonth;
        this.showToday = showToday;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        wheelContainer = (LinearLayout) findViewById(R.id.date_wheel_container);
        // One params object with weight 1 is shared by both wheels, so they split the container
        // width equally.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
        params.gravity = Gravity.CENTER_VERTICAL;
        yearWheel = new WheelView(context);
        yearWheel.setLayoutParams(params);
        wheelContainer.addView(yearWheel);

        monthWheel = new WheelView(context);
        monthWheel.setLayoutParams(params);
        wheelContainer.addView(monthWheel);

        cancelView = findViewById(R.id.window_bottom_blank);
        blockView = findViewById(R.id.bottom_dialog_window_menu);
        titleView = (TextView) findViewById(R.id.window_bottom_label);
        confirmView = (TextView) findViewById(R.id.window_bottom_ok);

        titleView.setText(title);
        cancelView.setOnClickListener(this);
        blockView.setOnClickListener(this);
        confirmView.setOnClickListener(this);

        fillYears();
        // 获取当前日期数据，并用其初始化滚轮
        yearAdapter = new DateWheelAdapter(context, years, "%s年");
        yearWheel.setVisibleItems(5);
        yearWheel.setViewAdapter(yearAdapter);
        // A selected year that is empty or outside the list leaves the wheel on the first, oldest
        // year.
        yearWheel.setCurrentItem(indexOf(years, selectedYear));

        fillMonths(month);
        // The "至今" year has no months, so the wheel gets a one-item list holding an empty string.
        if ("至今".equals(selectedYear)) {
            ArrayList<String> nullList = new ArrayList<>();
            nullList.add(0, "");
            monthAdapter = new DateWheelAdapter(context, nullList, "%s月");
            monthWheel.setViewAdapter(monthAdapter);
            monthWheel.setCurrentItem(0);
        } else {
            monthAdapter = new DateWheelAdapter(context, months, "%s月");
            monthWheel.setViewAdapter(monthAdapter);
            monthWheel.setCurrentItem(indexOf(months, selectedMonth));
        }

        yearWheel.addChangingListener(new WheelChangeListener() {  //滚轮位置变化
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // On a normal year the month wheel returns to its first item. selectedMonth is
                // updated only by the month wheel's own listener.
                selectedYear = years.get(wheel.getCurrentItem());
                if ("至今".equals(selectedYear)) {
                    ArrayList<String> nullList = new ArrayList<>();
                    nullList.add(0, "");
                    monthAdapter = new DateWheelAdapter(context, nullList, "%s月");
                    monthWheel.setViewAdapter(monthAdapter);
                    monthWheel.setCurrentItem(0);
                } else {
                    monthAdapter = new DateWheelAdapter(context, months, "%s月");
                    monthWheel.setVisibleItems(5);
                    monthWheel.setViewAdapter(monthAdapter);
                    monthWheel.setCurrentItem(0);
                }
            }
        });

        monthWheel.addChangingListener(new WheelChangeListener() {  //滚轮位置变化
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                selectedMonth = months.get(wheel.getCurrentItem());
            }
        });
    }

    public void fillYears() {
        // Years are added in ascending order and include the current year; "至今" is appended last.
        for (int i = startYear; i < currentYear + 1; i++) {
            years.add(i + "");
        }
        if (showToday) {
            years.add("至今");
        }
    }

    public void fillMonths(int m) {
        for (int i = 1; i <= m; i++)
            months.add(i + "");
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    protected int getContentWidth() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        // The cast requires an Activity context. The height is still measured from the content by
        // the base class.
        Activity ac = (Activity) mContext;
        ac.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    public void setOnDateSelectListener(OnDateSelectListener listener) {
        selectListener = listener;
    }

    @Override
    public void onClick(View view) {
        WmdaAgent.onViewClick(view);
        if (view == confirmView) {
            if (selectListener != null) {
                selectListener.onDateSelected(selectedYear, selectedMonth);
            }
        } else if (view == blockView) {
            return;
        }
        dismiss();
    }

    public interface OnDateSelectListener {
        void onDateSelected(String year, String month);
    }

    public int getYear() {  // 获取当前日期的年
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public int getMonth() {  // 获取当前日期的月
        // Calendar months are zero-based, so one is added to get 1 through 12.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    // 返回目标Item在ArrayList中的Index，未找到时返回0
    private int indexOf(ArrayList<String> list, String value) {
        int index = 0;
        for (int i = 0; i < list.size(); i++) {
            // An empty value never matches, so it yields index 0.
            if (!TextUtils.isEmpty(value) && value.equals(list.get(i))) {
                index = i;
                break;
            }
        }
        return index;
    }

    private class DateWheelAdapter extends WheelTextAdapter {
        ArrayList<String> list;
        String unit;

        protected DateWheelAdapter(Context context, ArrayList<String> list, String unit) {
            super(context, R.layout.hyb_jobpublish_time_layout, R.id.time_label);
            this.list = list;
            this.unit = unit;
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            return super.getItem(index, convertView, parent);
        }

        @Override
        public int getItemsCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            // With showToday true, every item, year or month, is shown raw without the unit
            // suffix. Otherwise "5" with "%s月" shows as "5月".
            return showToday ? list.get(index) : String.format(unit, list.get(index));
        }
    }
}
