/*
 * Screen callbacks through which CommunityPresenter drives the loading, empty, list, posted and
 * invalid-input states.
 */
package com.dortefen.hybrid;

import java.util.List;

import com.dortefen.hybrid.beans.CommunityInfo;

public interface ICommunityView {
    void showLoading();

    void hideLoading();

    void onRefreshStart();

    void showEmpty();

    void onItemPosted();

    void onInvalidInput();

    void showList(List<CommunityInfo> info);
}
