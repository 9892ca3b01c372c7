/*
 * LinearLayout base that stores a HeaderInfoProvider set through setComponentTracker. Its
 * constructors accept a nullable Context and pass it to LinearLayout.
 */
package com.dortefen.ui.component.base

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.dortefen.ui.tracker.HeaderInfoProvider

open class WubaLinearLayout : LinearLayout {

    /**
     * Private and null until set. Each setComponentTracker call replaces the previous tracker.
     */
    private var componentTracker: HeaderInfoProvider? = null

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setComponentTracker(tracker: HeaderInfoProvider) {
        this.componentTracker = tracker
    }

}
