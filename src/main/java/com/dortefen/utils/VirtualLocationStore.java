/*
 * Persists real and virtual coordinates, plus a virtual location id, a show name and a town name,
 * as strings in RxDataManager's SP-backed store. Every read and write is synchronous and opens the
 * store anew through createSPPersistent. Getters fall back to the class defaults when a key is
 * absent. Coordinates stay strings throughout, so isDefaultLocation and isPresetVirLocation
 * compare them as exact text, not as numbers: a stored "0.0" does not equal "0".
 */
package com.dortefen.utils;

import android.text.TextUtils;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.rx.RxDataManager;

public class VirtualLocationStore {
    /**
     * Storage keys shared by the getters and setters below; renaming one makes previously saved
     * values unreachable.
     */
    public static final String realLatKey = "key_real_lat";
    public static final String realLonKey = "key_real_lon";
    public static final String virLatKey = "key_vir_lat";
    public static final String virLonKey = "key_vir_lon";
    public static final String virLocationIdKey = "key_vir_location_id";
    public static final String virShowNameKey = "key_vir_show_name";
    public static final String virTownNameKey = "key_vir_town_name";

    /**
     * The preset checks match these exact digit strings, so a coordinate that is numerically equal
     * but written differently is not treated as the preset.
     */
    public static final String presetVirLat = "39.99323220538888";// 预设虚拟位置为北京市朝阳区望京街道办事处：
    public static final String presetVirLon = "116.48869425058888";

    public static final String defaultLocationId = "110105026000";
    public static final String defaultTownName = "北京市朝阳区望京街道办事处";
    public static final String defaultShowName = "北京市";

    /**
     * isDefaultLocation compares real coordinates with the literal "0", which agrees with these
     * defaults only while they remain "0".
     */
    public static final String defaultRealLat = "0";
    public static final String defaultRealLon = "0";

    public static final String defaultVirLat = "0";
    public static final String defaultVirLon = "0";

    /**
     * Reads without a default, so this is true when the id was never saved or was saved empty,
     * while getVirLocationId would return defaultLocationId in both cases.
     */
    public static boolean isVirLocationIdEmpty() {
        return TextUtils.isEmpty(RxDataManager.getInstance().createSPPersistent().getStringSync(virLocationIdKey));
    }

    /**
     * A null or blank id is never stored. getVirLocationId always yields a non-blank id (the
     * stored one or defaultLocationId), so blank input returns early and leaves the stored value
     * untouched. For example, saveVirLocationId(" ") changes nothing, whereas
     * saveVirLocationId("123") writes "123".
     */
    public static void saveVirLocationId(String virLocationId) {
        if (virLocationId == null || TextUtils.isEmpty(virLocationId.trim())) {
            String id = getVirLocationId();
            if (id == null || TextUtils.isEmpty(id.trim())) {
                virLocationId = defaultLocationId;
            } else {
                return;
            }
        }
        RxDataManager.getInstance().createSPPersistent().putStringSync(virLocationIdKey, virLocationId);
    }

    /**
     * The getStringSync default covers a missing key; the explicit check also maps a stored null
     * or whitespace-only value to defaultLocationId.
     */
    public static String getVirLocationId() {
        String id = RxDataManager.getInstance().createSPPersistent().getStringSync(virLocationIdKey,
                defaultLocationId);
        if (id == null || TextUtils.isEmpty(id.trim())) {
            return defaultLocationId;
        }
        return id;
    }

    public static void saveVirShowName(String virShowName) {
        RxDataManager.getInstance().createSPPersistent().putStringSync(virShowNameKey, virShowName);
    }

    public static String getShowName() {
        return RxDataManager.getInstance().createSPPersistent().getStringSync(virShowNameKey, defaultShowName);
    }

    public static void saveVirTownName(String virTownName) {
        RxDataManager.getInstance().createSPPersistent().putStringSync(virTownNameKey, virTownName);
    }

    public static String getVirTownName() {
        return RxDataManager.getInstance().createSPPersistent().getStringSync(virTownNameKey, defaultTownName);
    }

    public static String getRealLat() {
        return RxDataManager.getInstance().createSPPersistent().getStringSync(realLatKey, defaultRealLat);
    }

    public static String getRealLon() {
        return RxDataManager.getInstance().createSPPersistent().getStringSync(realLonKey, defaultRealLon);
    }

    public static String getVirLat() {
        return RxDataManager.getInstance().createSPPersistent().getStringSync(virLatKey, defaultVirLat);
    }

    public static String getVirLon() {
        return RxDataManager.getInstance().createSPPersistent().getStringSync(virLonKey, defaultVirLon);
    }

    public static void saveRealLat(String realLat) {
        RxDataManager.getInstance().createSPPersistent().putStringSync(realLatKey, realLat);
    }

    public static void saveRealLon(String realLon) {
        RxDataManager.getInstance().createSPPersistent().putStringSync(realLonKey, realLon);
    }

    public static void saveVirLat(String virLat) {
        LOGGER.d("lynet_location", "virLat: " + virLat);
        RxDataManager.getInstance().createSPPersistent().putStringSync(virLatKey, virLat);
    }

    public static void saveVirLon(String virLon) {
        LOGGER.d("lynet_location", "virLon: " + virLon);
        RxDataManager.getInstance().createSPPersistent().putStringSync(virLonKey, virLon);
    }

    /**
     * Writes latitude and longitude as two separate puts rather than one combined update.
     */
    public static void saveRealLocation(String realLat, String realLon) {
        RxDataManager.getInstance().createSPPersistent().putStringSync(realLatKey, realLat);
        RxDataManager.getInstance().createSPPersistent().putStringSync(realLonKey, realLon);
    }

    /**
     * True only when the virtual coordinates equal the preset strings and both real coordinates
     * are still "0", as they are before any real location is saved. The log line performs four
     * extra store reads before the comparison.
     */
    public static boolean isDefaultLocation() {
        LOGGER.d("lynet_location", "virLat: " + getVirLat() + " ;virLon: " + getVirLon()
                + " ;realLat: " + getRealLat() + " ;realLon: " + getRealLon());
        return presetVirLat.equals(getVirLat()) && presetVirLon.equals(getVirLon())
                && "0".equals(getRealLat()) && "0".equals(getRealLon());
    }

    /**
     * Same virtual-coordinate test as isDefaultLocation, with the real coordinates ignored.
     */
    public static boolean isPresetVirLocation() {
        return presetVirLat.equals(getVirLat()) && presetVirLon.equals(getVirLon());
    }
}
