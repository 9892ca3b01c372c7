package com.dortefen.rn.common;

/**
 * An RN host activity whose title bar the JS side can float, show or hide.
 */
public interface ITitileBarPosition {
    void titleFloat(boolean isFloat);

    void showTitleBar(boolean isShow);

    void showTitleWiteAnimation(boolean isShow, boolean isAnimated);
}
