/*
 * RelativeLayout base that stores a HeaderInfoProvider set through setComponentTracker. Unlike the
 * other two bases, it exposes the tracker to subclasses.
 */
package com.dortefen.ui.component.base

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.dortefen.ui.tracker.HeaderInfoProvider

open class WubaRelativeLayout : RelativeLayout {

    /**
     * Protected so subclasses can read it. It is null until setComponentTracker is called.
     */
    protected var mComponentTracker: HeaderInfoProvider? = null

    /**
     * Only this constructor requires a non-null Context.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setComponentTracker(tracker: HeaderInfoProvider) {
        this.mComponentTracker = tracker
    }
}
