package com.dortefen.activity.searcher;

/**
 * Told which item a search session ran, e.g. to store it in the search history.
 */
public interface SearchItemListener {
    void onItemClicked(AbsSearchClickedItem item);
}
