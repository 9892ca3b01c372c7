/*
 * Plain holder for a wallet response: code and message, plus a result carrying balances, a
 * withdraw URL and lists of banners and menu entries. All are public fields that stay null until
 * filled.
 */
package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;

import java.util.ArrayList;

public class WalletBean implements BaseType {

    public String code;
    public String message;

    public Wallet result;

    public static final class Wallet {
        public String balance;
        public String usableBalance;
        public String withdrawUrl;
        public ArrayList<Banner> banner;
        public ArrayList<Menu> menu;
        
    }
    
    public static final class Menu {
        public String title;
        public String icon;
        public String pageType;
        public String certifyType;
        public String url;
    }
    
    public static final class Banner {
        public String imageUrl;
        public String url;
    }
    
}
