/*
 * Callback for a location chosen in the selection list.
 */
package com.dortefen.star.client.map.location.select;

public interface ILocationSelectItemClickListener {
    void onLocationSelected(LocationSelectData data);
}
