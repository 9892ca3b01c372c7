/*
 * Factory that builds a title bar of type T from a base view.
 */
package com.dortefen.android.hybrid.external;

import android.view.View;

public interface RegisterTitleBar<T extends ICompatTitleBarView> {

    T createTitleBar(View baseView);
}
