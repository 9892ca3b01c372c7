/*
 * Holds shared constants for the map module: a base URL read from ServerUrls, string tags and
 * storage keys, a tag copied from GlobalConstant, and seven integer request codes.
 */
package com.dortefen.star.client.map;

import com.dortefen.GlobalConstant;
import com.dortefen.ServerUrls;

public class ConstantValues {

    public static final String baseUrl = ServerUrls.defaultTalentUrl;

    public static final String localMapTag = "tzlocalmap";
    public static final String localMapSearchTag = "tzlocalmapsearch";
    public static final String locationBeanKey = "key_location_bean";
    public static final String justGetLocationKey = "key_just_get_location";
    public static final String locationHaveKey = "location_is_have";
    public static final String locationCityNameKey = "location_city_name";
    public static final String globalTag = GlobalConstant.GLOBAL_TAG;

    /**
     * The seven request codes run from 2020 through 2026 and are all distinct, so a new code needs
     * a value none of these already uses.
     */
    public static final int requestCodeOne = 2020;
    public static final int requestCodeTwo = 2021;
    public static final int requestCodeThree = 2022;
    public static final int requestCodeFour = 2023;
    public static final int requestCodeFive = 2024;
    public static final int requestCodeSix = 2025;
    public static final int requestCodeSeven = 2026;
}
