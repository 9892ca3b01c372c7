/*
 * Callback the list adapter invokes with the data of a tapped row.
 */
package com.dortefen.star.client.map.location.select;

public interface ItemClickListener {
    void onItemClicked(LocationSelectData data);
}
