/*
 * Callback that holds view work which a presenter runs once a view is available.
 */
package com.dortefen.mvp;

@Deprecated
@FunctionalInterface
public interface ViewAction<V extends AttachableView> {
    void onViewReady(V view);
}
