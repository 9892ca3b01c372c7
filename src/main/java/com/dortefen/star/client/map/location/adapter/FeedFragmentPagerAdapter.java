/*
 * Gives a pager a list of fragments supplied by the caller. Every item is reported as changed, so
 * the pager rebuilds its pages on refresh, and no page state is saved.
 */
package com.dortefen.star.client.map.location.adapter;

import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

public class FeedFragmentPagerAdapter<T extends Fragment> extends NoFragmentStatePagerAdapter {

    /**
     * The list is stored as passed, so the caller's later changes show up once the pager is
     * notified.
     */
    private List<T> mFragments;

    public FeedFragmentPagerAdapter(FragmentManager fm, List<T> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        if (mFragments != null && !mFragments.isEmpty())
            return mFragments.get(position);
        return null;
    }

    @Override
    public int getCount() {
        int count = 0;
        try {
            count = mFragments != null ? mFragments.size() : 0;
        } catch (Exception e) {
        }
        return count;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager treat each existing page as removed on
        // notifyDataSetChanged and ask getItem again.
        return POSITION_NONE;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
