/*
 * View callbacks that LocationSearchPresenter calls with recommended results or an empty state.
 */
package com.dortefen.star.client.map.location;

import com.dortefen.town.supportor.location.model.LocationBean;

import java.util.List;

public interface ISearchLocationNear {
    void showEmpty();
    void showRecommendList(List<LocationBean> locationBeans);
}
