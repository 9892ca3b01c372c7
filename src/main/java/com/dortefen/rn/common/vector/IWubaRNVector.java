package com.dortefen.rn.common.vector;

/**
 * A page that shows an RN bundle: the load/hot-update states the presenter reports and the title
 * bar the JS side drives.
 */
public interface IWubaRNVector {
    void statistics(String type, long pageType);

    String getProtocol();

    void showLoading();

    void dismissLoading();

    void startLoadBundle();

    void completeLoadBundle();

    void startHotUpdate();

    void completeHotUpdate();

    void exception(Exception e);

    void floatTitle(boolean isFloat);

    void showTitleBarOrNot(boolean isShow, boolean isAnimated);
}
