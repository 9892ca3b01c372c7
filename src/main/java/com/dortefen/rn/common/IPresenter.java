package com.dortefen.rn.common;

import com.facebook.react.ReactRootView;

/**
 * The page driver RNCommonPresenter reports to: it puts a new React root view in the page.
 */
public interface IPresenter {
    void overloadReactRootView(ReactRootView newInstance);
}
