/*
 * Receives the nearest-areas outcome from LocationDataManager, either the loaded bean or a bare
 * failure.
 */
package com.dortefen.star.client.map.location.model;

public interface LocationListCallback {
    void onLocationListLoaded(LocationListBean data);

    void onFailure();
}
