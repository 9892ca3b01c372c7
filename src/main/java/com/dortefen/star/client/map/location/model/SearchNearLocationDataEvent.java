/*
 * Callbacks for the recommended-areas request, either an error or loaded data.
 */
package com.dortefen.star.client.map.location.model;

public interface SearchNearLocationDataEvent {
    void onError();

    void onDataLoaded(RecommendListBean dataList);
}
