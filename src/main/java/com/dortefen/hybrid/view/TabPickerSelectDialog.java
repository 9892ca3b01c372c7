/*
 * Shows a picker dialog whose tabs each hold scroll wheels, and writes the user's choices back
 * into the supplied bean before passing it to the listener. onCreate measures the screen, initData
 * reads tabs and colors from the bean, and initView wires the tab strip, whose selection calls
 * updateTab to rebuild the wheels. When a wheel stops, its value goes into the tab's selectedItems
 * and the tab's defaultValue text is rebuilt; a tab with a non-empty defaultValue counts as done.
 * Floor tabs get two linked wheels. Confirm steps through unfinished tabs before reporting.
 */
package com.dortefen.hybrid.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.R;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.hybrid.beans.PublishPickerSelectBean;
import com.dortefen.hybrid.view.wheel.WheelChangeListener;
import com.dortefen.hybrid.view.wheel.WheelClickListener;
import com.dortefen.hybrid.view.wheel.WheelScrollListener;
import com.dortefen.hybrid.view.wheel.WheelTextAdapter;
import com.dortefen.hybrid.view.wheel.WheelView;
import com.dortefen.views.TransitionDialog;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;
import java.util.List;

public class TabPickerSelectDialog extends TransitionDialog implements View.OnClickListener {
    /**
     * Fallback confirm-button text color, used when the bean gives no color or gives one that
     * Color.parseColor rejects.
     */
    private static final String DEFAULT_COLOR = "#FF552E";

    private Context mContext;
    private PickerSelectListener listener;
    private PublishPickerSelectBean selectData;

    private int tabWidth;
    private int screenWidth;
    /**
     * Position of the tab whose wheels are shown; seeded from dataArrSel and kept in step with the
     * tab adapter highlight and the indicator.
     */
    private int selectedIndex = 0;
    /**
     * Number of wheels for a non-floor tab, taken from the size of its optionGroups.
     */
    private int columnCount;
    /**
     * Index in firstLevelItems picked by the floor wheel; refreshSecondWheel reads it to cut the
     * second list.
     */
    private int firstIndex;
    private int step;

    private String selectColor;
    /**
     * Last floor and total-floor values read from or chosen in a floor tab; secondValue is
     * re-selected in the second wheel each time its list is rebuilt.
     */
    private String firstValue = "";
    private String secondValue = "";
    private String type;
    private String pageType = "";

    private List<PublishPickerSelectBean.TabItem> tabDataList;
    private List<List<String>> itemLists;
    private List<String> selectedOptions;
    private List<String> firstLevelItems;
    private List<String> secondLevelItems;
    /**
     * Full second-column list of a floor tab, from which secondLevelItems is cut on every
     * first-wheel change.
     */
    private List<String> secondLevelSource;
    private List<String> extraItems;
    private PublishPickerSelectBean.TabItem selectedTab;

    private HorizontalListView tabList;
    private View indicatorView;
    private RelativeLayout indicatorContainer;
    private RelativeLayout touchBlocker;
    private TextView tabTitleView;
    private LinearLayout wheelContainer;
    private RelativeLayout cancelView;
    private TextView confirmButton;
    private UnitWheelAdapter wheelAdapter;
    private UnitWheelAdapter secondWheelAdapter;

    private PublishPickerAdapter tabAdapter;
    private WheelView firstWheel;
    private WheelView secondWheel;

    public TabPickerSelectDialog(Context context, PublishPickerSelectBean selectData, PickerSelectListener listener) {
        super(context, R.style.dialog);
        this.mContext = context;
        this.selectData = selectData;
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_publish_picker_select);
        // Screen width must be known before initData, which divides it evenly among the tabs to
        // size the indicator.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        initData();
        initView();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void initData() {
        tabDataList = selectData.tabSelectData.tabDatas;
        selectColor = selectData.tabSelectData.selectColor;
        selectedIndex = selectData.tabSelectData.dataArrSel;
        if (selectData.tabSelectData.logParams != null && !TextUtils.isEmpty(selectData.tabSelectData.logParams.pageType)) {
            pageType = selectData.tabSelectData.logParams.pageType;
        }
        // Each tab gets an equal slice; e.g. 1080 px over 3 tabs gives 360 px per tab, the unit
        // used for the indicator's width and offsets.
        tabWidth = screenWidth / tabDataList.size();
    }

    private void initView() {
        tabList = (HorizontalListView) findViewById(R.id.layout_tab_list);
        indicatorView = findViewById(R.id.iv_tab_indicator);
        indicatorContainer = (RelativeLayout) findViewById(R.id.layout_tab_top);
        // With a single tab the tab header row is hidden entirely.
        if (tabDataList.size() <= 1) {
            indicatorContainer.setVisibility(View.GONE);
        } else {
            indicatorContainer.setVisibility(View.VISIBLE);
        }
        touchBlocker = (RelativeLayout) findViewById(R.id.rl_dialog_root);
        // Consuming every touch that reaches the root layout keeps taps from falling through the
        // dialog background.
        touchBlocker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        tabTitleView = (TextView) findViewById(R.id.tv_tab_title);
        wheelContainer = (LinearLayout) findViewById(R.id.wheel_container);
        cancelView = (RelativeLayout) findViewById(R.id.iv_cancel);
        cancelView.setOnClickListener(this);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        int color;
        // The bean's confirm color is used when present; an unparseable string falls back to
        // DEFAULT_COLOR instead of throwing.
        if (selectData.tabSelectData.confirmStyle != null && !TextUtils.isEmpty(selectData.tabSelectData.confirmStyle.color)) {
            try {
                color = Color.parseColor(selectData.tabSelectData.confirmStyle.color);
            } catch (Exception e) {
                color = Color.parseColor(DEFAULT_COLOR);
            }
            confirmButton.setTextColor(color);
        } else {
            confirmButton.setTextColor(Color.parseColor(DEFAULT_COLOR));
        }
        confirmButton.setOnClickListener(this);
        // Builds the wheels for the initial tab before the tab adapter exists; tabAdapter is only
        // touched later, inside wheel scroll listeners.
        selectTab(selectedIndex);
        tabList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking the tab already shown only reassigns selectedIndex; otherwise the
                // indicator, adapter highlight and wheels move to the new tab. Returning false
                // leaves the long press unconsumed.
                if (selectedIndex != position) {
                    animateIndicator(selectedIndex, position);
                    tabAdapter.setSelectedPosition(position);
                    updateTab(position);
                }
                selectedIndex = position;
                return false;
            }
        });
        tabList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same handling as the long-click path, plus the tracking call.
                WmdaAgent.onItemClick(parent, view, position, id);
                if (selectedIndex != position) {
                    animateIndicator(selectedIndex, position);
                    tabAdapter.setSelectedPosition(position);
                    updateTab(position);
                }
                selectedIndex = position;
            }
        });
        tabAdapter = new PublishPickerAdapter(mContext, tabDataList, selectedIndex, selectColor);
        tabList.setAdapter(tabAdapter);
    }

    private void animateIndicator(int fromTab, int toTab) {
        if (fromTab == toTab) {
            return;
        }
        // Slides the indicator by whole tab widths; with 360 px tabs, going from tab 0 to tab 2
        // animates translationX from 0 to 720 over 200 ms.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(indicatorView, "translationX", fromTab * tabWidth,
                toTab * tabWidth);
        objectAnimator.setDuration(200);
        objectAnimator.start();
    }

    private void selectTab(int index) {
        initIndicator(index);
        updateTab(index);
    }

    /**
     * Sizes the indicator to one tab at the left edge, then reaches the starting tab by animating
     * from position 0, so the indicator slides in when the dialog opens.
     */
    private void initIndicator(int selectedTabIndex) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indicatorView.getLayoutParams();
        params.width = tabWidth;
        params.leftMargin = 0;
        indicatorView.setLayoutParams(params);
        animateIndicator(0, selectedTabIndex);
    }

    private void updateTab(int index) {
        // Every tab switch, including the initial one, logs the tab's type with the category id.
        ActionLogUtils.writeActionLogNC(mContext, pageType, "danxuanchoose",
                selectData.tabSelectData.cateId, tabDataList.get(index).type);
        // Checked before the wheels are rebuilt, so the confirm label reflects tabs already
        // completed when this tab opens.
        if (isCompleted()) {
            updateConfirmText();
        }
        tabTitleView.setText(tabDataList.get(index).hintText);
        // Old wheels are dropped on each switch; their values survive only in the previous tab's
        // selectedItems and defaultValue.
        wheelContainer.removeAllViews();
        selectedTab = tabDataList.get(index);
        type = selectedTab.type;
        itemLists = selectedTab.optionGroups;
        extraItems = selectedTab.optionValues;
        // Floor tabs use two dependent wheels instead of one independent wheel per option group.
        if ("floor".equals(type)) {
            setupFloorPickers(tabDataList, index);
        } else {
            columnCount = itemLists.size();
            selectedOptions = selectedTab.optionLabels;
            // selectedItems gets one slot per column, padded with empty strings, so the per-column
            // set calls below stay inside the list.
            if (selectedTab.selectedItems == null) {
                selectedTab.selectedItems = new ArrayList();
                for (int i = 0; i < columnCount; i++) {
                    selectedTab.selectedItems.add("");
                }
            }
            if (columnCount > selectedTab.selectedItems.size()) {
                for (int column = selectedTab.selectedItems.size(); column < columnCount; column++) {
                    selectedTab.selectedItems.add(column, "");
                }
            }
            // Equal weights give every wheel the same share of the row.
            wheelContainer.setWeightSum(columnCount);
            for (int column = 0; column < columnCount; column++) {
                final List<String> options = itemLists.get(column);
                final WheelView wheelView = new WheelView(mContext);
                wheelView.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                wheelContainer.addView(wheelView);
                // The column's label, if any, becomes the adapter's format pattern; an empty
                // pattern shows options as raw text.
                if (selectedOptions != null && selectedOptions.size() > 0) {
                    wheelAdapter = new UnitWheelAdapter(mContext, options, selectedOptions.get(column));
                } else {
                    wheelAdapter = new UnitWheelAdapter(mContext, options, "");
                }
                wheelView.setViewAdapter(wheelAdapter);
                if (column < selectedTab.selectedItems.size()) {
                    // An empty slot defaults to the first option and records it, but defaultValue
                    // stays empty until a wheel stops or confirm is pressed, so the tab is not yet
                    // done.
                    if (TextUtils.isEmpty(selectedTab.selectedItems.get(column))) {
                        wheelView.setCurrentItem(0);
                        selectedTab.selectedItems.set(column, options.get(0));
                    } else {
                        // A stored value missing from the options falls back to index 0 through
                        // findIndex.
                        wheelView.setCurrentItem(findIndex(options, selectedTab.selectedItems.get(column)));
                    }
                }
                wheelView.addChangedListener(new WheelChangeListener() {
                    @Override
                    public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    }
                });
                // Tapping a row scrolls the wheel to it; the value is stored when that scroll
                // finishes.
                wheelView.addClickedListener(new WheelClickListener() {
                    @Override
                    public void onItemClicked(WheelView wheel, int itemIndex) {
                        wheel.setCurrentItem(itemIndex, true);
                    }
                });
                // Copied into a final local so each scroll listener writes to its own column.
                final int columnIndex = column;
                wheelView.addScrollListener(new WheelScrollListener() {
                    @Override
                    public void onScrollStarted(WheelView wheel) {
                    }

                    @Override
                    public void onScrollFinished(WheelView wheel) {
                        // Stores the value, rebuilds the tab's summary text and refreshes the tab
                        // strip so its label can show it; the confirm text changes here only when
                        // there is more than one tab.
                        selectedTab.selectedItems.set(columnIndex, options.get(wheel.getCurrentItem()));
                        selectedTab.defaultValue = buildValueString(selectedTab);
                        tabAdapter.notifyDataSetChanged();
                        if (tabDataList.size() > 1 && isCompleted()) {
                            updateConfirmText();
                        }
                    }
                });
            }
        }
    }

    /**
     * Turns selectedItems into the tab's defaultValue. Floor tabs join with "/", e.g. ["3","10"]
     * gives "3/10". Without optionLabels the values are concatenated. Otherwise each value is
     * parsed as an integer and formatted into the label at the same index; a value that is not a
     * number becomes 1, so label "%d" with "abc" yields "1".
     */
    private String buildValueString(PublishPickerSelectBean.TabItem tabData) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < tabData.selectedItems.size(); i++) {
            if ("floor".equals(tabData.type)) {
                if (i != tabData.selectedItems.size() - 1) {
                    sb.append(tabData.selectedItems.get(i) + "/");
                } else {
                    sb.append(tabData.selectedItems.get(i));
                }
            } else if (tabData.optionLabels == null || tabData.optionLabels.size() == 0) {
                sb.append(tabData.selectedItems.get(i));
            } else {
                int num = 1;
                try {
                    num = Integer.parseInt(tabData.selectedItems.get(i));
                } catch (Exception e) {
                }
                sb.append(String.format(tabData.optionLabels.get(i), Integer.valueOf(num)));
            }
        }
        return sb.toString();
    }

    /**
     * Returns the first position equal to item, or 0 when item is null, empty or absent, so
     * callers get index 0 rather than a negative index; e.g. ["1","2","3"] with "2" gives 1, with
     * "9" gives 0.
     */
    private int findIndex(List<String> stringList, String item) {
        int foundIndex = 0;
        int position = 0;
        while (true) {
            if (position >= stringList.size()) {
                break;
            }
            if (TextUtils.isEmpty(item) || !item.equals(stringList.get(position))) {
                position++;
            } else {
                foundIndex = position;
                break;
            }
        }
        return foundIndex;
    }

    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        switch (v.getId()) {
            case R.id.iv_cancel:
                // "1" means cancel closes the dialog without reporting the selection
                if(TextUtils.isEmpty(selectData.tabSelectData.cancelDirectly)||!selectData.tabSelectData.cancelDirectly.equals("1")) {
                    listener.onSelected(selectData);
                    dismiss();
                }else{
                    dismiss();
                }
                break;
            case R.id.tv_confirm:
                // With one tab, confirm fills in the summary from the current wheels if no scroll
                // has set it yet, then reports and closes at once.
                if (tabDataList.size() == 1) {
                    if (TextUtils.isEmpty(tabDataList.get(selectedIndex).defaultValue)) {
                        tabDataList.get(selectedIndex).defaultValue = buildValueString(tabDataList.get(selectedIndex));
                    }
                    listener.onSelected(selectData);
                    dismiss();
                    return;
                } else if (!isCompleted()) {
                    // Several tabs with some still empty: the current tab's summary is filled from
                    // its wheels, then the dialog moves to the next unfinished tab instead of
                    // closing.
                    if (TextUtils.isEmpty(tabDataList.get(selectedIndex).defaultValue)) {
                        tabDataList.get(selectedIndex).defaultValue = buildValueString(tabDataList.get(selectedIndex));
                        tabAdapter.notifyDataSetChanged();
                    }
                    if (isCompleted()) {
                        updateConfirmText();
                    }
                    // jump to the next tab that still has no value
                    int nextIncompleteTabIndex = selectedIndex < tabDataList.size() - 1 ? selectedIndex + 1 : 0;
                    // The search runs forward from the tab after the current one, starting at 0
                    // only when the current tab is last, and does not wrap; e.g. with 3 tabs,
                    // current tab 1 and only tab 0 empty, nothing is found and the dialog stays on
                    // tab 1.
                    int i = nextIncompleteTabIndex;
                    while (i < tabDataList.size()) {
                        if (TextUtils.isEmpty(tabDataList.get(i).defaultValue)) {
                            tabAdapter.setSelectedPosition(i);
                            animateIndicator(selectedIndex, i);
                            updateTab(i);
                            // Assigned after animateIndicator so the animation starts from the old
                            // tab.
                            selectedIndex = i;
                            return;
                        }
                        i++;
                    }
                    return;
                } else {
                    // All tabs done: log the confirm and report the bean holding every tab's
                    // values.
                    updateConfirmText();
                    ActionLogUtils.writeActionLogNC(mContext, pageType, "danxuanchoosesure", selectData.tabSelectData.cateId);
                    listener.onSelected(selectData);
                    dismiss();
                    return;
                }
            case R.id.rl_dialog_root:
                return;
            default:
                return;
        }
    }

    @Override
    public void onBackPressed() {
        // Back reports the bean in its current state, as cancel does without cancelDirectly.
        super.onBackPressed();
        listener.onSelected(selectData);
        dismiss();
    }

    private void updateConfirmText() {
        confirmButton.setText(mContext.getResources().getString(R.string.yes));
    }

    private boolean isCompleted() {
        // True only when every tab has a non-empty defaultValue; an empty tab list counts as
        // complete.
        for (int i = 0; i < tabDataList.size(); i++) {
            if (TextUtils.isEmpty(tabDataList.get(i).defaultValue)) {
                return false;
            }
        }
        return true;
    }

    private void setupFloorPickers(List<PublishPickerSelectBean.TabItem> tabDataList, int tabIndex) {
        // Builds the floor wheel and the total-floor wheel from the first two option groups.
        // selectedItems is brought to two entries: none gives [first floor, ""], one entry is
        // duplicated so both wheels start on the same floor, and two entries are kept. The first
        // wheel is positioned before refreshSecondWheel, which needs firstIndex and fills slot 1.
        firstLevelItems = itemLists.get(0);
        secondLevelSource = itemLists.get(1);
        selectedTab = tabDataList.get(tabIndex);
        step = tabDataList.get(tabIndex).step;
        firstWheel = new WheelView(mContext);
        secondWheel = new WheelView(mContext);
        wheelContainer.setWeightSum(2.0f);
        firstWheel.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        secondWheel.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        wheelContainer.addView(firstWheel);
        wheelContainer.addView(secondWheel);
        if (selectedTab.selectedItems == null) {
            firstIndex = 0;
            selectedTab.selectedItems = new ArrayList();
            selectedTab.selectedItems.add(firstLevelItems.get(0));
            selectedTab.selectedItems.add("");
        } else if (selectedTab.selectedItems.size() < 2) {
            firstValue = selectedTab.selectedItems.get(0);
            firstIndex = findIndex(firstLevelItems, firstValue);
            selectedTab.selectedItems.add(1, firstValue);
            secondValue = selectedTab.selectedItems.get(1);
        } else if (selectedTab.selectedItems.size() == 2) {
            firstValue = selectedTab.selectedItems.get(0);
            firstIndex = findIndex(firstLevelItems, firstValue);
            secondValue = selectedTab.selectedItems.get(1);
        }
        // Floor values show through the format pattern, e.g. "12" displays as "12层".
        wheelAdapter = new UnitWheelAdapter(mContext, firstLevelItems, "%d层");
        firstWheel.setViewAdapter(wheelAdapter);
        firstWheel.setCurrentItem(firstIndex);
        refreshSecondWheel();
        firstWheel.addScrollListener(new WheelScrollListener() {
            @Override
            public void onScrollStarted(WheelView wheel) {
            }

            @Override
            public void onScrollFinished(WheelView wheel) {
                // firstIndex must change before refreshSecondWheel, which cuts the second list
                // from it and rewrites slot 1 with the total-floor value it lands on.
                firstIndex = wheel.getCurrentItem();
                refreshSecondWheel();
                selectedTab.selectedItems.set(0, firstLevelItems.get(wheel.getCurrentItem()));
                selectedTab.defaultValue = buildValueString(selectedTab);
                tabAdapter.notifyDataSetChanged();
                if (isCompleted()) {
                    updateConfirmText();
                }
            }
        });
        firstWheel.addClickedListener(new WheelClickListener() {
            @Override
            public void onItemClicked(WheelView wheel, int itemIndex) {
                wheel.setCurrentItem(itemIndex, true);
            }
        });
        secondWheel.addScrollListener(new WheelScrollListener() {
            @Override
            public void onScrollStarted(WheelView wheel) {
            }

            @Override
            public void onScrollFinished(WheelView wheel) {
                // secondValue is kept so that a later first-wheel change can re-select the same
                // total while it is still in range.
                secondValue = secondLevelItems.get(wheel.getCurrentItem());
                selectedTab.selectedItems.set(1, secondLevelItems.get(wheel.getCurrentItem()));
                selectedTab.defaultValue = buildValueString(selectedTab);
                tabAdapter.notifyDataSetChanged();
                if (isCompleted()) {
                    updateConfirmText();
                }
            }
        });
        secondWheel.addClickedListener(new WheelClickListener() {
            @Override
            public void onItemClicked(WheelView view, int position) {
                view.setCurrentItem(position, true);
            }
        });
    }

    // total-floor choices start at the floor picked in the first wheel
    private void refreshSecondWheel() {
        secondLevelItems = new ArrayList();
        int secondLevelIndex = 0;
        int sourceIndex = 0;
        int startFrom = 0;
        while (true) {
            if (sourceIndex >= secondLevelSource.size()) {
                break;
            }
            // Finds the first source entry equal to the chosen floor; with no match startFrom
            // stays 0 and the whole source list is used. E.g. source "1".."30" and floor "5" gives
            // "5".."30".
            if (firstLevelItems.get(firstIndex).equals(secondLevelSource.get(sourceIndex))) {
                startFrom = sourceIndex;
                break;
            }
            sourceIndex++;
        }
        for (int j = startFrom; j < secondLevelSource.size(); j++) {
            secondLevelItems.add(secondLevelSource.get(j));
        }
        secondWheelAdapter = new UnitWheelAdapter(mContext, secondLevelItems, "共%d层");
        secondWheel.setViewAdapter(secondWheelAdapter);
        // The earlier total is kept when it is still in the new list; otherwise findIndex yields
        // 0, so in the example above a total of "3" becomes "5".
        if (!TextUtils.isEmpty(secondValue)) {
            secondLevelIndex = findIndex(secondLevelItems, secondValue);
        }
        secondWheel.setCurrentItem(secondLevelIndex);
        // Slot 1 always matches what the second wheel shows, even if the user never touches it.
        selectedTab.selectedItems.set(1, secondLevelItems.get(secondWheel.getCurrentItem()));
    }

    /**
     * Receives the same bean passed to the constructor, with each tab's selectedItems and
     * defaultValue updated by the dialog.
     */
    public interface PickerSelectListener {
        void onSelected(PublishPickerSelectBean selectData);
    }

    /**
     * Wheel adapter that shows each item either as is or through a format pattern.
     */
    private class UnitWheelAdapter extends WheelTextAdapter {
        private List<String> items;
        private String unit;

        protected UnitWheelAdapter(Context context, List<String> items, String unit) {
            super(context, R.layout.w_simple_text, R.id.text);
            this.items = items;
            this.unit = unit;
        }

        @Override
        public int getItemsCount() {
            return this.items == null ? 0 : this.items.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            // A non-empty unit is a format pattern filled with the item parsed as an integer;
            // unparseable items show as 1, e.g. "%d层" with "x" shows "1层".
            if (!TextUtils.isEmpty(this.unit)) {
                int num = 1;
                try {
                    num = Integer.parseInt(items.get(index));
                } catch (Exception e) {
                }
                return String.format(this.unit, new Object[]{num});
            }
            return this.items.get(index);
        }
    }
}
