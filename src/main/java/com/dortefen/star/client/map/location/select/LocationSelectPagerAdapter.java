/*
 * Serves the level fragments and their tab titles to a view pager by position. Both lists are
 * stored as passed, not copied, so a caller's later changes show on the next query.
 */
package com.dortefen.star.client.map.location.select;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dortefen.star.client.map.appinfo.CollectionUtils;
import com.dortefen.star.client.map.location.adapter.NoFragmentStatePagerAdapter;

import java.util.List;

public class LocationSelectPagerAdapter extends NoFragmentStatePagerAdapter {
    private final List<LocationSelectItemFragment> mFragments;
    private final List<String> titles;


    public LocationSelectPagerAdapter(FragmentManager fragmentManager, List<String> titles, List<LocationSelectItemFragment> fragments) {
        super(fragmentManager);
        this.titles = titles;
        mFragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // An out-of-range position gets a fresh fragment without arguments, which acts as level 0.
        if (CollectionUtils.isEmpty(mFragments) || position <= -1 || position >= mFragments.size()) {
            return new LocationSelectItemFragment();
        }
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        if (CollectionUtils.isEmpty(mFragments))
            return 0;
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Out-of-range positions get an empty title instead of an exception.
        if (CollectionUtils.isEmpty(titles) || position <= -1 || position >= titles.size()) {
            return "";
        }
        return titles.get(position);
    }
}
