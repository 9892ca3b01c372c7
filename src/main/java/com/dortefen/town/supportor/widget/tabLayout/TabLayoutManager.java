/*
 * Keeps a tab layout's item views and a list of fragments in step, and swaps the fragment shown in
 * a container when a tab is tapped or chosen in code. Each controller registered through
 * addTabFragment appends its fragment and pushes its TableInfo into the layout, so fragment i is
 * expected to pair with tab item i. switchTableByIndex does most of the work. It clamps the index,
 * moves currentIndex into lastIndex, fills one shared TableClickedInfo and notifies listeners,
 * detects fast repeat taps, commits a replace or add/hide/show transaction and then tells the
 * activity listener. Separately, addTabView floats extra views over evenly spaced tab slots inside
 * a FrameLayout.
 */
package com.dortefen.town.supportor.widget.tabLayout;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dortefen.ApplicationHolder;
import com.dortefen.town.supportor.log.LogUtil2;
import com.dortefen.town.supportor.widget.tabLayout.listener.TableChangeListener;
import com.dortefen.town.supportor.widget.tabLayout.listener.TableClickListener;
import com.dortefen.town.supportor.widget.tabLayout.listener.TableController;
import com.dortefen.town.supportor.widget.tabLayout.model.TableClickedInfo;
import com.dortefen.town.supportor.widget.tabLayout.model.TableInfo;
import com.dortefen.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered as the layout's click listener in the constructor, so user taps enter through
 * onItemClicked.
 */
public class TabLayoutManager implements TabItemView.OnTabClickListener {
    private static final String TAG = "TableLayoutManager";

    private TabLayout tabLayout;

    private List<Fragment> fragments; // 所管理的fragment列表
    private int mFragmentId;      // 用于 Fragment 切换的容器 View 的 ID
    private FragmentManager mFragmentManager;  // FragmentManager

    private boolean replaceMode;    // 使用replace替换 Fragment 的模式
    private boolean addMode;        // 使用 add 管理 Fragment 的模式

    private List<TableClickListener> tableClickListeners = new ArrayList<>();
    private TableChangeListener activityListener;

    /**
     * -1 means no tab has been selected yet. lastIndex stays -1 until a second switch happens.
     */
    private int currentIndex = -1;
    private int lastIndex = -1;
    private boolean animationEnabled = true;        // Fragment 切换时是否启用过渡动画

    /**
     * One instance is reused for every switch, so listeners get the same object each time and its
     * fields are overwritten by the next switch.
     */
    private TableClickedInfo tabSwitchInfo = new TableClickedInfo();
    /**
     * Time of the last same-tab switch, used for the 500 ms fast-click window.
     */
    private long lastClickTime = 0;

    private int pendingIndex = -1;

    private FrameLayout container;
    private float tabWidth;
    /**
     * Number of equal slots the overlay width is split into. addTabView ignores indices at or
     * beyond it.
     */
    private int maxTabCount = 5;

    /**
     * Holds at most one overlay view per slot index, so it can be replaced or removed later.
     */
    private Map<Integer, View> tabViewCache = new HashMap<>();

    public TabLayoutManager(TabLayout tabLayout, FragmentManager fManager, int container) {
        if (tabLayout == null || fManager == null || container == 0) {
            throw new IllegalArgumentException("TableLayoutManager 初始化参数有问题");
        }
        this.tabLayout = tabLayout;
        fragments = new ArrayList<>();

        this.mFragmentId = container;
        mFragmentManager = fManager;
        // From here on, user taps on the layout call onItemClicked, which routes into
        // switchTableByIndex.
        this.tabLayout.setOnTableItemClickedListener(this);
    }


    /**
     * Both modes can be enabled at once; then one transaction gets both the replace and the
     * add/hide/show operations. With neither enabled, the transaction is committed empty.
     */
    public void enableReplaceMode() {
        replaceMode = true;
    }

    public void enableAddMode() {
        addMode = true;
    }

    public void setActivityListener(TableChangeListener listener) {
        activityListener = listener;
    }

    public void addTabFragments(TableController[] tableBindFragments) {
        if (null != tableBindFragments) {
            for (int i = 0; i < tableBindFragments.length; i++) {
                addTabFragment(tableBindFragments[i]);
            }
        }
    }

    public void addTabFragment(TableController controller) {
        // The controller must also be a Fragment, because it is cast and stored in the fragments
        // list.
        if (tabLayout == null || controller == null || controller instanceof Fragment == false) {
            throw new RuntimeException("setTabFragment exception ! mTabLayout==null or tableBindFragment==null");
        }

        controller.addTabListener(this);

        // The fragment is appended before the TableInfo check, so a missing TableInfo throws after
        // the fragment is already in the list.
        this.fragments.add((Fragment) controller);

        if (controller.getTableInfo() != null) {
            tabLayout.setTableItemInfo(controller.getTableInfo());
        } else {
            throw new RuntimeException("setTabFragment exception tableBindFragment.mTableItemData==null!");
        }
    }

    public void setContainer(FrameLayout container) {
        this.container = container;
        // Overlay width is the screen width minus 20 dp in pixels. For example, 1080 px minus 60
        // px gives 1020. Call this before addTabView, which uses both container and tabWidth.
        tabWidth = (float) DisplayUtils.getScreenWidth(ApplicationHolder.getApplication()) - DisplayUtils.dip2px(ApplicationHolder.getApplication(), 20.0f);
    }

    public void addTabView(int index, View view) {
        // Indices past the last slot are ignored without any message. With 5 slots, index 5 or
        // more returns here.
        if (index > maxTabCount - 1) {
            return;
        }

        // An existing overlay at the same index is removed first, so a slot never stacks two
        // views.
        View oldView = tabViewCache.get(index);
        if (oldView != null) {
            container.removeView(oldView);
            tabViewCache.remove(index);
        }

        // Width is capped at the overlay width. Height uses the largest size a MeasureSpec can
        // hold, so the view reports its natural width.
        view.measure(View.MeasureSpec.makeMeasureSpec((int) tabWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST));
        float viewWidth = view.getMeasuredWidth();

        // Centers the view on its slot. With tabWidth 1000 and 5 slots, each slot is 200 wide, so
        // index 2 has center 500, and an 80 px view gets a left margin of 460.
        float realLeft = computeTabCenterX(index) - (viewWidth / 2);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        // The float margin is truncated to whole pixels when cast.
        params.setMargins((int) realLeft, 0, 0, 0);
        view.setLayoutParams(params);

        container.addView(view);

        tabViewCache.put(index, view);
    }

    private float computeTabCenterX(int position) {
        // Slot center is half a slot plus position times the slot width, so index 0 sits at
        // slotWidth/2.
        float singleTabWidth = tabWidth / maxTabCount;
        return singleTabWidth / 2 + position * singleTabWidth;
    }

    public void removeTabView(int index) {
        View view = tabViewCache.get(index);
        if (view != null) {
            container.removeView(view);
            tabViewCache.remove(index);
        }
    }

    @Override
    public void onItemClicked(TableInfo tableInfo, int index) {
        switchTableByIndex(index, true);
    }

    /**
     * 以非用户点击的方式切换到指定 Table
     */
    public void switchTo(int index) {
        switchTableByIndex(index, false);
    }

    /**
     * Matches the key against tab item views by position and switches to that same position in the
     * fragment list. Only the first match is used.
     */
    public void switchByKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        List<TabItemView> itemViews = tabLayout.getListTabItemViews();
        for (int i = 0; i < itemViews.size(); i++) {
            TabItemView itemView = itemViews.get(i);
            if (TextUtils.equals(key, itemView.getTabItemData().key)) {
                switchTableByIndex(i, false);
                break;
            }
        }
    }

    /**
     * 重新选中，当前Table
     */
    public void reselectCurrent() {
        // Nothing to reselect before the first switch.
        if (currentIndex == -1) {
            return;
        }
        // Goes through the non-user path. Whether anything happens depends on the early-return
        // check on the fragment's isTableSelected.
        switchTo(currentIndex);
    }


    public void switchTableByIndex(int index, boolean isUserClick) {
        // Out-of-range indices are clamped to the last fragment, so 7 with 3 fragments becomes 2.
        // With no fragments the index becomes -1 and the next check returns.
        if (index >= fragments.size()) {
            index = fragments.size() - 1;
        }
        if (index < 0) {
            return;
        }

        pendingIndex = index;

        if (isUserClick) {
            TableInfo itemData = tabLayout.getListTabItemViews().get(index).getTabItemData();
            int type = getTabType(index);
            if (1 == type) {
                boolean highlighted = isTabSelected(index);
            } else if (2 == type) {
                int val = getTabValue(index);
            }
        }

        Fragment newSelectFragment = fragments.get(index);
        // If the controller reports itself selected, the method stops here: no index change,
        // listener call or transaction. The cast relies on addTabFragment accepting only
        // TableController fragments.
        if (newSelectFragment != null && ((TableController) newSelectFragment).isTableSelected()) {
            return;
        }

        tabLayout.selectTab(index, isUserClick);

        // On the very first switch there is no previous tab, so lastIndex keeps -1.
        if (currentIndex != -1) {
            lastIndex = currentIndex;
        }

        currentIndex = index;

        TabItemView currentItem = tabLayout.getTabItemView(index);
        Fragment lastSelectFragment = null;
        // Bounds check, because lastIndex is -1 on the first switch.
        if (lastIndex != -1 && lastIndex < fragments.size()) {
            lastSelectFragment = fragments.get(lastIndex);
        }

        tabSwitchInfo.currentFragment = newSelectFragment;
        tabSwitchInfo.lastFragment = lastSelectFragment;
        tabSwitchInfo.currentIndex = currentIndex;
        tabSwitchInfo.lastIndex = lastIndex;

        if (newSelectFragment instanceof TableController) {
            tabSwitchInfo.tableInfo = (((TableController) newSelectFragment).getTableInfo());
        }

        // Counts as a second click when the same index is switched to again, that is, current
        // equals last.
        if (isSameTable()) {
            tabSwitchInfo.isSecondClicked = true;
        } else {
            tabSwitchInfo.isSecondClicked = false;
        }
        tabSwitchInfo.isUserClicked = isUserClick;

        if (!tableClickListeners.isEmpty()) {
            for (TableClickListener listener : tableClickListeners) {
                listener.onTableClickedListener(tabSwitchInfo);
            }
        }

        if (newSelectFragment != null) {
            final Fragment selectFragment1 = newSelectFragment;
            // Posted with a Handler on the calling thread's looper, so removeClickedInfo runs
            // after this whole switch, once listeners have already seen the info.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    ((TableController) selectFragment1).removeClickedInfo(tabSwitchInfo);
                }
            });
        }

        if (tabSwitchInfo.isSecondClicked) {
            // Two same-tab switches 300 ms apart count as a fast click, while 700 ms apart do not.
            // The timestamp is refreshed on every same-tab switch either way.
            if (System.currentTimeMillis() - lastClickTime < 500) {
                if (!tableClickListeners.isEmpty()) {
                    for (TableClickListener listener : tableClickListeners) {
                        listener.onSameTableFastClickedListener(tabSwitchInfo);
                    }
                }

                if (newSelectFragment != null) {
                    ((TableController) newSelectFragment).onSameTableFastClicked(tabSwitchInfo);
                }
            }
            lastClickTime = System.currentTimeMillis();
        }

        // A fragment transaction runs only when the tab actually changes.
        if (!isSameTable()) {
            try {
                FragmentTransaction mTransaction = mFragmentManager.beginTransaction();
                setAnimations(mTransaction, lastIndex, currentIndex);

                LogUtil2.d(TAG, "switchTableByIndex() currentFragment=" + newSelectFragment);

                // 以下为模式选择
                if (replaceMode) {
                    // Replace 模式
                    mTransaction.replace(mFragmentId, newSelectFragment, currentItem.getTabItemData().tableName);
                }
                if (addMode) {
                    // Add 模式
                    if (!newSelectFragment.isAdded()) {
                        mTransaction.add(mFragmentId, newSelectFragment, currentItem.getTabItemData().tableName);
                    }
                    if (lastSelectFragment != null) {
                        mTransaction.hide(lastSelectFragment);
                    }
                    mTransaction.show(newSelectFragment);
                }

                // Runs at once, so fragment state is updated before resetTable below. State loss
                // is allowed, so committing after state is saved does not throw.
                mTransaction.commitNowAllowingStateLoss();
            } catch (Exception e) {
                LogUtil2.e(e);
            }

        } else {
            LogUtil2.d(TAG, "switchTableByIndex() currentFragment=" + newSelectFragment);
        }

        if (newSelectFragment != null) {
            ((TableController) newSelectFragment).resetTable();
        }

        // The activity is told about the new tab's data on every completed switch, same-tab ones
        // included.
        if (activityListener != null) {
            activityListener.notifyActivityTabChanged(currentItem.getTabItemData());
        }
    }

    private boolean isSameTable() {
        return currentIndex == lastIndex;
    }

    private void setAnimations(FragmentTransaction transaction, int lastIndex, int currentIndex) {
        if (!animationEnabled) {
            return;
        }

        // No animation when the tab does not change or on the first selection, when lastIndex is
        // -1.
        if (lastIndex == currentIndex) return;

        // 动画资源 ID：按切换方向选择进入/退出动画
        if (lastIndex != -1) {
            // Moving to a lower index uses one pair of enter/exit animations; moving higher uses
            // the other.
            if (currentIndex < lastIndex) {
                transaction.setCustomAnimations(2130772069, 2130772074);
            } else {
                transaction.setCustomAnimations(2130772070, 2130772075);
            }
        }
    }

    public void setAnimationEnabled(boolean isAnimationEnabled) {
        this.animationEnabled = isAnimationEnabled;
    }


    /**
     * 添加Table点击回调
     */
    public void addTableClickedListener(TableClickListener listener) {
        // Null and duplicate listeners are ignored. Listeners are notified in the order they were
        // added.
        if (listener != null) {
            if (!tableClickListeners.contains(listener)) {
                tableClickListeners.add(listener);
            }
        }
    }

    /**
     * 清除所有 Table 点击回调
     */
    public void clearTableClickedListeners() {
        tableClickListeners.clear();
    }

    public int getLastIndex() {
        return lastIndex;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public Fragment getCurrentFragment() {
        // Returns null before any switch, while currentIndex is still -1.
        if (currentIndex > -1 && currentIndex < fragments.size()) {
            return fragments.get(currentIndex);
        }
        return null;
    }

    public Fragment getFragment(int index) {
        if (index > -1 && index < fragments.size()) {
            return fragments.get(index);
        }
        return null;
    }

    public TableInfo getTabItemData(int index) {
        TabItemView tabItemView = getTabItemView(index);
        if (tabItemView == null) {
            return null;
        }
        return tabItemView.getTabItemData();
    }

    public TabItemView getTabItemView(int index) {
        return tabLayout.getTabItemView(index);
    }

    /**
     * Counts registered fragments, not tab item views.
     */
    public int getTabCount() {
        return fragments.size();
    }

    public int getTabType(int index) {
        // Returns -1 for an index past the end or a tab without data. Negative indices are not
        // checked here.
        if (index >= tabLayout.getListTabItemViews().size()) {
            return -1;
        }
        TabItemView view = tabLayout.getListTabItemViews().get(index);
        if (view != null) {
            TableInfo data = view.getTabItemData();
            if (data != null) {
                return data.flag;
            }
        }
        return -1;
    }

    /**
     * Only tabs whose flag is 1 carry a highlight state; others are left unchanged. refresh
     * redraws the view with the updated data.
     */
    public void setTabSelected(int index, boolean selected) {
        if (index >= tabLayout.getListTabItemViews().size()) {
            return;
        }
        TabItemView view = tabLayout.getListTabItemViews().get(index);
        TableInfo data = view.getTabItemData();

        if (data.flag != 1) {
            return;
        }

        data.isHighlighted = selected;

        view.refresh(data);
    }

    public boolean isTabSelected(int index) {
        if (index >= tabLayout.getListTabItemViews().size()) {
            return false;
        }
        TabItemView view = tabLayout.getListTabItemViews().get(index);
        TableInfo data = view.getTabItemData();

        if (data.flag != 1) {
            return false;
        }

        return data.isHighlighted;
    }

    /**
     * Only tabs whose flag is 2 store an integer value, kept in the data's tabWidth field and
     * applied through setData.
     */
    public void setTabValue(int index, int value) {
        if (index >= tabLayout.getListTabItemViews().size()) {
            return;
        }
        TabItemView view = tabLayout.getListTabItemViews().get(index);
        TableInfo data = view.getTabItemData();

        if (data.flag != 2) {
            return;
        }

        data.tabWidth = value;

        view.setData(data);
    }

    /**
     * Returns 0 for an index past the end or a tab whose flag is not 2.
     */
    private int getTabValue(int index) {
        if (index >= tabLayout.getListTabItemViews().size()) {
            return 0;
        }
        TabItemView view = tabLayout.getListTabItemViews().get(index);
        TableInfo data = view.getTabItemData();

        if (data.flag != 2) {
            return 0;
        }

        return data.tabWidth;
    }

    public TableInfo getTabDataByName(String tableName) {
        if (TextUtils.isEmpty(tableName)) {
            return null;
        }
        List<TabItemView> tabViews = tabLayout.getListTabItemViews();
        if (tabViews != null && !tabViews.isEmpty()) {
            for (TabItemView view : tabViews) {
                // Returns the first tab whose tableName equals the argument exactly.
                if (view.getTabItemData().tableName.equals(tableName)) {
                    return view.getTabItemData();
                }
            }
        }
        return null;
    }

    public TableInfo getTabDataByKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        List<TabItemView> tabViews = tabLayout.getListTabItemViews();
        if (tabViews != null && !tabViews.isEmpty()) {
            for (TabItemView view : tabViews) {
                // Returns the first tab whose key equals the argument exactly.
                if (view.getTabItemData().key.equals(key)) {
                    return view.getTabItemData();
                }
            }
        }
        return null;
    }

    /**
     * 传递值给Fragment
     */
    public void sendArgsToFragment(int tableIndex, Bundle data) {
        // The fragment at tableIndex gets the data, and the index passed to it is the current
        // index.
        if (tableIndex > -1 && tableIndex < fragments.size()) {
            Fragment fragment = fragments.get(tableIndex);

            if (fragment != null) {
                TableController controller = (TableController) fragment;
                controller.sendDataToFragment(getCurrentIndex(), data);
            }
        }
    }

    /**
     * Forwards data from a fragment to the activity listener, tagged with the current index.
     * Nothing is sent if no listener is set.
     */
    public void onReceiveFromFragment(Bundle args) {
        if (activityListener != null) {
            activityListener.onReceiveDataFromFragment(currentIndex, args);
        }
    }
}
