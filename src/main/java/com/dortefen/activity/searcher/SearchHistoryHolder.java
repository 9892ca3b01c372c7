/*
 * Wraps the search history list; Gson's @SerializedName maps the field to the JSON key "histroys".
 */
package com.dortefen.activity.searcher;

import com.google.gson.annotations.SerializedName;
import com.dortefen.model.SearchWordBean;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryHolder {
    @SerializedName("histroys")
    public List<SearchWordBean> searchHistory = new ArrayList<>();

}
