/*
 * Public fields nest one reply page: result holds paging numbers and a list of items, each with
 * text fields, a cash value with colour, and a tag name with background colour.
 */
package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;

import java.util.ArrayList;

/** One page of income records (code "0" on success); count is the total. */
public class IncomeListBean implements BaseType {
    public String code;
    public String message;
    public Result result;

    public static class Result {
        public int count;
        public int pageNum;
        /**
         * Starts as an empty list, so a fresh result lists no items rather than null.
         */
        public ArrayList<IncomeItem> list = new ArrayList<>();
    }

    public static class IncomeItem {
        public String typeDesc;
        public String createTimeStr;
        public String pageType;
        public String url;
        public Cash cash;
        public Tag tag;
    }

    public static class Cash {
        public String value;
        public String color;
    }

    public static class Tag {
        public String name;
        public String bgcolor;
    }
}
