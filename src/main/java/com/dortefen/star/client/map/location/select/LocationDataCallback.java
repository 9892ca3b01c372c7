/*
 * Receives the loaded list for a location request, or notice that the request returned nothing.
 */
package com.dortefen.star.client.map.location.select;

import java.util.List;

public interface LocationDataCallback {
    void onLocationDataLoaded(LocationSelectData locationSelectData ,List<LocationSelectData> data);

    void onDataEmpty(LocationSelectData locationSelectData);
}
