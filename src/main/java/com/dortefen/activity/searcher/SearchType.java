package com.dortefen.activity.searcher;

/**
 * Where a search runs: the home page, a list page, the recruit section or a category.
 */
public enum SearchType {
    HOME,
    LIST,
    RECRUIT,
    CATEGORY
}
