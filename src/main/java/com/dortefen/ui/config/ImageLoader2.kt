/*
 * Loads an image by url and hands back the Bitmap together with the url it was requested for.
 */
package com.dortefen.ui.config

import android.content.Context
import android.graphics.Bitmap

abstract class ImageLoader2 {

    abstract fun load(context: Context, url: String, callback: Callback2)

    interface Callback2 {
        fun onLoaded(bitmap: Bitmap, url: String)
    }
}
