/*
 * Callbacks for the nearest-areas request, either an error or loaded data.
 */
package com.dortefen.star.client.map.location.model;

public interface LocationListDataEvent {
    void onError();
    void onDataLoaded(LocationListBean dataList);
}
