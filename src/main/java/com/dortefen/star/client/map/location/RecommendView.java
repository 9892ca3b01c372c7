/*
 * Receives a non-empty recommendation list to show, or a signal to hide it.
 */
package com.dortefen.star.client.map.location;

import com.dortefen.town.supportor.location.model.LocationBean;

import java.util.List;

public interface RecommendView {
    void showRecommendList(List<LocationBean> recommendList);

    void hideRecommendList();
}
