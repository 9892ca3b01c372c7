/*
 * Reads and writes the user's selected location through VirtualLocationStore, which holds five
 * fields: id, show name, town name, latitude and longitude. A hard-coded default location can be
 * written. saveLocationIfDefaultArea replaces the stored location only while those default
 * coordinates are still stored, and also records the change in LocationHistory. The class also
 * keeps a first-launch flag and the latest locate time in persistent storage. It compares location
 * ids by their leading digits to tell whether the city or district changed.
 */
package com.dortefen.town.supportor.location;

import android.text.TextUtils;

import com.dortefen.actionlog.builder.ActionLogBuilder;
import com.dortefen.rx.RxDataManager;
import com.dortefen.town.supportor.location.model.LocationBean;
import com.dortefen.town.supportor.log.LogUtil2;
import com.dortefen.utils.VirtualLocationStore;

import java.util.List;

public class LocationHelper {

    /**
     * Storage key for the first-launch flag. Unlike the other keys it is not final, so it can be
     * reassigned.
     */
    public static String appFirstInKey = "is_app_first_in";
    public static final String showDialogTimeKey = "showDialogTime";
    public static final String latestLocateTimeKey = "latestLocateTime";

    /**
     * Besides returning the default location, this writes it to the store as the current location.
     * Calling it overwrites any saved selection.
     */
    public static LocationBean createDefaultLocation(){
        LocationBean locationBean = new LocationBean();
        locationBean.setCode("110105026000");
        locationBean.setName("北京市朝阳区望京街道办事处");
        locationBean.setTzShowArea("北京市");
        locationBean.setLat("39.99323220538888");
        locationBean.setLng("116.48869425058888");

        VirtualLocationStore.saveVirLocationId(locationBean.getCode());
        VirtualLocationStore.saveVirShowName(locationBean.getTzShowArea());
        VirtualLocationStore.saveVirTownName(locationBean.getName());
        VirtualLocationStore.saveVirLat(String.valueOf(locationBean.getLat()));
        VirtualLocationStore.saveVirLon(String.valueOf(locationBean.getLng()));
        return locationBean;
    }

    /**
     * True when no location id is saved, or the saved id is empty.
     */
    public static boolean isLocalIdEmpty(){
        return TextUtils.isEmpty(VirtualLocationStore.getVirLocationId());
    }

    // 仅当当前保存的是默认地址时才覆盖，并记录到切换历史
    public static boolean saveLocationIfDefaultArea(LocationBean locationBean){
        // These strings must stay identical to the coordinates written by createDefaultLocation. A
        // stored latitude and longitude exactly equal to them is how this method detects that the
        // default is still in effect.
        String defaultLat = "39.99323220538888";
        String defaultLng = "116.48869425058888";

        // All of these must hold: the bean is non-null, its code is non-empty, and both stored
        // coordinates equal the defaults. Otherwise nothing is written and the method returns
        // false.
        if (locationBean != null && !TextUtils.isEmpty(locationBean.getCode())
                && defaultLat.equals(VirtualLocationStore.getVirLat())
                && defaultLng.equals(VirtualLocationStore.getVirLon())) {
            VirtualLocationStore.saveVirLocationId(locationBean.getCode());
            VirtualLocationStore.saveVirShowName(locationBean.getTzShowArea());
            VirtualLocationStore.saveVirTownName(locationBean.getName());
            VirtualLocationStore.saveVirLat(String.valueOf(locationBean.getLat()));
            VirtualLocationStore.saveVirLon(String.valueOf(locationBean.getLng()));

            // A failure while reading or writing history is only logged. The location has already
            // been saved, so the method still returns true.
            try {
                List<LocationBean> history = LocationHistory.getLocationHistory();
                LocationHistory.saveLocationHistory(locationBean, history);
            } catch (Exception e) {
                LogUtil2.error(e);
            }
            return true;
        }
        return false;
    }


    /**
     * Writes the same five fields as above, skipped only for a null bean or an empty code. Unlike
     * saveLocationIfDefaultArea, it adds no history entry.
     */
    public static void saveLocation(LocationBean locationBean){
        if(locationBean == null || TextUtils.isEmpty(locationBean.getCode())){
            return;
        }

        VirtualLocationStore.saveVirLocationId(locationBean.getCode());
        VirtualLocationStore.saveVirShowName(locationBean.getTzShowArea());
        VirtualLocationStore.saveVirTownName(locationBean.getName());
        VirtualLocationStore.saveVirLat(String.valueOf(locationBean.getLat()));
        VirtualLocationStore.saveVirLon(String.valueOf(locationBean.getLng()));
    }


    /**
     * Builds a fresh bean from the stored values on every call. Its fields hold whatever the store
     * returns when nothing has been saved.
     */
    public static LocationBean getCurrentLocation(){
        LocationBean locationBean = new LocationBean();
        locationBean.setCode(VirtualLocationStore.getVirLocationId());
        locationBean.setName(VirtualLocationStore.getVirTownName());
        locationBean.setTzShowArea(VirtualLocationStore.getShowName());
        locationBean.setLat(VirtualLocationStore.getVirLat());
        locationBean.setLng(VirtualLocationStore.getVirLon());
        return locationBean;
    }

    public static String getLocalId(){
        return VirtualLocationStore.getVirLocationId();
    }


    // 是否是首次安装打开app
    public static boolean isAppFirstIn(){
        // Returns false when the flag has never been written.
        return RxDataManager.getInstance().createSPPersistent().getBooleanSync(appFirstInKey, false);
    }

    public static boolean setAppFirstIn(boolean isFirstIn){
        return RxDataManager.getInstance().createSPPersistent().putBooleanSync(appFirstInKey, isFirstIn);
    }

    public static String getCachedCode(){
        return VirtualLocationStore.getRealLat();
    }

    public static String getCachedName(){
        return VirtualLocationStore.getRealLon();
    }

    public static String getLat(){
        return VirtualLocationStore.getVirLat();
    }

    public static String getLng(){
        return VirtualLocationStore.getVirLon();
    }

    /**
     * Posts one action log under page type "tzlocation", with action type "suc" on success and
     * "fail" otherwise.
     */
    public static void logLocateResult(boolean isSuccess) {
        String actionType = "";
        if (isSuccess){
            actionType = "suc";
        } else {
            actionType = "fail";
        }
        ActionLogBuilder.create().setPageType("tzlocation").setActionType(actionType).post();
    }

    // 保存最新的定位时间
    public static void saveLatestLocateTime(long time){
        RxDataManager.getInstance().createSPPersistent().putLongSync(latestLocateTimeKey, time);
    }

    /**
     * Returns 0 when no locate time has been saved.
     */
    public static long getLatestLocateTime(){
        return RxDataManager.getInstance().createSPPersistent().getLongSync(latestLocateTimeKey, 0);
    }

    /**
     * Compares the first four characters of the new id and the stored id: "110105026000" against
     * "110108000000" gives "1101" equals "1101", so true. The result is true when the new id is
     * empty or either id is shorter than four characters. It is also true when anything throws,
     * such as a null stored id, because that exception is caught.
     */
    public static boolean isSameCity(String newLocalId){
        boolean isSame = true;
        String oldLocalId = VirtualLocationStore.getVirLocationId();
        try {
            LogUtil2.logDebugIfEnabled("lynet_location", "上次 localId: " + oldLocalId + " ;本次 localId: " + newLocalId);
            if (!TextUtils.isEmpty(newLocalId) && newLocalId.length() >= 4 && oldLocalId.length() >= 4) {
                isSame = newLocalId.substring(0, 4).equals(oldLocalId.substring(0, 4));
            }
        } catch (Exception e){
            LogUtil2.error(e);
        }
        return isSame;
    }


    /**
     * Same rule as isSameCity but on six characters. "110105026000" against "110108000000"
     * compares "110105" with "110108" and returns false.
     */
    public static boolean isSameDistrict(String newLocalId){
        boolean isSame = true;
        String oldLocalId = VirtualLocationStore.getVirLocationId();
        try {
            LogUtil2.logDebugIfEnabled("lynet_location", "上次 localId: " + oldLocalId + " ;本次 localId: " + newLocalId);
            if (!TextUtils.isEmpty(newLocalId) && newLocalId.length() >= 6 && oldLocalId.length() >= 6) {
                String shortNewLocalId = newLocalId.substring(0, 6);
                String shortOldLocalId = oldLocalId.substring(0, 6);
                isSame = TextUtils.equals(shortNewLocalId, shortOldLocalId);
            }
        } catch (Exception e){
            LogUtil2.error(e);
        }
        return isSame;
    }

}
