/*
 * Connects the nearby-location view to the shared LocationModel singleton. The constructor
 * registers an inner DataHandler as a list listener, and onDestroy removes that same handler, so
 * every presenter should be destroyed once its view goes away. Loaded data hides the loading state
 * and then shows the list or the empty view, and errors show the error view.
 */
package com.dortefen.star.client.map.location;

import com.dortefen.star.client.map.location.model.LocationListBean;
import com.dortefen.star.client.map.location.model.LocationListDataEvent;
import com.dortefen.star.client.map.location.model.LocationModel;
import com.dortefen.town.supportor.location.model.LocationBean;

import java.util.List;

public class LocationPresenter {

    private final ILocationNearby view;
    private final DataHandler dataHandler;

    public LocationPresenter(ILocationNearby view) {
        this.view = view;
        this.dataHandler = new DataHandler();
        // 注册数据监听
        LocationModel.getInstance().addLocationListEvent(dataHandler);
    }

    public void onDestroy() {
        LocationModel.getInstance().removeLocationListListener(dataHandler);
    }

    public class DataHandler implements LocationListDataEvent {
        @Override
        public void onDataLoaded(LocationListBean locationListBean) {
            // 隐藏loading
            view.hideLoading();
            // 检查数据
            if (locationListBean != null) {

                List<LocationBean> locationBeans = locationListBean.getNearestArea();
                // For a null or empty nearest-area list, showEmptyView runs and showLocationList
                // is still called afterwards with the same bean, so the view gets both calls.
                if (locationBeans == null || locationBeans.size() <= 0) {
                    view.showEmptyView();
                }
                view.showLocationList(locationListBean);

            } else {
                // 显示空界面
                view.showEmptyView();
            }
        }

        @Override
        public void onError() {
            // Errors go through handleError, which only shows the error view.
            handleError();
        }
    }


    private void handleError() {
        // 显示出错界面
        view.showErrorView();
    }
}
