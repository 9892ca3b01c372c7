/*
 * Constant keys, action strings, request codes and a base URL for the map module, all static and
 * shared. Both LOCAL_MAP_TAG and BASE_URL take the same value from ServerUrls.defaultTalentUrl.
 */
package com.dortefen.star.client.map;

import com.dortefen.ServerUrls;

public class MapConstants {
    public static final String LOCATION_CITY_NAME = "location_city_name";
    public static final String LOCATION_IS_HAVE = "location_is_have";
    public static final String KEY_LOCATION_BEAN = "key_location_bean";
    public static final String KEY_JUST_GET_LOCATION = "key_just_get_location";

    public static final String LOCAL_MAP_ACTION = "tzlocalmap";

    public static final String LOCAL_MAP_SEARCH_ACTION = "tzlocalmapsearch";

    /**
     * Seven consecutive request codes from 2020 to 2026; each value equals the number in its name,
     * so keep the two in step when adding one.
     */
    public static final int REQUEST_CODE_2020 = 2020;
    public static final int REQUEST_CODE_2021 = 2021;
    public static final int REQUEST_CODE_2022 = 2022;
    public static final int REQUEST_CODE_2023 = 2023;
    public static final int REQUEST_CODE_2024 = 2024;
    public static final int REQUEST_CODE_2025 = 2025;
    public static final int REQUEST_CODE_2026 = 2026;
    public static final String LOCAL_MAP_TAG = ServerUrls.defaultTalentUrl;

    public static final String BASE_URL = ServerUrls.defaultTalentUrl;


}
