/*
 * Holds the matched towns as a plain list that stays unset until setData is called, so getData may
 * return null.
 */
package com.dortefen.star.client.map.location.model;

import com.dortefen.town.supportor.location.model.LocationBean;

import java.util.List;

/**
 * The towns a search keyword matched.
 */
public class SearchListBean {
    private List<LocationBean> data;

    public List<LocationBean> getData() {
        return data;
    }

    public void setData(List<LocationBean> data) {
        this.data = data;
    }
}
