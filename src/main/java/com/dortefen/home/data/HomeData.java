/*
 * Plain field holder for a home-screen payload: an ordered list of sections, one footer card and
 * one header, all made of public string fields. BaseType marks it as an entity type.
 */
package com.dortefen.home.data;

import com.dortefen.commons.entity.BaseType;

import java.util.List;

public class HomeData implements BaseType{

    public List<Section> data;
    public Card footer;
    public Header2 header;

    public static class Header2{
        public String badge;
        public String iconUrl;
        public String title;
        public String action;
    }

    public static class Card{
        public String title;
        public String desc;
        public String tip;
        public String action;
    }
    public static class Section{
        public String icon;
        public String title;
        public String subtitle;
        public List<String> tags;
        public String action;
        public String tip;
    }
}
