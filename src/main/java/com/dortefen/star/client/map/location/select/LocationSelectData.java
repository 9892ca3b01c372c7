/*
 * Carries one area through the level picker. It adds public fields for the code, the coordinates,
 * the depth and the name at each level, which LocationSelectFragment fills in as the user goes
 * deeper. The string fields start as empty, not null.
 */
package com.dortefen.star.client.map.location.select;

import com.dortefen.town.supportor.location.model.LocationBean;

public class LocationSelectData extends LocationBean {

    public int depth;


    public String locationCode = "";
    public String lat = "";
    public String lng = "";
    public String tzShowArea = "";
    public String provinceName = "";
    public String cityName = "";
    public String countyName = "";
    public String villageName = "";
    /**
     * 该区域所在层级：1 省份，2 城市，3 区县
     */
    public int requestLoactionLevel;
    public int currentLoactionLevel;
    public boolean isAll;
}
