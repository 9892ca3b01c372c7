package com.dortefen.loginsdk.login.pageswitch;

/**
 * Steps of a page turn between login and register.
 */
public interface PageSwitchListener {
    void onSwitchToRegister();

    void onSwitchToLogin();

    void onSwitchStarted();

    void onSwitchFinished();
}
