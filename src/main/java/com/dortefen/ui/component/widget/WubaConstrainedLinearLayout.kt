/*
 * Caps the measured height of a LinearLayout at a set pixel value by replacing the parent's height
 * spec with AT_MOST that value before normal measuring; width is measured unchanged. The cap comes
 * from the two-argument constructor or setMaxHeight, and any value of zero or less leaves the
 * parent's spec in effect.
 */
package com.dortefen.ui.component.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

class WubaConstrainedLinearLayout : LinearLayout {

    private var mMaxHeight = -1

    constructor(context: Context?, mMaxHeight: Int) : super(context) {
        this.mMaxHeight = mMaxHeight
    }

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // A positive max height caps the height spec; otherwise the parent's spec is used unchanged
        super.onMeasure(
            widthMeasureSpec,
            if (mMaxHeight > 0) View.MeasureSpec.makeMeasureSpec(
                mMaxHeight,
                HEIGHT_MODE
            ) else heightMeasureSpec
        )
    }

    /**
     * requestLayout makes the new cap apply on the next measure pass; for example, 300 turns even
     * an EXACTLY 500 parent spec into AT_MOST 300.
     */
    fun setMaxHeight(mMaxHeight: Int) {
        this.mMaxHeight = mMaxHeight
        requestLayout()
    }

    companion object {
        private const val HEIGHT_MODE = View.MeasureSpec.AT_MOST
    }
}
