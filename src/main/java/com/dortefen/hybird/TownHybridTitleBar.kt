/*
 * Supplies the hybrid framework with a TitleBar built on the parent view's context; a null parent
 * or context gives null instead of a bar.
 */
package com.dortefen.hybird

import android.view.View

import com.dortefen.android.hybrid.external.ICompatTitleBarView
import com.dortefen.android.hybrid.external.RegisterTitleBar
import com.dortefen.views.TitleBar

class TownHybridTitleBar : RegisterTitleBar {
    override fun createTitleBar( parent: View?): ICompatTitleBarView? {
        return newTitleBar(parent)
    }

    fun newTitleBar(parent: View?): TitleBar? {
        parent ?: return null
        val context = parent.context
        context ?: return null
        return TitleBar(context)
    }


}
