/*
 * A view that draws the horizontal_divider drawable as its background and, unless the parent gives
 * an exact height, measures itself to the wuba_ui_divider_height dimension; the width is left to
 * the default View measuring.
 */
package com.dortefen.ui.component.divider

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.dortefen.ui.R
import com.dortefen.ui.util.getDimenOffset

class WubaDivider(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) :
    View(context, attrs, defStyleAttr) {
    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        setDefaultBackground()
    }

    private fun setDefaultBackground() {
        setBackgroundResource(R.drawable.horizontal_divider)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var itemHeightMeasureSpec = heightMeasureSpec
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        // An UNSPECIFIED or AT_MOST spec, as wrap_content gives, becomes an EXACTLY spec of the
        // divider height; an EXACTLY spec, as a fixed height gives, passes through unchanged.
        if (heightMode == MeasureSpec.UNSPECIFIED || heightMode == MeasureSpec.AT_MOST) {
            itemHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
                getDimenOffset(context, R.dimen.wuba_ui_divider_height),
                MeasureSpec.EXACTLY)
        }
        super.onMeasure(widthMeasureSpec, itemHeightMeasureSpec)
    }
}
