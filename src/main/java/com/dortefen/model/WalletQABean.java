/*
 * Public fields nest a reply whose result holds a list of title and content pairs.
 */
package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;

import java.util.ArrayList;

/** The wallet's questions and answers (code "0" on success). */
public class WalletQABean implements BaseType {
    public String code;
    public String message;
    public Result result;

    public static class Result {
        /**
         * No default, so it is null when never set.
         */
        public ArrayList<WalletQA> list;
    }

    public static class WalletQA {
        public String title;
        public String content;
    }
}
