/*
 * Grid adapter that shows each filter value either as a drawable logo or as its text label. When
 * showLogo is set, the constructor looks up a drawable named after each bean's list name and
 * caches the id. getView then shows the image for any bean found in that cache and the text
 * otherwise.
 */
package com.dortefen.sift;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.frame.parse.beans.FilterDataBean;

import java.util.HashMap;
import java.util.List;

class LogoGridAdapter extends BaseAdapter {
	public static final int layoutId = R.layout.include_sift_first_grid_item;
	private Context mContext;
	/**
	 * Maps list name to the id from getIdentifier, which returns 0 when no drawable has that name;
	 * the map stays empty when showLogo is false, so every cell shows text.
	 */
	private HashMap<String, Integer> resIdCache = new HashMap<String, Integer>();
	private List<FilterDataBean> filterDataBeans;
	private boolean showLogo;
	private LayoutInflater mInflater;

	public LogoGridAdapter(Context context, List<FilterDataBean> filterDataBeans, boolean showLogo) {
		this.mContext = context;
		this.showLogo = showLogo;
		this.filterDataBeans = filterDataBeans;
		mInflater = LayoutInflater.from(context);
		if (!this.showLogo)
			return;

		for (FilterDataBean filterDataBean : this.filterDataBeans) {
			
			int resId = mContext.getResources().getIdentifier(filterDataBean.getListname(), "drawable",
					context.getPackageName());
			resIdCache.put(filterDataBean.getListname(), resId);
			LOGGER.d("TAG","resID:"+resId+",iterator.next().getListname():"+filterDataBean.getListname());
		}
	}

	@Override
	public int getCount() {
		return filterDataBeans.size();
	}

	@Override
	public Object getItem(int i) {
		return filterDataBeans.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View v, ViewGroup vg) {
		LOGGER.d("TAG","position:"+position);
		// The fresh holder is only kept for a newly inflated view; a recycled view brings back the
		// holder stored in its tag.
		Holder holder = new Holder();
		if (v == null) {
			v = mInflater.inflate(layoutId, null);
			holder.iconView = (ImageView) v.findViewById(R.id.iv_logo);
			holder.textView = (TextView) v.findViewById(R.id.text_label);
			holder.divider = v.findViewById(R.id.sift_first_base_item_divider_line);
			v.setTag(holder);
			// A keyed tag must use a resource id, which the layout id is; it marks the view as
			// built from this layout.
			v.setTag(LogoGridAdapter.layoutId, true);
		} else {
			holder = (Holder) v.getTag();
		}
		FilterDataBean filterDataBean = filterDataBeans.get(position);
		LOGGER.d("GXDTAG","filterDataBean.getListname():"+filterDataBean.getListname());
		
		// Both views' visibility is set on every call because a recycled cell may last have shown
		// the other mode.
		if (!resIdCache.isEmpty() && resIdCache.containsKey(filterDataBean.getListname())) {
			
			int resID = resIdCache.get(filterDataBean.getListname());

			holder.iconView.setBackgroundResource(resID);
			holder.iconView.setVisibility(View.VISIBLE);
			holder.textView.setVisibility(View.GONE);
			
		} else {
			holder.textView.setText(filterDataBean.getTxt());
			holder.textView.setVisibility(View.VISIBLE);
			holder.iconView.setVisibility(View.GONE);
		}
		return v;
	}

	class Holder {
		private TextView textView;
		private ImageView iconView;
		private View divider;
	}
}
