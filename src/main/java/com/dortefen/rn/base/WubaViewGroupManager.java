package com.dortefen.rn.base;

import android.view.ViewGroup;

import com.facebook.react.uimanager.ViewGroupManager;

/**
 * A native view with children that a WubaRNLazyPackage exports.
 */
public abstract class WubaViewGroupManager<T extends ViewGroup> extends ViewGroupManager<T> {
}
