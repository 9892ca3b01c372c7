/*
 * Stores recently chosen locations as a JSON list under one persistent key, newest first. Saving
 * puts the new location at the head, drops older entries with the same code, and keeps at most six
 * entries. Reading returns null when nothing is stored, and the list parsed from JSON otherwise.
 */
package com.dortefen.town.supportor.location;

import android.text.TextUtils;

import com.dortefen.rx.RxDataManager;
import com.dortefen.town.supportor.location.model.LocationBean;
import com.dortefen.town.supportor.log.LogUtil2;
import com.dortefen.town.supportor.util2.CollectionUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class LocationHistory {
    /**
     * Upper bound on stored entries. The oldest entries are cut after the new one is prepended.
     */
    private static final int maxHistorySize = 6;

	public static final String locationHistoryKey = "locationHistory";

    //得到最近切换的城市
    public static List<LocationBean> getLocationHistory(){
		String jsonStr = RxDataManager.getInstance().createSPPersistent().getStringSync(locationHistoryKey);
        // Returns null rather than an empty list when no history has been saved.
        if(TextUtils.isEmpty(jsonStr)){
            return null;
        }
        List<LocationBean> locationBeanList = JsonUtils.fromJsonToLocationList(jsonStr);
		return locationBeanList;
    }

	// 保存切换的城市信息
	public static void saveLocationHistory(LocationBean locationBean, List<LocationBean> historyList){
		try {

			LinkedList<LocationBean> filteredLocationList = new LinkedList<>();
			filteredLocationList.add(locationBean);

			if (!CollectionUtils.isEmpty(historyList)) {
				Iterator<LocationBean> iterator = historyList.iterator();
				while (iterator.hasNext()) {
					LocationBean next = iterator.next();
					// Duplicates are removed from the caller's list itself, so that list is
					// changed. If the list cannot be modified, the exception is caught and nothing
					// is saved.
					if (TextUtils.equals(next.getCode(), locationBean.getCode())) {
						iterator.remove();
					}
				}
				filteredLocationList.addAll(historyList);
			}

			// Trims from the tail, dropping the oldest entries. Six stored entries plus a new,
			// different code make seven, so the last one is removed.
			while (filteredLocationList.size() > maxHistorySize) {
				filteredLocationList.removeLast();
			}
			String jsonStr = JsonUtils.toJson(filteredLocationList);
			RxDataManager.getInstance().createSPPersistent().putStringSync(locationHistoryKey, jsonStr);
		} catch (Exception e) {
			LogUtil2.error(e);
		}
	}

	public static void clearLocationHistory(){
		// Clears the history by storing null under the key, which getLocationHistory then reports
		// as null.
		RxDataManager.getInstance().createSPPersistent().putStringSync(locationHistoryKey,null);
	}
}
