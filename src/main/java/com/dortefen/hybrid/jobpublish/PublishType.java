/*
 * Constant strings compared against PublishNestedBean.type to choose area or category mode.
 */
package com.dortefen.hybrid.jobpublish;

public class PublishType {

    //省份|地区|商圈
    public static String typeArea = "0";
    //行业
    public static String typeCate = "1";
}
