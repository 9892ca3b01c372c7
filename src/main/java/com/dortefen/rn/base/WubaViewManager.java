package com.dortefen.rn.base;

import android.view.View;

import com.facebook.react.uimanager.SimpleViewManager;

/**
 * A native view without children that a WubaRNLazyPackage exports.
 */
public abstract class WubaViewManager<T extends View> extends SimpleViewManager<T> {
}
