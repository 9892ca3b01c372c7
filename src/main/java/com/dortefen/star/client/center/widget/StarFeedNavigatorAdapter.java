/*
 * Supplies tab title views and the indicator for a pager navigator, built from a list of tab
 * beans. getTitleView builds one view per index. It records each tab's notice-point flag in a
 * per-adapter map and its timestamp in a static map shared by all adapters, so the red-point
 * update sees both the previous flag and whether the stamp moved. It also posts a display log.
 * Clicks store the index in mPosition and pass the bean to the registered listener; getTabItem
 * also writes mPosition, which getCurrentPosition reads back clamped. updateOffsetsByTabCount
 * derives xOffset from name lengths, screen width and tab padding.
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

public class StarFeedNavigatorAdapter extends CommonNavigatorAdapter {

    private final Context mContext;
    private final int visibleTabCount = 5;
    private List<HomeRootBean.TabList> tabList;
    private float tabPadding;
    private float xOffset;

    private int mPosition;

    private OnItemClickListener onItemClickListener;

    private float screenWidth;
    private float tabSpacingRatio;

    /**
     * Serves as the title of the fallback tab in getTitleView, and its length stands in for any
     * tab whose name is empty when offsets are summed.
     */
    private String defaultTabName = "推荐测试";

    /**
     * Keyed by tabKey, this map keeps the hasNoticePoint value seen the last time a title view was
     * built for that key; it lives only as long as this adapter.
     */
    private Map<String, Boolean> noticePointMap = new HashMap<>();
    /**
     * Static, so timestamps survive adapter re-creation and are shared by every instance; a tab
     * seen before with the same stamp reports no change even in a new adapter.
     */
    private static Map<String, Long> lastTimeStamps = new HashMap<>();

    public StarFeedNavigatorAdapter(Context context, List<HomeRootBean.TabList> tabList) {
        this.tabList = tabList;
        this.mContext = context;
        // With a null context, tabPadding, tabSpacingRatio and screenWidth all stay 0.
        if (this.mContext != null) {
            this.tabPadding = mContext.getResources().getDimension(2131165422);
            // With the ratio at 0, each character's width in calculateXOffset equals tabPadding.
            this.tabSpacingRatio = 0;
            screenWidth = DisplayUtils.getScreenWidth(mContext);
        }
    }

    public StarFeedNavigatorAdapter(Context context, List<HomeRootBean.TabList> tabList,
            float tabPadding, float tabSpacingRatio) {
        this.tabList = tabList;
        this.mContext = context;
        if (this.mContext != null) {
            this.tabPadding = tabPadding;
            this.tabSpacingRatio = tabSpacingRatio;
            screenWidth = DisplayUtils.getScreenWidth(mContext);
        }
    }

    public void updateOffsetsByTabCount(int tabCount) {
        // Returns without touching xOffset for an empty list or a count outside 1..size, so the
        // previous offset stays in place.
        if (CollectionUtils.isEmpty(tabList) || tabCount <= 0 || tabCount > tabList.size()) {
            return;
        }

        int charNum = 0;
        for (int i = 0; i < tabList.size() && i < tabCount; i ++) {
            HomeRootBean.TabList tab = tabList.get(i);
            if (tab != null) {
                // Null tabs add nothing to the character count.
                charNum += !TextUtils.isEmpty(tab.tabName) ? tab.tabName.length() : defaultTabName.length();
            }
        }
        calculateXOffset(charNum, tabCount);
    }

    private void calculateXOffset(int text, int tabCount) {
        // Per-character width is tabPadding times (1 + ratio), then scaled by the character count.
        // For example, padding 40 and ratio 0.5 give 60 per character, so 10 characters give 600;
        // on a 1080-wide screen with 3 tabs, (1080 - 600) / 2 / 2 = 120, half the gap between
        // neighbouring tabs.
        float textWidth = tabPadding + (tabPadding * tabSpacingRatio);
        float totalWidth = text * textWidth;
        xOffset = ((screenWidth - totalWidth) / (tabCount - 1)) / 2;
    }

    @Override
    public int getCount() {
        return tabList == null ? 0 : tabList.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        StarFeedPagerTitleView simplePagerTitleView = new StarFeedPagerTitleView(context,
                index, tabPadding, tabSpacingRatio, DisplayUtils.dip2px(context, 10.0F), Color.parseColor("#333333"),
                        Color.parseColor("#333333"));
        HomeRootBean.TabList tabItemBean;
        // An index past the end, or a null list, falls into the catch and yields a placeholder
        // bean named defaultTabName, so a view is still returned.
        try {
            tabItemBean = tabList.get(index);
        } catch (Exception e) {
            tabItemBean = new HomeRootBean.TabList();
            tabItemBean.tabName = defaultTabName;
        }

        // The final copy lets the anonymous click listener capture whichever bean was chosen,
        // including the placeholder.
        final HomeRootBean.TabList clickedTab = tabItemBean;
        // setup detail
        simplePagerTitleView.setFeedTabItemBean(tabItemBean);
        simplePagerTitleView.setText(tabItemBean.tabName);
        simplePagerTitleView.setTextColor("#000000");
        simplePagerTitleView.setBoldWhenSelected(true);
        simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WmdaAgent.onViewClick(view);
                if (onItemClickListener != null) {
                    // mPosition changes on click only when a listener is registered.
                    mPosition = index;
                    onItemClickListener.onItemClick(clickedTab);
                }
            }
        });

        // The previous flag is read before the put below overwrites it; the first view for a key
        // sees false.
        Boolean lastPoint = noticePointMap.get(tabItemBean.tabKey);
        if (lastPoint == null) {
            lastPoint = false;
        }
        noticePointMap.put(tabItemBean.tabKey, tabItemBean.hasNoticePoint);

        // Also updates the shared timestamp store, so a second call for the same stamp returns
        // false.
        boolean timestampChanged = hasTimeStampChanged(tabItemBean);
        // judge hasNoticePoint
        simplePagerTitleView.updateRedPoint(tabItemBean.hasNoticePoint, lastPoint, timestampChanged);

        // A display event is posted every time a title view is built, not only on first show.
        ActionLogBuilder.create()
                .setPageType("tzmain")
                .setActionType("display")
                .attachEventStrategy()
                .setCommonParams(tabItemBean.logParams)
                .setCustomParams("tz_tabname", tabItemBean.tabKey)
                .setCustomParams("tz_wenan", tabItemBean.tabName)
                .post();

        return simplePagerTitleView;
    }

    private boolean hasTimeStampChanged(HomeRootBean.TabList item) {

        Long lastTimeStamp = lastTimeStamps.get(item.tabKey);
        // The first sighting of a key stores its stamp and counts as a change.
        if (lastTimeStamp == null) {
            lastTimeStamps.put(item.tabKey, item.timeStamp);
            return true;
        }

        if (lastTimeStamp == item.timeStamp) {
            return false;
        } else {
            lastTimeStamps.put(item.tabKey, item.timeStamp);
            return true;
        }
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {

        int size = (tabList == null || tabList.size() == 0 || tabList.get(0).tabName == null) ? 0 : tabList.get(0).tabName.length();

        // The indicator receives a 30dp value and the tab count, 0 when the list is null.
        return new StarFeedPagerIndicator(context, DisplayUtils.dip2px(context, 30.0F),
                (tabList != null ? tabList.size() : 0));
    }

    public int getCurrentPosition() {
        // Falls back to 0 when the stored index is past the end, for example after the list was
        // replaced with a shorter one.
        if (mPosition >= tabList.size()) {
            return 0;
        } else {
            return mPosition;
        }
    }

    public HomeRootBean.TabList getTabItem(int position) {
        if (tabList == null) {
            return null;
        }

        if (position >= 0 && position < tabList.size()) {
            // Reading an item in range also makes it the current position.
            mPosition = position;
            return tabList.get(mPosition);
        } else {
            return null;
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Sets xOffset directly, replacing any value computed by updateOffsetsByTabCount.
     */
    public void setXOffset(float distance) {
        xOffset = distance;
    }

    public interface OnItemClickListener {
        void onItemClick(HomeRootBean.TabList bean);
    }
}
