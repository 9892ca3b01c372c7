/*
 * Contract that WubaMvpFragment calls from its onDestroy to release its presenter.
 */
package com.dortefen.mvp;

public interface Destroyable {
    void destroy();
}
