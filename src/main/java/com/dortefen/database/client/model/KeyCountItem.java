/*
 * Holds a key with its count, id, pinyin and extra, all as strings. The count is text here, so
 * callers convert it before doing arithmetic.
 */
package com.dortefen.database.client.model;

public class KeyCountItem {
    /**
     * Null until set; nothing here checks that it holds digits.
     */
    private String count;
    private String key;
    private String extra;
    private String id;
    private String pinyin;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
}
