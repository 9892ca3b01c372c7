/*
 * Calls the presenter makes on the community picker screen: switching between hint and search
 * panel, list or empty state, invalid-input notice, ending progress and loading, and the final
 * selection.
 */
package com.dortefen.hybrid.oldpublishcommunityselect;

import java.util.List;

/**
 * @Desc:小区选择的 VIEW 接口
 */
public interface CommunitySelectView {
    /**
     * 显示历史提示语
     */
    void showHistoryHint();

    void hideEmptyHint();

    void showSearchPanel();

    void hideSearchPanel();

    void showListView();

    void showEmptyView();

    void showInvalidInput();
    /**
     * 最终完成操作
     */
    void onCommunitySelected();

    /**
     * 列表展示数据
     */
    void showCommunities(List<CommunityItem> items);
    /**
     * 隐藏进度信息
     */
    void hideProgress();
    /**
     * 隐藏Loading
     */
    void hideLoading();
}
