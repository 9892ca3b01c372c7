/*
 * Shows one deeper level of a filter tree as a list inside the sift controller stack and sends the
 * user's pick back up. The constructor reads the filter bean and source type from the bundle.
 * initFromBundle then parses the underscore-separated item position to find the FilterItemBean
 * whose data beans fill the list. For FIRST and SECOND a click logs the choice and sends "select"
 * to the action listener. For MORE and MORE_NO_AREA a click hands the stored bundle to the
 * controller that opened this level and removes itself from the stack, while a "forward" event
 * pushes another instance with this one as its opener.
 */
package com.dortefen.sift;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.frame.parse.beans.FilterBean;
import com.dortefen.frame.parse.beans.FilterDataBean;
import com.dortefen.frame.parse.beans.FilterItemBean;
import com.dortefen.sift.controllers.SubViewController;
import com.dortefen.sift.controllers.ViewController;
import com.dortefen.utils.BasicConstants;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;

public class CMCSiftMoreLevelController extends SubViewController implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private ListView listView = null;
	/**
	 * Holds the first constructor argument, the controller that opened this level, not the one
	 * passed to super; "select_firlevel" results are handed back to it.
	 */
	private SubViewController parentController;
	private FilterBean filterBean;
	private FilterItemBean filterItem;
	private Bundle mBundle;
	/**
	 * Underscore-separated path such as "1_4"; mLevel is its segment count, 2 in that example, and
	 * sets both the adapter level and how far findChildItem descends.
	 */
	private String itemPos;
	private int mLevel;
	private SiftInterface.FROM_TYPE fromType;
	private String totalName;

	public CMCSiftMoreLevelController(SubViewController nextController, ViewController parentController,
			Bundle bundle) {
		super(parentController);
		// Read before initFromBundle, which removes this key from the bundle, so onRefresh keeps
		// using the filter bean captured here.
		filterBean = (FilterBean) bundle.getSerializable("SIFT_PREVIOUS_TO_NEXT_BUNDLE");
		// Must be set before initFromBundle runs, because its switch reads fromType.
		fromType = (SiftInterface.FROM_TYPE) bundle.getSerializable("ENUM");
		this.parentController = nextController;
		initFromBundle(bundle);
	}

	@Override
	public void initView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View errLayout = inflater.inflate(R.layout.base_sift_list, null);
		listView = (ListView) errLayout.findViewById(R.id.listview_id);
		listView.setOnItemClickListener(this);

		// 如果-1则是不需要下一层的
		if (itemPos.equals("-1") || filterItem == null) {
			// With no level to show, the list gets no adapter and stays empty.
			mView = errLayout;
			return;
		}

		SiftFirListAdapter adapter;

		// The MORE types start the adapter at level 0 and show the styled back button, whose click
		// pops this controller; every other type passes mLevel.
		if (SiftInterface.FROM_TYPE.MORE_NO_AREA == fromType || SiftInterface.FROM_TYPE.MORE == fromType) {
			adapter = new SiftFirListAdapter(getContext(), filterItem.getFilterDataBeans(), 0);
			Button tv = (Button) errLayout.findViewById(R.id.btn_filter_back);
			tv.setOnClickListener(this);
			tv.setText(2131821630);
			tv.setTextColor(getContext().getResources().getColor(R.color.high_price_color));
			tv.setBackgroundResource(R.drawable.sift_back_btn_bg);
			// 过滤条件筛选back上的空白处
			errLayout.findViewById(R.id.view_sift_out_back).setVisibility(View.VISIBLE);
		} else {
			adapter = new SiftFirListAdapter(getContext(), filterItem.getFilterDataBeans(), mLevel);
		}
		listView.setAdapter(adapter);

		mView = errLayout;
	}

	private void initFromBundle(Bundle bundle) {
		bundle.remove("SIFT_PREVIOUS_TO_NEXT_BUNDLE");
		mBundle = bundle;
		itemPos = bundle.getString("SIFT_PREVIOUS_TO_NEXT_ITEM_POS");
		// Example: "1_4" gives lp {"1","4"} and mLevel 2, while "3" gives mLevel 1.
		String[] lp = itemPos.split("_");
		mLevel = lp.length;
		switch (fromType) {
		case FIRST:
			// For FIRST and SECOND only the segment count matters: "0_2" calls
			// findChildItem(child, 1, 1), which returns the child's child, while a single segment
			// stops at the first child.
			if (lp.length > 1) {
				filterItem = findChildItem(filterBean.getFirstFilterItemBean().getChildFilterItemBean(), lp.length - 1,
						1);
			} else {
				filterItem = filterBean.getFirstFilterItemBean().getChildFilterItemBean();
			}
			break;
		case SECOND:
			if (lp.length > 1) {
				filterItem = findChildItem(filterBean.getSecondFilterItemBean().getChildFilterItemBean(),
						lp.length - 1, 1);
			} else {
				filterItem = filterBean.getSecondFilterItemBean().getChildFilterItemBean();
			}
			break;
		case MORE_NO_AREA:
			ArrayList<FilterItemBean> noAreaMoreFilters;
			if (filterBean.getSortFilterItemBean() != null) {
				noAreaMoreFilters = filterBean.getMoreRemoveTwoFilterItemBean();
			} else {
				noAreaMoreFilters = filterBean.getMoreRemoveThreeFilterItemBean();
			}
			// Here the second segment is a numeric index into the list (Integer.valueOf throws on
			// non-numeric text) and the depth is the segment count minus one: "1_4" takes item 4
			// and returns its child, "3" takes item 3 itself.
			if (lp.length > 1) {
				filterItem = findChildItem(noAreaMoreFilters.get(Integer.valueOf(lp[1])), lp.length - 1, 1);
			} else {
				filterItem = noAreaMoreFilters.get(Integer.valueOf(lp[lp.length - 1]));
			}
			break;
		case MORE:
			ArrayList<FilterItemBean> moreFilters;
			if (filterBean.getSortFilterItemBean() != null) {
				moreFilters = filterBean.getMoreRemoveOneFilterItemBean();
			} else {
				moreFilters = filterBean.getMoreRemoveTwoFilterItemBean();
			}
			if (lp.length > 1) {
				filterItem = findChildItem(moreFilters.get(Integer.valueOf(lp[1])), lp.length - 1, 1);
			} else {
				filterItem = moreFilters.get(Integer.valueOf(lp[lp.length - 1]));
			}
			break;
		default:
			break;
		}
		totalName = bundle.getString("SIFT_PREVIOUS_TO_NEXT_ITEM_TOTAL_NAME");
	}

	/**
	 * Walks the single child chain and returns the bean totalLevel steps below fItemBean, or one
	 * step when totalLevel is 0. Example: totalLevel 2 with position 1 recurses once and returns
	 * the grandchild. A null anywhere in the chain yields null, and callers start position at 1.
	 */
	private FilterItemBean findChildItem(FilterItemBean fItemBean, int totalLevel, int position) {
		if (fItemBean == null) {
			return null;
		}
		if (totalLevel == 0) {
			return fItemBean.getChildFilterItemBean();
		}
		if (totalLevel == position) {
			return fItemBean.getChildFilterItemBean();
		}
		if (fItemBean.getChildFilterItemBean() != null) {
			return findChildItem(fItemBean.getChildFilterItemBean(), totalLevel, position + 1);
		}
		return null;
	}

	@Override
	public void onEvent(String tag, Bundle bundle) {
		// The new level inherits this controller's source type and records this one as its opener.
		if ("forward".equals(tag)) {
			bundle.putSerializable("ENUM", fromType);
			CMCSiftMoreLevelController subViewController = new CMCSiftMoreLevelController(this, viewController, bundle);
			getControllerStack().pushController(subViewController, true, false);
		} else if ("select_firlevel".equals(tag)) {
			// Passes the pick to the opener, then removes the top controller from the stack.
			if (parentController instanceof CMCSiftFirLevelController) {
				((CMCSiftFirLevelController) parentController).handleAction(this, tag, bundle);
			}
			if (parentController instanceof CMCSiftMoreLevelController) {
				((CMCSiftMoreLevelController) parentController).handleAction(this, tag, bundle);
			}
			getControllerStack().removeTopController();
		} else if ("select".equals(tag)) {
			// Plain selections go straight to the action listener.
			getActionListener().handleAction(this, tag, bundle);
		}
	}

	@Override
	public void onRefresh(Bundle bundle) {
		// Re-reads the position from the new bundle, but filterBean stays the one captured at
		// construction; listView must already exist, so initView has to have run.
		initFromBundle(bundle);
		if (filterItem == null) {
			listView.setAdapter(null);
			return;
		}
		// Unlike initView, the adapter here always gets mLevel, whatever the source type.
		SiftFirListAdapter secondLevelAdapter = new SiftFirListAdapter(getContext(), filterItem.getFilterDataBeans(),
				mLevel);
		listView.setAdapter(secondLevelAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		WmdaAgent.onItemClick(parent, view, position, id);

		if (filterItem == null || filterItem.getFilterDataBeans() == null) {
			return;
		}
		// position indexes the same data list the adapter was built from; missing data or a null
		// bean makes the click a no-op.
		FilterDataBean filterDataBean = filterItem.getFilterDataBeans().get(position);
		if (filterDataBean == null) {
			return;
		}

		switch (fromType) {
		case FIRST:
		case SECOND:
			// The log's page name is "searchresult" when the top activity is either search results
			// screen and "list" otherwise; totalName comes from the bundle.
			if (BasicConstants.getTopActivityName(getContext()).equals("com.dortefen.activity.searcher.SearchResultsActivity")
					|| BasicConstants.getTopActivityName(getContext())
							.equals("com.dortefen.activity.searcher.SubCateResultActivity")) {
				// 搜索结果页的筛选
				ActionLogUtils.writeActionLogNC(getContext(), "searchresult", "sift", totalName, filterDataBean.getTxt());
			} else {
				// 列表页点击item进行的筛选
				ActionLogUtils.writeActionLogNC(getContext(), "list", "sift", totalName, filterDataBean.getTxt());
			}
			// A fresh bundle carries only the picked bean; the adapter cast relies on initView
			// having set a SiftFirListAdapter, which it does whenever there are items to click.
			Bundle bundle = new Bundle();
			bundle.putSerializable("SIFT_EXIT_BUNDLE", filterDataBean);
			((SiftFirListAdapter) listView.getAdapter()).setSelectedPosition(position);
			onEvent("select", bundle);
			break;
		case MORE_NO_AREA:
		case MORE:
			// The stored bundle is reused, so along with the picked bean the opener receives this
			// level's item position and total name entries.
			mBundle.putSerializable("SIFT_EXIT_BUNDLE", filterDataBean);
			onEvent("select_firlevel", mBundle);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onBack() {
		return false;
	}

	@Override
	public void onClick(View v) {
		WmdaAgent.onViewClick(v);
		if (v.getId() == R.id.btn_filter_back) {
			// Only the back button pops this controller; other views just reach the debug log.
			getControllerStack().popController();
		}
		LOGGER.d("58", "v id = " + v.getId());
	}
}
