/*
 * Relays recommendation results from the shared LocationDataManager to a RecommendView.
 * Construction registers the listener, loadRecommend asks the manager to fetch for a latitude and
 * longitude given as strings, and onDestroy unregisters. Results come back through the listener
 * rather than as a return value, and only a non-empty recommend-area list is shown.
 */
package com.dortefen.star.client.map.location;

import com.dortefen.star.client.map.location.model.LocationDataManager;
import com.dortefen.star.client.map.location.model.RecommendCallback;
import com.dortefen.star.client.map.location.model.RecommendListBean;
import com.dortefen.town.supportor.location.model.LocationBean;

import java.util.List;

public class RecommendPresenter {

    private final RecommendView view;
    private final RecommendListener listener;

    public RecommendPresenter(RecommendView view) {
        this.view = view;
        this.listener = new RecommendListener();
        //添加监听
        LocationDataManager.getInstance().addRecommendCallback(listener);
    }

    /**
     * Returns at once; the outcome arrives later through RecommendListener.
     */
    public void loadRecommend(String lat, String lon) {
        //加载地址
        LocationDataManager.getInstance().fetchRecommendList(lat, lon);
    }

    public void onDestroy(){
        LocationDataManager.getInstance().removeRecommendCallback(listener);
    }

    public class RecommendListener implements RecommendCallback {

        @Override
        public void onRecommendLoaded(RecommendListBean bean) {
            // A null bean or a failure hides the list. A bean with an empty or null area list
            // hides it as well.
            if (bean != null) {
                List<LocationBean> recommendList = bean.getRecommendArea();
                if (recommendList == null || recommendList.size() <= 0) {
                    view.hideRecommendList();
                } else {
                    view.showRecommendList(recommendList);
                }
            } else {
                view.hideRecommendList();
            }
        }

        @Override
        public void onFailure() {
            view.hideRecommendList();
        }
    }
}
