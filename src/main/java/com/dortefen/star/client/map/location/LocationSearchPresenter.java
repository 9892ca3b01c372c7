/*
 * Connects the nearby-search view to the shared LocationModel singleton. The constructor registers
 * an inner DataHandler for search results, searchLocation forwards a query to the model, and
 * onDestroy unregisters the same handler. Results reach the view only through that handler, and
 * both failures and empty results end in showEmpty.
 */
package com.dortefen.star.client.map.location;

import com.dortefen.star.client.map.location.model.LocationModel;
import com.dortefen.star.client.map.location.model.RecommendListBean;
import com.dortefen.star.client.map.location.model.SearchNearLocationDataEvent;
import com.dortefen.town.supportor.location.model.LocationBean;

import java.util.List;

public class LocationSearchPresenter {

    private final ISearchLocationNear view;
    private final DataHandler dataHandler;

    public LocationSearchPresenter(ISearchLocationNear view) {
        this.view = view;
        this.dataHandler = new DataHandler();
        // 注册数据监听
        LocationModel.getInstance().addSearchNearEvent(dataHandler);
    }

    public void searchLocation(String keyWord, String eventTag) {
        // Keyword and event tag are passed on unchanged. Nothing is returned, so the view learns
        // of results only through DataHandler.
        LocationModel.getInstance().searchLocation(keyWord, eventTag);
    }

    public void onDestroy() {
        LocationModel.getInstance().removeSearchNearEvent(dataHandler);
    }

    public class DataHandler implements SearchNearLocationDataEvent {

        @Override
        public void onDataLoaded(RecommendListBean recommendListBean) {
            if (recommendListBean != null) {
                List<LocationBean> locationBeans = recommendListBean.getRecommendArea();
                // For a null or empty recommended list, showEmpty runs and showRecommendList is
                // still called with that same list, so the view must accept null or empty lists.
                if (locationBeans == null || locationBeans.size() <= 0) {
                    view.showEmpty();
                }
                view.showRecommendList(locationBeans);
            } else {
                view.showEmpty();
            }
        }

        @Override
        public void onError() {
            // Errors look the same as no results to the view, because there is no separate error
            // state here.
            view.showEmpty();
        }
    }
}
