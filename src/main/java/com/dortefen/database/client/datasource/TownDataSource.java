/*
 * Declares the town operations that both alternating tables implement: lookups by cascade id or
 * search key, observable list queries, and a versioned bulk save.
 */
package com.dortefen.database.client.datasource;

import com.dortefen.database.client.model.TownBean;

import java.util.List;

import rx.Observable;

public interface TownDataSource {
    Observable<TownBean> observeTown(final String cascadeId);

    TownBean getTown(String cascadeId);

    List<TownBean> getTowns(String key);

    Observable<List<TownBean>> observeTowns(int type, final String cascadeId);

    boolean saveTowns(List<TownBean> towns, String version);
}
