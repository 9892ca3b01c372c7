/*
 * Receives a level fragment's events: tab renames, moving on to the next level, and final picks.
 */
package com.dortefen.star.client.map.location.select;

public interface LevelSelectListener {

    void onLevelNameChanged(int locationLevel,String levelName);

    void onLevelSelected(LocationSelectData locationSelectData);

    void onAllSelected(LocationSelectData locationSelectData);
}
