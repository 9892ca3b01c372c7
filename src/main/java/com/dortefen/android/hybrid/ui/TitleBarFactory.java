/*
 * Builds a title bar of type T from the given view.
 */
package com.dortefen.android.hybrid.ui;

import android.view.View;

public interface TitleBarFactory<T extends TitleBar2> {
    T create(View view);
}
