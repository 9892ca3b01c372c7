package com.dortefen.rn.common;

/**
 * An RN host activity whose status bar JS may restyle.
 */
public interface IStatusBar {
    void setStatusBarStyle(boolean darkContent, int color);

    void setStatusBarMode(boolean darkContent);

    void setStatusBarBackground(int color);
}
