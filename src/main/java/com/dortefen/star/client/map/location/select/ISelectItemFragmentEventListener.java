/*
 * Fragment events for a chosen level, a picked item and a confirmed item.
 */
package com.dortefen.star.client.map.location.select;

public interface ISelectItemFragmentEventListener {
    void onLevelSelected(int index, String name);

    void onItemSelected(LocationSelectData data);

    void onItemConfirmed(LocationSelectData data);
}
