/*
 * Drives a four-step province, city, county and township picker, with tabs over a pager of
 * LocationSelectItemFragment pages. Each page reports back through LevelSelectListener.
 * onLevelSelected remembers the chosen area, copies the parent names into it and asks the next
 * page to load its children. onLevelNameChanged retitles the tabs, clears the deeper pages and
 * advances the pager. onAllSelected turns the final area into a LocationBean for LocationActivity.
 * Tabs with empty titles are hidden, so a deeper level appears only once its parent has been
 * named.
 */
package com.dortefen.star.client.map.location.select;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.CustomBottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.dortefen.actionlog.builder.ActionLogBuilder;
import com.dortefen.star.client.map.location.LocationActivity;
import com.dortefen.star.client.map.location.repository.database.LocationLevel;
import com.dortefen.star.client.map.widget.OneDirectionViewPager;
import com.dortefen.town.supportor.location.model.LocationBean;
import com.dortefen.town.supportor.log.LogUtil2;

import java.util.ArrayList;
import java.util.List;

public class LocationSelectFragment extends Fragment implements ViewPager.OnPageChangeListener, LevelSelectListener {

    private final static String TAG = "LocationSelectFragment";

    private TabLayout tabLayout;
    private OneDirectionViewPager viewPager;

    /**
     * The index in this list is also the page position and tab index, from 0 for province to 3 for
     * township. onLevelNameChanged and updateTabVisibility rely on these matching.
     */
    private List<LocationSelectItemFragment> mFragments = new ArrayList<>();
    private List<String> tabTitles = new ArrayList<>();
    private CustomBottomSheetBehavior mCustomBottomSheetBehavior;

    private LocationSelectItemFragment provinceFragment;
    private LocationSelectItemFragment cityFragment;
    private LocationSelectItemFragment countyFragment;
    private LocationSelectItemFragment villageFragment;

    /**
     * The choices made so far. They fill parent names into deeper selections and stand in as the
     * result when an "all" entry is picked.
     */
    private LocationSelectData selectedProvince;
    private LocationSelectData selectedCity;
    private LocationSelectData selectedCounty;

    private View mRootView;

    /**
     * Each flag is a distinct bit, so onLevelNameChanged can OR several levels into one mask and
     * test each one separately.
     */
    private final int FLAG_PROVINCE = 1;
    private final int FLAG_CITY = 2;
    private final int FLAG_COUNTY = 4;
    private final int FLAG_VILLAGE = 8;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.map_select_area_layout, container, false);
        tabLayout = mRootView.findViewById(R.id.tab_layout);
        viewPager = mRootView.findViewById(R.id.view_pager);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        provinceFragment = LocationSelectItemFragment.newInstance(0);
        cityFragment = LocationSelectItemFragment.newInstance(1);
        countyFragment = LocationSelectItemFragment.newInstance(2);
        villageFragment = LocationSelectItemFragment.newInstance(3);

        provinceFragment.setListener(this);
        cityFragment.setListener(this);
        countyFragment.setListener(this);
        villageFragment.setListener(this);

        mFragments.add(provinceFragment);
        mFragments.add(cityFragment);
        mFragments.add(countyFragment);
        mFragments.add(villageFragment);

        // Only the province tab starts with a title. updateTabVisibility hides the empty ones
        // until a parent level is named.
        tabTitles.add("省份");
        tabTitles.add("");
        tabTitles.add("");
        tabTitles.add("");

        viewPager.setAdapter(new LocationSelectPagerAdapter(getChildFragmentManager(), tabTitles, mFragments));
        // With the limit equal to the page count, all four pages stay alive, so loaded lists
        // survive switching tabs.
        viewPager.setOffscreenPageLimit(mFragments.size());

        tabLayout.setupWithViewPager(viewPager);

        //默认显示第一个
        viewPager.setCurrentItem(0);
        // Mode 3 is set before the page-change listener is attached. Every later mode comes from
        // onPageSelected.
        viewPager.setNextIsCanScrollbleMode(3);

        viewPager.addOnPageChangeListener(this);

        updateTabVisibility();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Called when the page at position picks an area. For position 0, tab 0 shows the name and
     * clearFlag becomes 4|8=12 while livalFlag becomes 2. Tabs 2 and 3 are blanked and their pages
     * cleared, tab 1 gets the default city title, the pager moves to page 1, and the blank tabs
     * are then hidden. For position 3 no flag is set, and 4 is not below the page count, so only
     * the tab text changes.
     */
    @Override
    public void onLevelNameChanged(int position, String name) {
        // An empty name returns before anything is reset, so the deeper levels keep their state.
        if (tabLayout == null || position >= tabLayout.getTabCount() || TextUtils.isEmpty(name)) {
            return;
        }

        TabLayout.Tab tab = tabLayout.getTabAt(position);
        if (tab != null) {
            tab.setText(name);
        }

        //clearFlag：需要清空的层级；livalFlag：需要显示默认标题的下一层级
        int clearFlag = 0;
        int livalFlag = 0;

        switch (position) {
            case 0:
                //同时清除区县&乡镇
                clearFlag |= FLAG_COUNTY;
                clearFlag |= FLAG_VILLAGE;
                livalFlag |= FLAG_CITY;
                break;
            case 1:
                clearFlag |= FLAG_VILLAGE;
                livalFlag |= FLAG_COUNTY;
                break;
            case 2:
                livalFlag |= FLAG_VILLAGE;
                break;
        }

        if ((clearFlag & FLAG_COUNTY) == FLAG_COUNTY) {
            tab = tabLayout.getTabAt(2);
            if (tab != null) {
                tab.setText("");
            }

            if (countyFragment != null) {
                countyFragment.clearData();
            }
        }

        if ((clearFlag & FLAG_VILLAGE) == FLAG_VILLAGE) {
            tab = tabLayout.getTabAt(3);
            if (tab != null) {
                tab.setText("");
            }

            if (villageFragment != null) {
                villageFragment.clearData();
            }
        }

        if ((livalFlag & FLAG_CITY) == FLAG_CITY) {
            tab = tabLayout.getTabAt(1);
            if (tab != null) {
                tab.setText("城市");
            }
        }

        if ((livalFlag & FLAG_COUNTY) == FLAG_COUNTY) {
            tab = tabLayout.getTabAt(2);
            if (tab != null) {
                tab.setText("区县");
            }
        }

        if ((livalFlag & FLAG_VILLAGE) == FLAG_VILLAGE) {
            tab = tabLayout.getTabAt(3);
            if (tab != null) {
                tab.setText("乡/镇");
            }
        }

        if (viewPager != null && position + 1 < mFragments.size()) {
            viewPager.setCurrentItem(position + 1);
        }

        // This runs last because visibility is decided from the final tab titles.
        updateTabVisibility();
    }

    /**
     * Finishes the picker with data. For an "all" entry, depth 3 swaps in the remembered county
     * and depth 2 swaps in the city, or the province when the city is named 市辖区; the swapped-in
     * object gets isAll set. Any other depth, or a level that was never remembered, keeps data
     * itself.
     */
    @Override
    public void onAllSelected(LocationSelectData data) {
        if (null == data) return;
        LocationBean locationBean = new LocationBean();
        if (data.isAll) {//点击的是全部
            if (data.depth == 3 && selectedCounty != null) {//选区级数是3，返回区县级
                selectedCounty.isAll = true;
                data = selectedCounty;
            } else if (data.depth == 2 && selectedCity != null) {//选区级数是2，返回城市级
                selectedCity.isAll = true;
                if (TextUtils.equals(selectedCity.cityName, "市辖区") && selectedProvince != null) {
                    data = selectedProvince;
                } else {
                    data = selectedCity;
                }
            }
        }
        locationBean.setCode(data.locationCode);

        locationBean.setTzShowArea(data.tzShowArea);
        locationBean.setLat(data.lat);
        locationBean.setLng(data.lng);

        // The name becomes the deepest non-empty level, and subName joins every non-empty level
        // with "-". For example, province A and city B with an empty county and township give name
        // B and subName A-B.
        StringBuilder sb = new StringBuilder();
        String cityName = "";
        if (!TextUtils.isEmpty(data.provinceName)) {
            cityName = data.provinceName;
            sb.append(data.provinceName);
        }
        if (!TextUtils.isEmpty(data.cityName)) {
            cityName = data.cityName;
            if (sb.length() != 0 && !TextUtils.isEmpty(data.cityName)) {
                sb.append("-");
            }
            sb.append(data.cityName);
        }
        if (!TextUtils.isEmpty(data.countyName)) {
            cityName = data.countyName;
            if (sb.length() != 0 && !TextUtils.isEmpty(data.countyName)) {
                sb.append("-");
            }
            sb.append(data.countyName);
        }
        if (!TextUtils.isEmpty(data.villageName)) {
            cityName = data.villageName;
            if (sb.length() != 0 && !TextUtils.isEmpty(data.villageName)) {
                sb.append("-");
            }
            sb.append(data.villageName);
        }
        locationBean.setName(cityName);
        locationBean.setSubName(sb.toString());
        ActionLogBuilder.create()
                .setPageType("tzlocation")
                .setActionType("nationwidelist")
                .setCommonParamsTag("")
                .setCustomParams("level", data.depth + "")
                .setCustomParams("reture", "0")
                .post();
        // getActivity() is cast directly, so the host must be a LocationActivity or the cast
        // throws ClassCastException.
        LocationActivity.saveAndFinish((LocationActivity) getActivity(), locationBean);
    }

    /**
     * All three branches test the same requestLoactionLevel, so at most one runs. Each copies the
     * parent names from the remembered selections, then either asks the next page to load or
     * finishes early.
     */
    @Override
    public void onLevelSelected(LocationSelectData selectArea) {
        if (selectArea == null) {
            return;
        }
        if (selectArea.requestLoactionLevel == 1) {
            selectedProvince = selectArea;
            // Here selectedProvince is the same object as selectArea, so this copies its
            // LocationBean name into provinceName.
            selectArea.provinceName = selectedProvince.getName();
            cityFragment.requestLocation(selectArea);

        }
        if (selectArea.requestLoactionLevel == 2) {
            selectedCity = selectArea;

            if (selectedProvince != null) {
                selectArea.provinceName = selectedProvince.provinceName;
            }
            selectArea.cityName = selectedCity.getName();
            //满足条件时直接以当前区域完成选择
            if (selectArea.depth == 3 &&
                    LocationLevel.isNoDistrictTown(3, selectArea.locationCode)) {
                // The return skips countyFragment.requestLocation, so the picker closes without
                // loading counties.
                onAllSelected(selectArea);
                return;
            }
            countyFragment.requestLocation(selectArea);
        }
        if (selectArea.requestLoactionLevel == 3) {
            selectedCounty = selectArea;
            if (selectedProvince != null) {
                selectArea.provinceName = selectedProvince.provinceName;
            }
            if (selectedCity != null) {
                selectArea.cityName = selectedCity.cityName;
            }
            selectArea.countyName = selectedCounty.getName();
            //满足条件时直接以当前区域完成选择
            if (selectArea.depth == 3 &&
                    LocationLevel.isNoDistrictTown(3, selectArea.locationCode)) {
                // Same early finish for a county, so the township page is never asked to load.
                onAllSelected(selectArea);
                return;
            }
            villageFragment.requestLocation(selectArea);
        }
    }

    /**
     * Walks the children of the TabLayout's first child view and treats child i as the view for
     * tab i. Each tab with an empty title is hidden and made unclickable, and each other tab is
     * shown. Any exception, such as a failed cast when the layout differs, is only logged.
     */
    private void updateTabVisibility() {
        try {
            ViewGroup viewGroup = (ViewGroup) tabLayout.getChildAt(0);
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                if (TextUtils.isEmpty(tabLayout.getTabAt(i).getText())) {
                    viewGroup.getChildAt(i).setClickable(false);
                    viewGroup.getChildAt(i).setVisibility(View.GONE);
                } else {
                    viewGroup.getChildAt(i).setClickable(true);
                    viewGroup.getChildAt(i).setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            LogUtil2.error(e);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * On every page change, gets the CustomBottomSheetBehavior from the pager once and resets its
     * scrolling child from the pager's views. For pages 0 to 2 it then sets the forward mode to 0
     * if the next level's fragment hasItems and to 1 otherwise. Page 3 leaves the mode unchanged.
     */
    @Override
    public void onPageSelected(int position) {
        if (mCustomBottomSheetBehavior == null) {
            mCustomBottomSheetBehavior = CustomBottomSheetBehavior.from(viewPager);
        }
        if (mCustomBottomSheetBehavior != null) {
            mCustomBottomSheetBehavior.setScrollingChild(CustomBottomSheetBehavior.findFirstScrollingChild(viewPager));
        }
        LogUtil2.d("ViewPagerDebug", "onPageSelected position" + position);
        if (position == 0 && viewPager != null && cityFragment != null) {
            LogUtil2.d("ViewPagerDebug", "onPageSelected mCityFragment" + cityFragment.hasItems());
            viewPager.setNextIsCanScrollbleMode(cityFragment.hasItems() ? 0 : 1);
        }
        if (position == 1 && viewPager != null && countyFragment != null) {
            LogUtil2.d("ViewPagerDebug", "onPageSelected mCountyFragment" + countyFragment.hasItems());
            viewPager.setNextIsCanScrollbleMode(countyFragment.hasItems() ? 0 : 1);
        }
        if (position == 2 && viewPager != null && villageFragment != null) {
            LogUtil2.d("ViewPagerDebug", "onPageSelected mVillageFragment" + villageFragment.hasItems());
            viewPager.setNextIsCanScrollbleMode(villageFragment.hasItems() ? 0 : 1);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
