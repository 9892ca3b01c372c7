// Stand-in for the ad SDK's (com.mobpack) loader callback: the SDK itself is served by no registry.
package com.mobpack.internal;

/** Told by {@link RemoteLoader} whether the ad SDK's classes could be loaded. */
public interface LoadCallback {
    void onLoaded();

    void onLoadFailed();
}
