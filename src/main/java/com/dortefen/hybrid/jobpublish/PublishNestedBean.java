/*
 * Holds a multi-select publish action and, as the parsed result of a category search, the
 * suggestion list that PublishSearchActivity reads from data.
 */
package com.dortefen.hybrid.jobpublish;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.commons.entity.BaseType;

import java.util.ArrayList;
import java.util.List;

public class PublishNestedBean extends ActionBean implements BaseType {
    public String title;
    public String callback;
    public String type;
    public String callbackCity;
    public int selectedCount;
    public int searchState;
    public int autoOpenStatus=0;
    public List<PublishDefaultCateBean> data;
    /**
     * Starts as an empty list, unlike data, which stays null until assigned.
     */
    public List<PublishDefaultCateBean> defaultSelectedCate= new ArrayList<PublishDefaultCateBean>();

    public PublishNestedBean() {
        super("publish_mutiSelect");
    }

    @Override
    public String toString() {
        return "type="+type +",title="+ title + ", selectedCount=" +
                selectedCount + ",callback="+callback+",defaultSelectedCate="+defaultSelectedCate+",data=" + data;
    }

    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        return null;
    }
}
