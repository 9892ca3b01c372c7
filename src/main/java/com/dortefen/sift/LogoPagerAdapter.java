/*
 * Splits a list of filter entries into ViewPager pages of up to PAGE_SIZE items, each page a grid
 * filled by its own LogoGridAdapter. When localLogo is set, entries whose list name matches no
 * drawable resource are first removed from the passed list itself. Page views are inflated once in
 * buildPages and reused. instantiateItem slices the data for the requested page each time that
 * page is attached.
 */
package com.dortefen.sift;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.frame.parse.beans.FilterDataBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LogoPagerAdapter extends PagerAdapter {
    private static final String TAG = "IconPagerAdapter";
    private Context mContext;
    private ArrayList<FilterDataBean> filterList;
    // 页数
    private int pageCount;
    // 选择监听器
    private AdapterView.OnItemClickListener mItemClickListener;
    private LayoutInflater mInflater;
    private ArrayList<ViewGroup> pages;
    /**
     * Number of entries after filtering, used to clamp the last page's end index.
     */
    private int itemCount;
    public static final int PAGE_SIZE = 16;

    public int getPageCount() {
        return pageCount;
    }

    private boolean localLogo;

    /*** 图片适配器 */
    public LogoPagerAdapter(Context context, ArrayList<FilterDataBean> filterList, boolean localLogo) {
        this.mContext = context;
        this.filterList = filterList;
        this.localLogo = localLogo;
        /**
         * 需要处理图片
         */
        if (this.localLogo) {
            Iterator<FilterDataBean> iterator = this.filterList
                    .iterator();
            while (iterator.hasNext()) {
                FilterDataBean filterDataBean = iterator.next();
                // getIdentifier returns 0 when the app package has no drawable of that name.
                int resID = this.mContext.getResources().getIdentifier(
                        filterDataBean.getListname(), "drawable",
                        context.getPackageName());
                LOGGER.d(TAG, "resID:" + resID + ",iterator.next().getListname():" + filterDataBean.getListname());
                if (resID == 0) {
                    // Removing through the iterator edits the caller's ArrayList.
                    iterator.remove();
                }
            }
        }

        buildPages(this.filterList);
        mInflater = LayoutInflater.from(context);
    }

    /*** 初始化grid views */
    private void buildPages(List<FilterDataBean> list) {
        // 页数的核算
        itemCount = list.size();
        // Ceiling division: 35 items give 35 / 16 = 2 with remainder 3, so 3 pages. 32 items give
        // exactly 2 pages, and an empty list gives 0.
        if (itemCount % PAGE_SIZE > 0) {
            pageCount = itemCount / PAGE_SIZE + 1;
        } else {
            pageCount = itemCount / PAGE_SIZE;
        }
        LayoutInflater inflater = LayoutInflater.from(mContext);
        pages = new ArrayList<ViewGroup>();
        for (int i = 0; i < pageCount; i++) {
            ViewGroup gridView = (ViewGroup) inflater.inflate(
                    R.layout.f_logo_gridview, null);
            pages.add(gridView);
        }
    }

    @Override
    public void destroyItem(View container, int position, Object obj) {
        // Only detaches the view from the pager. The pages list keeps it for reuse when the
        // position comes back.
        LOGGER.d(TAG, "===========destroyItem===========:" + position);
        ((ViewPager) container).removeView(pages.get(position));
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ViewGroup gridView = pages.get(position);
        // Example: page 2 of 35 items has start 32 and end 47, clamped to 34, so it holds 3
        // entries.
        int start = position * PAGE_SIZE;
        int end = (position + 1) * PAGE_SIZE - 1;
        LOGGER.d(TAG, "endIndex:" + end + ",counts_data:" + itemCount);
        if (end >= itemCount) {
            end = itemCount - 1;
        }
        List<FilterDataBean> _list = new ArrayList<FilterDataBean>();

        for (int i = start; i <= end; i++) {
            _list.add(filterList.get(i));
        }
        GridView gv = (GridView) gridView.findViewById(R.id.logo_grid);
        // A new grid adapter is built on every attach, with its own sub-list.
        gv.setAdapter(new LogoGridAdapter(mContext, _list, localLogo));
        // The listener reaches only pages instantiated after setOnItemClickListener was called.
        if(mItemClickListener != null){
            gv.setOnItemClickListener(mItemClickListener);
        }
        ((ViewPager) container).addView(gridView);
        return gridView;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself is the key object returned by instantiateItem.
        return view == object;
    }
}
