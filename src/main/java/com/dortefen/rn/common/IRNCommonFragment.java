package com.dortefen.rn.common;

/**
 * What RNCommonFragment offers its presenter and modules besides the page states.
 */
public interface IRNCommonFragment {
    RNCommonFragmentDelegate getFragmentDelegate();

    void showErrorView();

    void updateTitle(String newTitle);

    void isShowTitleBar(boolean isShowTitle);
}
