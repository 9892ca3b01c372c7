/*
 * Holds one process-wide EventTracker and one ImageLoader2. Each getter returns null until its
 * setter runs, and the setters return UiManager so calls can be chained.
 */
package com.dortefen.ui

import com.dortefen.ui.config.ImageLoader2
import com.dortefen.ui.tracker.EventTracker

object UiManager {

    fun getFactory() = factory
    fun getLoader() = loader

    fun setFactory(factory: EventTracker): UiManager {
        this.factory = factory
        return this
    }

    fun setLoader(loader: ImageLoader2): UiManager {
        this.loader = loader
        return this
    }

    private var factory: EventTracker? = null
    private var loader: ImageLoader2? = null
}
