package com.dortefen.star.client.center.home.bean;

import java.util.List;

/**
 * The home page answer (index/page): top banner, icon grid, feed tabs and the common log
 * parameters; isSuccessful and operationType are set by the model for the observer.
 */
public class HomeRootBean {
    public Banner banner;
    public List<TopCategoryIcons> topCategoryIcons;
    public List<TabList> tabList;
    public Log log;

    public transient boolean isSuccessful;
    public transient int operationType;

    public static class Banner {
        public String icon;
        public String name;
        public String jumpAction;
    }

    public static class TopCategoryIcons {
        public String icon;
        public String name;
        public String jumpAction;
        public String tz_iconname;
    }

    public static class TabList {
        public String tabName;
        public String tabKey;
        public String url;
        public boolean hasNoticePoint;
        public long timeStamp;
        public List<String> logParams;
    }

    public static class Log {
        public List<String> logParams;
    }
}
