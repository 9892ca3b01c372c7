/*
 * Opens the native search screen from a page, set up from the action's category, placeholder and
 * default value. openSearch chooses between a category-scoped mode and a main-page mode,
 * optionally adds a placeholder hint and a preset query, then starts the search activity with a
 * custom transition. Nothing is returned to the page.
 */
package com.dortefen.hybrid.action;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.hybrid.beans.CommonSearchBean;
import com.dortefen.hybrid.parse.CommonSearchParser;
import com.dortefen.model.SearchImplyBean;

import java.util.ArrayList;

public class SearchController extends WebActionHandler {

	public SearchController(HybridPageHost hybridHost) {
		super(hybridHost);
	}

	@Override
	public Class getActionParserClass(String action) {
		return CommonSearchParser.class;
	}

	@Override
	public void dealActionInUIThread(ActionBean action, WubaWebView webView, WubaWebView.WebPageLoadCallback callback) throws Exception {
		openSearch((CommonSearchBean) action, webView, callback);
	}

	public void openSearch(CommonSearchBean action, WubaWebView webView, WubaWebView.WebPageLoadCallback callback) throws Exception {
		Fragment fragment = fragment();
		Activity activity = fragment == null ? null : fragment.getActivity();
		if (activity == null) {
			return;
		}
		Intent intent = new Intent();
		intent.setClassName(activity, "com.dortefen.activity.searcher.SearchActivity");
		String cateId = action.getCateId();
		// A category counts only when its id is non-empty and not "0": "0" or "" gives mode 0 with
		// source "main", while "12" gives mode 1 with the list and category names.
		if (!TextUtils.isEmpty(cateId) && !"0".equals(cateId)) {
            intent.putExtra("search_mode", 1);
            intent.putExtra("search_log_from_key", 1);
			// The list name is sent twice, as the search source and as list_name.
			intent.putExtra("search_from_list_cate", action.getListName());
			intent.putExtra("cateId", action.getCateId());
			intent.putExtra("list_name", action.getListName());
			intent.putExtra("cate_name", action.getCateName());
		} else {
            intent.putExtra("search_mode", 0);
            intent.putExtra("search_log_from_key", 0);
			intent.putExtra("search_from_list_cate", "main");
		}
		// A non-empty placeholder is wrapped as a one-item hint list whose search key is null, so
		// only its title carries the placeholder.
		String searchTip = action.getPlaceHolder();
		if (!TextUtils.isEmpty(searchTip)) {
			SearchImplyBean searchImplyBean = new SearchImplyBean();
			ArrayList<SearchImplyBean.SearchImplyItemBean> searchImplyItemBeanArrayList =
                    new ArrayList<>();
			SearchImplyBean.SearchImplyItemBean searchImplyItemBean = new SearchImplyBean.
                    SearchImplyItemBean();
			searchImplyItemBean.setImplyTitle(searchTip);
			searchImplyItemBean.setSearchKey(null);
			searchImplyItemBeanArrayList.add(searchImplyItemBean);
			searchImplyBean.setItemBeans(searchImplyItemBeanArrayList);

			intent.putExtra("search_by_tip", searchImplyBean);
		}
		String defaultValue = action.getDefaultValue();
		// The preset query is sent only when non-empty.
		if (!TextUtils.isEmpty(defaultValue)) {
			intent.putExtra("SEARCH_CLICK_JUMP", defaultValue);
		}
		activity.startActivity(intent);
		// The first argument 0 gives the incoming screen no enter animation; the glow animation is
		// passed as the outgoing screen's exit animation.
		activity.overridePendingTransition(0, com.dortefen.walle.ext.activity.R.anim.anim_activity_enter_glow);
	}
}
