/*
 * Supplies a tab strip's title views and indicator from a list of tab beans. Each title view built
 * by getTitleView forwards clicks to a registered listener, records the clicked index in mPosition
 * (which selectTab and getCurrentPosition also use), and posts a display log. The same method
 * compares each tab's notice-point flag and timestamp with values stored per tab key, so the title
 * view knows whether its red point changed. measureTabs derives indicatorOffset from the lengths
 * of the first tab names, the screen width, the item width and the padding.
 */
package com.dortefen.star.client.center.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.dortefen.actionlog.builder.ActionLogBuilder;
import com.dortefen.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.dortefen.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.dortefen.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.dortefen.star.client.center.home.bean.HomeRootBean;
import com.dortefen.town.supportor.util2.CollectionUtils;
import com.dortefen.utils.DisplayUtils;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StarFeedTabAdapter extends CommonNavigatorAdapter {
    /**
     * Fallback title for tabs whose name is empty; its length also counts toward measurement.
     */
    private final int MAX_TAB_COUNT = 5;
    private String defaultTabName = "推荐测试";
    private final Context mContext;
    private float screenWidth;
    private TabClickListener tabClickListener;
    private float itemWidth;
    private float itemPadding;
    private float indicatorOffset;
    private int mPosition;
    /**
     * Notice-point flag last seen per tab key, held per adapter instance.
     */
    private Map<String, Boolean> noticePointStates = new HashMap<>();
    /**
     * Static, so the last timestamp per tab key is shared by every adapter instance and kept after
     * an adapter is discarded.
     */
    private static Map<String, Long> lastDisplayTimes = new HashMap<>();

    private List<HomeRootBean.TabList> tabList;

    /**
     * Returns early without touching indicatorOffset when the list is empty, phaseCount is not
     * positive, or phaseCount exceeds the tab count.
     */
    public void measureTabs(int phaseCount) {
        if (CollectionUtils.isEmpty(tabList)
                || phaseCount <= 0
                || phaseCount > tabList.size()) {
            return;
        }
        int allCharCount = 0;

        for (int i = 0; i < tabList.size() && i < phaseCount; i++) {
            HomeRootBean.TabList tabList1 = tabList.get(i);
            // Null entries add nothing to the count; an empty name counts as the length of
            // defaultTabName.
            if (tabList1 != null) {
                allCharCount += TextUtils.isEmpty(tabList1.tabName) ? defaultTabName.length() : tabList1.tabName.length();
            }
        }

        computeIndicatorOffset(allCharCount, phaseCount);
    }

    private void computeIndicatorOffset(int allCharCount, int phaseCount) {
        // Each character takes itemWidth plus itemPadding times itemWidth. Example: 10 characters,
        // itemWidth 20, itemPadding 0.5 gives 10 * (10 + 20) = 300; with screenWidth 1080 and
        // phaseCount 3, the offset is (1080 - 300) / 2 / 2 = 195.
        float os = allCharCount * (itemPadding * itemWidth + itemWidth);
        indicatorOffset = (screenWidth - os) / (phaseCount - 1) / 2;
    }

    public StarFeedTabAdapter(Context context, List<HomeRootBean.TabList> bottomTabList) {
        this.tabList = bottomTabList;
        this.mContext = context;
        // With a null context, itemWidth, itemPadding and screenWidth all stay 0.
        if (mContext != null) {
            itemWidth = mContext.getResources().getDimension(R.dimen.tab_width);
            itemPadding = 0f;
            screenWidth = DisplayUtils.getScreenWidth(mContext);
        }
    }

    public StarFeedTabAdapter(Context context, List<HomeRootBean.TabList> bottomTabList,float width,float padding) {
        this.tabList = bottomTabList;
        this.mContext = context;
        // The given width and padding are stored only when the context is non-null.
        if (mContext != null) {
            itemWidth = width;
            itemPadding = padding;
            screenWidth = DisplayUtils.getScreenWidth(mContext);
        }
    }


    @Override
    public int getCount() {
        return tabList == null ? 0 : tabList.size();
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        int textWidth = 0;
        if (tabList != null && tabList.size() != 0) {
            textWidth = TextUtils.isEmpty(tabList.get(0).tabName) ? defaultTabName.length() : tabList.get(0).tabName.length();
        }
        StarFeedPagerIndicator indicator = new StarFeedPagerIndicator(
                context,
                DisplayUtils.dip2px(context, 30),
                tabList != null ? tabList.size() : 0
        );

        return indicator;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        StarFeedPagerTitleView titleView
                = new StarFeedPagerTitleView(context, index, itemWidth, itemPadding, DisplayUtils.dip2px(context, 10), Color.parseColor("#333333"), Color.parseColor("#333333"));
        HomeRootBean.TabList tabItemBean;
        // A null list or an out-of-range index falls back to a new bean named defaultTabName.
        try {
            tabItemBean = tabList.get(index);
        } catch (Exception e) {
            tabItemBean = new HomeRootBean.TabList();
            tabItemBean.tabName = defaultTabName;
        }
        final HomeRootBean.TabList clickedTab = tabItemBean;
        titleView.setFeedTabItemBean(clickedTab);
        titleView.setText(clickedTab.tabName);
        titleView.setTextColor("#000000");
        titleView.setBoldWhenSelected(true);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                // The position is recorded only when a listener is registered.
                if (tabClickListener != null) {
                    mPosition = index;
                    tabClickListener.onTabClick(clickedTab);
                }
            }
        });

        // A key not seen before counts as having had no notice point. The current flag is stored
        // next, so the following build compares against it.
        Boolean lastState = noticePointStates.get(clickedTab.tabKey);
        if (lastState == null) {
            lastState = false;
        }
        noticePointStates.put(clickedTab.tabKey, clickedTab.hasNoticePoint);
        boolean timeStampChanged = isTimestampChanged(clickedTab);
        titleView.updateRedPoint(clickedTab.hasNoticePoint, lastState, timeStampChanged);
        // Posted every time a title view is built, not once per tab.
        ActionLogBuilder.create()
                .setPageType("tzmain")
                .setActionType("display")
                .attachEventStrategy()
                .setCommonParams(clickedTab.logParams)
                .setCustomParams("tz_tabname", clickedTab.tabKey)
                .setCustomParams("tz_wenan", clickedTab.tabName)
                .post();
        return titleView;
    }

    /**
     * Returns true and stores the timestamp the first time a key is seen. After that it returns
     * false while the stored value matches, and returns true and replaces it when the value
     * changes.
     */
    private boolean isTimestampChanged(HomeRootBean.TabList tab) {
        Long lastTs = lastDisplayTimes.get(tab.tabKey);
        if (lastTs == null) {
            lastDisplayTimes.put(tab.tabKey, tab.timeStamp);
            return true;
        }
        if (lastTs == tab.timeStamp) {
            return false;
        }
        lastDisplayTimes.put(tab.tabKey, tab.timeStamp);
        return true;
    }

    public int getCurrentPosition() {
        // Falls back to 0 when the stored index is past the end of the list, for example after the
        // list got shorter.
        if (mPosition >= tabList.size()) {
            return 0;
        }
        return mPosition;
    }

    public HomeRootBean.TabList selectTab(int position) {
        if (tabList == null) {
            return null;
        }

        // An out-of-range position returns null and leaves mPosition unchanged.
        if (position >= 0 && position < tabList.size()) {
            mPosition = position;
            return tabList.get(mPosition);
        }

        return null;
    }

    public void setOnTabClickListener(TabClickListener listener) {
        this.tabClickListener = listener;
    }

    public interface TabClickListener {
        void onTabClick(HomeRootBean.TabList tabItemBean);
    }

    public void setIndicatorOffset(float indicatorOffset) {
        this.indicatorOffset = indicatorOffset;
    }
}
