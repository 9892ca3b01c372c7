/*
 * Groups page-type strings by tradeline; the values are the same camel-case strings that
 * HouseJumpHandler and JobJumpHandler write into a JumpEntity when they rename lower-case or
 * underscored page types.
 */
package com.dortefen.transfer;

public class PageTypes {

    public static class HousePageTypes {
        public static final String BROKER_MAP = "brokerMap";
        public static final String HOUSE_PRICE = "housePrice";
    }

    public static class JobPageTypes {
        public static final String LIST_MAP = "listMap";
        public static final String ALL_CATE = "allCate";
        public static final String HOT_JOBS = "hotJobs";
        public static final String CHILD_NEW = "childNew";
        public static final String PART_TIME_CATE = "partTimeCate";
        public static final String FULL_TIME_CATE = "fullTimeCate";
        public static final String LIST_RESUME = "listResume";
        public static final String CATE_RESUME = "cateResume";
    }
}
