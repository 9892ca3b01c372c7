/*
 * Bridges nearby-location results from the shared LocationDataManager to a LocationView. The
 * constructor registers a listener with the manager and onDestroy removes it, so onDestroy must be
 * called to stop callbacks into the view. Every load hides loading; a null list shows the empty
 * view, and a list whose nearest-area entries are null or empty shows the empty view and is still
 * passed to showNearbyList. A failure shows the error view.
 */
package com.dortefen.star.client.map.location;

import com.dortefen.star.client.map.location.model.LocationDataManager;
import com.dortefen.star.client.map.location.model.LocationListBean;
import com.dortefen.star.client.map.location.model.LocationListCallback;
import com.dortefen.town.supportor.location.model.LocationBean;

import java.util.List;

/**
 * 获取附近定位
 *
 */
public class NearbyPresenter {
    private final LocationView view;
    private final NearbyListener listener;

    public NearbyPresenter(LocationView area) {
        view = area;
        listener = new NearbyListener();
        LocationDataManager.getInstance().addLocationListCallback(listener);
    }

    public void onDestroy() {
        LocationDataManager.getInstance().removeLocationListCallback(listener);
    }

    private void notifyError( ) {
        view.showErrorView();
    }

    public class NearbyListener implements LocationListCallback {
        @Override
        public void onLocationListLoaded(LocationListBean list) {
            view.hideLoading();
            if (list != null) {
                List<LocationBean> nearestArea=list.getNearestArea();
                if (nearestArea == null || nearestArea.size() <= 0){
                    // 空视图
                    view.showEmptyView();
                }
                view.showNearbyList(list);

            } else {
                // 空视图
                view.showEmptyView();
            }
        }

        @Override
        public void onFailure() {
            notifyError();
        }
    }
}
