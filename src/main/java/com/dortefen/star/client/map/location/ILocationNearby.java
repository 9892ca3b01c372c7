/*
 * View callbacks for the nearby-location screen. LocationPresenter calls them when list data loads
 * or fails.
 */
package com.dortefen.star.client.map.location;

import com.dortefen.star.client.map.location.model.LocationListBean;

public interface ILocationNearby {
    void showEmptyView();
    void showErrorView();
    void hideLoading();
    void showLocationList(LocationListBean locationBeans);
    void showToast(String msg);
}
