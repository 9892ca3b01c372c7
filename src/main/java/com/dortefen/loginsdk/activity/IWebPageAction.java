package com.dortefen.loginsdk.activity;

/**
 * A passport web page as the JS bridge drives it.
 */
public interface IWebPageAction extends IPageAction {
    void setActivityTitle(String title);
}
