package com.dortefen.commons.picture;

import android.graphics.Bitmap;

/** Receives a decoded picture (null when it could not be decoded). */
public interface LoadedCallback {
    void run(Bitmap bitmap);
}
