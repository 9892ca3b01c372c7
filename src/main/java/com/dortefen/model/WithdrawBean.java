/*
 * Plain holder for a withdraw-options response. The result holds a list of items, each pairing a
 * type string with a data block of titles, cash amount, button text, URL and related ids, all
 * public and null until filled.
 */
package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;

import java.util.ArrayList;

public class WithdrawBean implements BaseType {

    public String code;
    public String message;

    public Withdraw result;

    public static final class Withdraw {
        public ArrayList<WithdrawItem> listdata;
    }

    public static final class WithdrawItem {
        public String type;
        public WithdrawData data;
    }

    public static final class WithdrawData {

        public String title;
        public String subTitle;
        public String cash;
        public String buttonTitle;
        public String url;
        public String balanceId;
        public String ruleDesc;
        public String benefitName;

    }
    
}
