/*
 * Holds one search response: keyword, total count, result items, web page parameters and
 * error-correction data, behind plain getters and setters. Because the class is Serializable,
 * writing an instance also writes every non-transient field it reaches, including nested beans,
 * the searchFrom chain and the clicked item. Each of those objects must be serializable at run
 * time, or writeObject throws NotSerializableException.
 */
package com.dortefen.model;

import android.text.TextUtils;

import com.dortefen.activity.searcher.AbsSearchClickedItem;
import com.dortefen.commons.entity.BaseType;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 搜索结果数据
 */

public class NewSearchResultBean implements BaseType, Serializable {

    /**
     * Points to another result of the same type, so results can form a chain; the whole chain is
     * serialized along with this one, and a null ends it.
     */
    private NewSearchResultBean searchFrom;

    private SearchResultItemBean searchFromResultItem;

    private String key;

    /**
     * Stays 0 until setTotalNum is called; nothing here checks it against the size of list.
     */
    private int totalNum;

    private String hasSwitch;

    private String switchUrl;

    private String hitJumpJson;

    /**
     * May be null or empty until set; isFirstCate guards both cases before it reads the first
     * entry.
     */
    private ArrayList<SearchResultItemBean> list;

    private WebParams webParams;

    /**
     * 当前用户点击的分类以及feed
     */
    private AbsSearchClickedItem clikedSearchItem;

    private SearchResultItemBean shuffling;

    /**
     * 容错搜索级别
     */
    private int ecLevel;

    /**
     * 容错的keyword
     */
    private String ecKeyword;

    /**
     * These are named error-correction levels that ecLevel can be set to; an unset ecLevel stays
     * 0, which matches neither constant.
     */
    public static final int SEARCH_ERROR_CORRECTING_LEVEL_2 = 2;

    public static final int SEARCH_ERROR_CORRECTING_LEVEL_3 = 3;

    public SearchResultItemBean getSearchFromResultItem() {
        return searchFromResultItem;
    }

    public void setSearchFromResultItem(
            SearchResultItemBean searchFromResultItem) {
        this.searchFromResultItem = searchFromResultItem;
    }

    public NewSearchResultBean getSearchFrom() {
        return searchFrom;
    }

    public void setSearchFrom(NewSearchResultBean searchFrom) {
        this.searchFrom = searchFrom;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public String isHasSwitch() {
        return hasSwitch;
    }

    public void setHasSwitch(String hasSwitch) {
        this.hasSwitch = hasSwitch;
    }

    public String getSwitchUrl() {
        return switchUrl;
    }

    public void setSwitchUrl(String switchUrl) {
        this.switchUrl = switchUrl;
    }

    public String getHitJumpJson() {
        return hitJumpJson;
    }

    public void setHitJumpJson(String hitJumpJson) {
        this.hitJumpJson = hitJumpJson;
    }

    public ArrayList<SearchResultItemBean> getList() {
        return list;
    }

    public void setList(ArrayList<SearchResultItemBean> list) {
        this.list = list;
    }

    public AbsSearchClickedItem getClikedSearchItem() {
        return clikedSearchItem;
    }

    public void setClikedSearchItem(AbsSearchClickedItem clikedSearchItem) {
        this.clikedSearchItem = clikedSearchItem;
    }

    public SearchResultItemBean getShuffling() {
        return shuffling;
    }

    public void setShuffling(SearchResultItemBean shuffling) {
        this.shuffling = shuffling;
    }

    public WebParams getWebParams() {
        return webParams;
    }

    public void setWebParams(WebParams webParams) {
        this.webParams = webParams;
    }

    public int getEcLevel() {
        return ecLevel;
    }

    public void setEcLevel(int ecLevel) {
        this.ecLevel = ecLevel;
    }

    public String getEcKeyword() {
        return ecKeyword;
    }

    public void setEcKeyword(String ecKeyword) {
        this.ecKeyword = ecKeyword;
    }

    /**
     * True only if list is non-null and non-empty, its first item is non-null, and that item's
     * cateUrl is neither null nor empty. For example, a list whose first item has cateUrl "" gives
     * false even if later items have URLs. The checks short-circuit in that order, so get(0) is
     * never reached on a null or empty list.
     */
    public boolean isFirstCate() {
        return list != null && !list.isEmpty() && list.get(0) != null && !TextUtils.isEmpty(list.get(0).getCateUrl());
    }

    /**
     * web 页面参数
     */
    public static class WebParams implements BaseType, Serializable {
        /**
         * Public fields with no accessors; shownum stays 0 and classpolicy stays null when not
         * filled in.
         */
        public int shownum;
        public String classpolicy;
    }

    /**
     * 列表中的单元item
     */
    public static class SearchResultItemBean implements BaseType, Serializable {
        private String cateName; // 分类名称

        private int count;// 该分类总帖子数

        private String jumpJson;// 跳转 json

        /**
         * The only field isFirstCate inspects, and only on the first item of the list.
         */
        private String cateUrl;

        public String getCateName() {
            return cateName;
        }

        public void setCateName(String cateName) {
            this.cateName = cateName;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getJumpJson() {
            return jumpJson;
        }

        public void setJumpJson(String jumpJson) {
            this.jumpJson = jumpJson;
        }

        public String getCateUrl() {
            return cateUrl;
        }

        public void setCateUrl(String cateUrl) {
            this.cateUrl = cateUrl;
        }

    }
}
