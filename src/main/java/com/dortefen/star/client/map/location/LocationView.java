/*
 * Screen callbacks that NearbyPresenter drives: toast, loading, list, empty state and error state.
 */
package com.dortefen.star.client.map.location;

import com.dortefen.star.client.map.location.model.LocationListBean;

public interface LocationView {
    void showToast(String errorMsg);

    void hideLoading();

    void showNearbyList(LocationListBean item);

    void showEmptyView();

    void showErrorView();
}
