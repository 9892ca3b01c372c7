/*
 * Holds the single list of recommended areas that fetchRecommendList passes to each
 * RecommendCallback. @Keep preserves it under code shrinking.
 */
package com.dortefen.star.client.map.location.model;

import androidx.annotation.Keep;

import com.dortefen.town.supportor.location.model.LocationBean;

import java.util.List;

@Keep
public class RecommendListBean {

    private List<LocationBean> recommendArea;

    public List<LocationBean> getRecommendArea() {
        return recommendArea;
    }

    public void setRecommendArea(List<LocationBean> recommendArea) {
        this.recommendArea = recommendArea;
    }
}
