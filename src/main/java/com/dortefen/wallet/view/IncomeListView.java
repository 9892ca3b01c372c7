/*
 * Display calls for a paged income list: first-load start and error, a separate load-more error,
 * and loaded items with whether more follow.
 */
package com.dortefen.wallet.view;

import com.dortefen.model.IncomeListBean;
import com.dortefen.mvp.AttachableView;

import java.util.ArrayList;

public interface IncomeListView extends AttachableView {
    void onLoadStart();

    void onLoadError(String errTips);

    void onLoadMoreError(String errTips);

    void onLoadSuccess(ArrayList<IncomeListBean.IncomeItem> itemList, boolean hasMore);
}
