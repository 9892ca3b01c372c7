/*
 * Observer for selection data loading, errors and the chosen level by index and name.
 */
package com.dortefen.star.client.map.location.select;

import java.util.List;

public interface ILocationSelectObserver {
    void onDataLoaded(LocationSelectData data, List<LocationSelectData> selectData);

    void onDataError(LocationSelectData data);

    void onLevelSelected(int index, String name);
}
