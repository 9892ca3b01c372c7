package com.dortefen.hybrid.jobpublish;

import java.io.Serializable;
import java.util.List;

/**
 * One category or area of the multi-select screen; a parent holds its children in sublist.
 */
public class PublishDefaultCateBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String text;
    public String parentId;
    public String ext;
    public boolean isParent;
    public boolean selected;
    public List<PublishDefaultCateBean> sublist;

    public PublishDefaultCateBean() {
    }

    public PublishDefaultCateBean(String parentId) {
        this.parentId = parentId;
    }
}
