/*
 * LocationModel.requestSelectData() calls these with the data that was requested.
 */
package com.dortefen.star.client.map.location.select;

import java.util.List;

public interface LocationSelectDataEvent {
    void onDataLoaded(LocationSelectData data, List<LocationSelectData> dataList);
    void onDataError(LocationSelectData data);
}
