/*
 * FrameLayout base that stores a HeaderInfoProvider set through setComponentTracker. Its
 * constructors pass straight through to FrameLayout.
 */
package com.dortefen.ui.component.base

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.dortefen.ui.tracker.HeaderInfoProvider

open class WubaFrameLayout : FrameLayout {

    /**
     * Private, so subclasses cannot read it. It stays null until setComponentTracker is called.
     */
    private var componentTracker: HeaderInfoProvider? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setComponentTracker(tracker: HeaderInfoProvider) {
        this.componentTracker = tracker
    }

}
