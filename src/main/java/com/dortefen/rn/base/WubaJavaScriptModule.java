package com.dortefen.rn.base;

import com.facebook.react.bridge.JavaScriptModule;

/**
 * A JS module the app's native side calls.
 */
public interface WubaJavaScriptModule extends JavaScriptModule {
}
