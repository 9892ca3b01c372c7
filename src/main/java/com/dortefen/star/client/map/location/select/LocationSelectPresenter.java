/*
 * Connects a LocationSelectView to the LocationDataManager singleton. The constructor registers an
 * observer, loadLocations sends requests, and the observer passes results back to the view.
 * onDestroy removes the observer, so the owner must call it when done.
 */
package com.dortefen.star.client.map.location.select;

import java.util.List;

import com.dortefen.star.client.map.location.model.LocationDataManager;

public class LocationSelectPresenter {

    private final DataObserver observer;
    private final LocationSelectView view;

    public LocationSelectPresenter(LocationSelectView view) {
        this.view = view;
        observer = new DataObserver();
        LocationDataManager.getInstance().addSelectCallback(observer);
    }

    public void onDestroy() {
        LocationDataManager.getInstance().removeSelectCallback(observer);
    }

    /**
     * An inner class, so it reaches the outer presenter's view.
     */
    public class DataObserver implements LocationDataCallback {

        @Override
        public void onLocationDataLoaded(LocationSelectData locationSelectData,List<LocationSelectData> data) {
            // Null data is dropped. Otherwise the list is delivered first, and then the tab one
            // level up is renamed after the requesting item. For example, requestLoactionLevel 2
            // for item X renames tab 1 to X. Level 0 renames nothing.
            if (null != view && data != null) {
                view.onLocationDataLoaded(locationSelectData, data);
                if (locationSelectData.requestLoactionLevel == 1)
                    view.onLevelNameChanged(0, locationSelectData.getName());
                if (locationSelectData.requestLoactionLevel == 2)
                    view.onLevelNameChanged(1, locationSelectData.getName());
                if (locationSelectData.requestLoactionLevel == 3)
                    view.onLevelNameChanged(2, locationSelectData.getName());
            }
        }

        @Override
        public void onDataEmpty(LocationSelectData locationSelectData) {
            if (null != view)
                view.onDataEmpty(locationSelectData);
        }
    }

    /**
     * Results come back through the observer, not as a return value.
     */
    public void loadLocations(LocationSelectData locationSelectData) {
        LocationDataManager.getInstance().requestSelectData(locationSelectData);
    }
}
