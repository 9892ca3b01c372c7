package com.dortefen.activity.searcher;

import java.io.Serializable;

/**
 * What the user picked to search (a history word, a suggestion, a category). After the search
 * the result's error correction, switch link, count and the jump action are copied onto it, so
 * the history can replay it.
 */
public abstract class AbsSearchClickedItem implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    private String ecKeyWord;
    private int ecLevel;
    private String hasSwitch;
    private String switchUrl;
    private int totalNum;
    private String searchCate;
    private String jumpAction;

    /** 1 a typed or history word, 3 a category suggestion. */
    public abstract int getClickedItemType();

    public abstract String getSearchKey();

    public String getSearchCate() {
        return searchCate;
    }

    public void setSearchCate(String searchCate) {
        this.searchCate = searchCate;
    }

    public void setEcKeyWord(String ecKeyWord) {
        this.ecKeyWord = ecKeyWord;
    }

    public int getEcLevel() {
        return ecLevel;
    }

    public void setEcLevel(int ecLevel) {
        this.ecLevel = ecLevel;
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

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public String getJumpAction() {
        return jumpAction;
    }

    public void setJumpAction(String jumpAction) {
        this.jumpAction = jumpAction;
    }

    /** A shallow copy, so later changes to this item do not reach what was handed on. */
    public AbsSearchClickedItem cloneSelf() {
        try {
            return (AbsSearchClickedItem) clone();
        } catch (CloneNotSupportedException e) {
            return this;
        }
    }
}
