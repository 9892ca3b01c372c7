/*
 * Holds an adapter's rows in one list, mGroup, which drives the row count, item lookup and
 * emptiness; mGroups is only stored and handed back for callers that show grouped data. Each
 * mutator replaces or edits mGroup and then calls notifyDataSetChanged so the bound view redraws,
 * while subclasses still provide getView. addGroup appends a page and drops a limited number of
 * overlapping tail items, and addGroupFromHeader prepends and drops every stored item equal to an
 * incoming one.
 */
package com.dortefen.commons.picture.list;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 利用泛型通用接口</br>
 * mGroup是存放数据的List,而mGroups主要为了满足分组显示,如果不需要则直接使用添加数据到mGroup中
 * 
 */
public abstract class BaseGroupAdapter<T> extends BaseAdapter {
	Context mContext;
	List<T> mGroup = null;
	List<List<T>> mGroups = null;

	public BaseGroupAdapter(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter can be attached before any data is set.
		return mGroup == null ? 0 : mGroup.size();
	}

	@Override
	public Object getItem(int position) {
		return mGroup.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
	
	@Override
	public boolean isEmpty() {
		return mGroup == null ? true : mGroup.isEmpty();
	}

	public void setGroup(List<T> group) {
		// The list is kept by reference, so later changes the caller makes to it show up here
		// without a notify.
		mGroup = group;
		notifyDataSetChanged();
	}

	public void setSubGroup(List<List<T>> groups) {
		mGroups = groups;
		notifyDataSetChanged();
	}

	/**
	 * 添加数据到尾部,自动过滤之前已经存储的数据
	 * 如果是有重复的数据来填充,那么最多删除前面一定成分的数据
	 * 根据实际应用场景会有影响的地方：
	 * 1、获取缓存，当前缓存为空，从data中获得缓存
	 * 2、加载更多，无论之前多少，此次都是越过数据
	 * 3、下拉刷新，都属于重新从头加载
	 * 
	 */
	public void addGroup(List<T> data) {
		if (data == null) {
			return;
		}
		if (mGroup == null) {
			mGroup = data;
		} else {
			// At most 5 matches are removed when 10 or more items arrive, otherwise a third of the
			// incoming count; e.g. 7 items give 7/3 = 2, and 2 items give 0.
			int removeMax;//最多删除count个数据
			if (data.size() >= 10) {
				removeMax = 5; 
			} else {
				removeMax = data.size() / 3;
			}

			//从尾部进行递减判断要删的数据
			for (int i = mGroup.size() - 1; i >= mGroup.size()/3; i--) {
				for (int j = 0; j < data.size(); j++) {
					if (mGroup.get(i).equals(data.get(j))) {
						removeMax--;
						if (removeMax >= 0) {
							mGroup.remove(i);
						}
						break;
					}
				}
			}
			// Incoming items are always appended, including any duplicates that were not removed.
			mGroup.addAll(data);
		}
		notifyDataSetChanged();
	}

	/**
	 * 从头部添加数据,自动过滤之前已经存储的数据
	 * 
	 * 
	 * @param data
	 */
	public void addGroupFromHeader(List<T> data) {
		if (data == null) {
			return;
		}
		if (mGroup != null) {
			// Walking from the end keeps the indexes of unvisited items valid after remove(i).
			for (int i = mGroup.size() - 1;i >= 0; i--) {
				for (int j = 0; j < data.size(); j++) {
					if (mGroup.get(i).equals(data.get(j))) {
						mGroup.remove(i);
						break;
					}
				}
			}
			// The new data goes in front, in its own order.
			mGroup.addAll(0, data);
		} else {
			mGroup = data;
		}
		notifyDataSetChanged();
	}

	public List<T> getGroup() {
		return mGroup;
	}

	public List<List<T>> getSubGroup() {
		return mGroups;
	}

	public void clearAllData() {
		if (mGroup != null) {
			mGroup.clear();
			notifyDataSetChanged();
		}
	}
}
