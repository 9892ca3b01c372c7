/*
 * Receives the recommended-areas outcome from LocationDataManager, either the loaded bean or a
 * bare failure.
 */
package com.dortefen.star.client.map.location.model;

public interface RecommendCallback {
    void onRecommendLoaded(RecommendListBean data);

    void onFailure();
}
