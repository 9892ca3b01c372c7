/*
 * The contract the presenter calls with loaded lists, empty results and tab name updates.
 */
package com.dortefen.star.client.map.location.select;

import java.util.List;

public interface LocationSelectView {

    void onLocationDataLoaded(LocationSelectData locationSelectData,List<LocationSelectData> data);

    void onDataEmpty(LocationSelectData locationSelectData);

    void onLevelNameChanged(int locationLevel,String levelName);

}
