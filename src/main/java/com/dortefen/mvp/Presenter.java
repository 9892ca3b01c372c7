/*
 * Lifecycle contract that a host forwards to its presenter: creation, attaching and detaching the
 * view, activity results and destruction.
 */
package com.dortefen.mvp;

import android.content.Intent;

import androidx.annotation.NonNull;

@Deprecated
public interface Presenter<View extends AttachableView> {
    void attachView(@NonNull View v); //会在View的onResume中被调用

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void detachView(); //会在View的onPause中被调用

    void onCreate();

    void onDestroy();
}
