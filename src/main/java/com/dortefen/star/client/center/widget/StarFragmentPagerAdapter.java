package com.dortefen.star.client.center.widget;

import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dortefen.star.client.map.location.adapter.NoFragmentStatePagerAdapter;

import java.util.List;

/**
 * Adapter over a fragment list passed in by the caller. The list is held as given, not copied, so
 * edits to it show up after notifyDataSetChanged.
 */
public class StarFragmentPagerAdapter<T extends Fragment> extends NoFragmentStatePagerAdapter {
    private List<T> mFragments;

    /**
     * Constructor which will set the specified fragment list as the data for this adapter
     *
     * @param fm        The fragment manager is needed in super constructor to handle the fragments.
     * @param fragments Fragment list which will be attached to ViewPager.
     */
    public StarFragmentPagerAdapter(FragmentManager fm, List<T> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        try {
            return mFragments != null ? mFragments.size() : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public Parcelable saveState() {
        // No adapter state is saved.
        return null;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the ViewPager drop and re-fetch every page on notifyDataSetChanged,
        // so a changed list takes effect.
        return POSITION_NONE;
    }

}
