package com.dortefen.model;

import com.dortefen.activity.searcher.AbsSearchClickedItem;

import java.io.Serializable;

/** A searched word in the history (item type 1): the text, and the category it was searched in. */
public class SearchWordBean extends AbsSearchClickedItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String cate;

    public SearchWordBean(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCate() {
        return cate;
    }

    public void setCate(String cate) {
        this.cate = cate;
    }

    public int getClickedItemType() {
        return 1;
    }

    public String getSearchKey() {
        return title;
    }

    public String getSearchCate() {
        return cate;
    }
}
