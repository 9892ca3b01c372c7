/*
 * Supplies title bars to the hybrid UI by building a TitleBar from the parent view's context; it
 * returns null when the parent view or its context is missing.
 */
package com.dortefen.hybird

import android.view.View

import com.dortefen.android.hybrid.ui.TitleBar2
import com.dortefen.android.hybrid.ui.TitleBarFactory
import com.dortefen.views.TitleBar

class TitleBarCreator : TitleBarFactory<TitleBar2> {
    override fun create(parentView: View?): TitleBar2? {
        return createTitleBar(parentView) as TitleBar2?
    }

    fun createTitleBar(parentView: View?): TitleBar? {
        return if (null != parentView && null != parentView.getContext()) {
            TitleBar(parentView.getContext())
        } else null
    }
}
