/*
 * Callbacks for a finished selection, given as area, block and community names and values, and for
 * keyword edits.
 */
package com.dortefen.hybrid.oldpublishcommunityselect;

/**
 * @Desc:输入法回调监听
 */

public interface PublishInputListener {
    void onResultSelected(String areaName,
                          String areaValue,
                          String blockName,
                          String blockValue,
                          String communityName);

    void onKeywordChanged(String newText);

}
