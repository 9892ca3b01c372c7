/*
 * Pager adapter that reuses page views: destroyItem detaches a page and parks it in mRecycled, and
 * instantiateItem passes the oldest parked view, or null if none, to getView and adds the result
 * to the container at full size. The page view is also the key object, which isViewFromObject
 * matches by identity.
 */
package com.dortefen.commons.picture.list;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import androidx.viewpager.widget.PagerAdapter;

import java.util.LinkedList;

/**
 * 用于ViewPager的Adapter<br/>
 * 重载getView返回需要展示的View
 * 
 */
public abstract class BasePagerAdapter extends PagerAdapter {

	private LinkedList<View> mRecycled;

	public BasePagerAdapter() {
		super();
		mRecycled = new LinkedList<>();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// getView must return a view, since it is both added to the container and returned as the
		// page key.
		View view = getView(position,
				mRecycled.size() > 0 ? mRecycled.remove(0) : null, container);
		container.addView(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		mRecycled.add(view);
	}

	/**
	 * 重载该方法填充页面
	 * 
	 * @param position
	 * @param view
	 *            空View,可复用的View
	 * @param container
	 * @return
	 */
	public abstract View getView(int position, View view, ViewGroup container);

}
