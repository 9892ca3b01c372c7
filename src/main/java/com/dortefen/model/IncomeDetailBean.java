/*
 * Public fields nest a reply: result holds a title, a cash value with its colour, and a list of
 * name/value detail rows, and any part not set stays null.
 */
package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;

import java.util.ArrayList;

/** One income record in detail (code "0" on success). */
public class IncomeDetailBean implements BaseType {
    public String code;
    public String message;
    public Result result;

    public static class Result {
        public String title;
        public Cash cash;
        public ArrayList<IncomeDetail> detail;
    }

    public static class Cash {
        public String value;
        public String color;
    }

    public static class IncomeDetail {
        public String name;
        public String value;
    }
}
