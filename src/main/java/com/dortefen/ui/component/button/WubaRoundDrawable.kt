/*
 * Builds a GradientDrawable whose fill, stroke and corner radius follow a numeric type, either
 * given directly or read from style attributes. Both constructors first collect any explicit
 * values and then call updateAppearance, which fills in from the per-type resolve methods only the
 * values still null. Fill and stroke are kept as ColorStateLists, so onStateChange re-picks their
 * colors for each drawable state, and isStateful reports them so that state changes arrive. Types
 * 3 and 4 set isCircle, which lets onBoundsChange keep the radius at half the shorter side.
 */
package com.dortefen.ui.component.button

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import com.dortefen.ui.util.createColorStateListFromRes
import com.dortefen.ui.util.getDimen
import com.dortefen.ui.util.getDimenOffset
import kotlin.math.min

class WubaRoundDrawable : GradientDrawable {

    /**
     * Type 1 is the default when neither the constructor argument nor the attribute sets it. Types
     * outside 1 to 4 get no fill color, no stroke color, zero stroke width and a zero radius.
     */
    private var mType = 1
    private var mContext: Context? = null
    /**
     * Only checked for null: when the background attribute is present, updateAppearance sets no
     * fill color at all.
     */
    private var backgroundDrawable: Drawable? = null
    private var strokeColor: ColorStateList? = null
    /**
     * Null means not yet chosen, and updateAppearance fills it from the type. applyStroke always
     * stores a non-null value, turning null into 0.
     */
    private var strokeWidth: Int? = null
    private var cornerRadius: Float? = null
    private var fillColor: ColorStateList? = null
    private var isCircle: Boolean = false

    constructor(context: Context, type: Int) {
        mContext = context
        mType = type
        updateAppearance()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) {
        mContext = context
        val attrIds = intArrayOf(
            android.R.attr.textSize,
            android.R.attr.textColor,
            android.R.attr.background,
            2130969420,
            2130969421,
            2130969422,
            2130969423,
            2130969424,
            2130969425,
            2130969426,
            2130969427
        )
        // getIndex returns positions in attrIds, not attribute ids, so the when below matches
        // array slots. Slot 2 is android.R.attr.background, and 3, 8, 9 and 10 are the custom
        // entries at those positions.
        var typedArray = context.obtainStyledAttributes(attrs, attrIds, defStyle, 0)
        val attrCount = typedArray.indexCount
        for (i in 0 until attrCount) {
            val attr = typedArray.getIndex(i)
            // 按 attrIds 中的位置匹配
            when (attr) {
                10 -> {
                    mType = typedArray.getInt(attr, 1)
                }
                2 -> {
                    backgroundDrawable = typedArray.getDrawable(attr)
                }
                8 -> {
                    strokeColor = typedArray.getColorStateList(attr)
                }
                9 -> {
                    // Falls back to the same dimension that resolveStrokeWidth gives types 2 to 4.
                    strokeWidth = typedArray.getDimensionPixelOffset(
                        attr,
                        context.getDimenOffset(2131166662)
                    )
                }
                3 -> {
                    cornerRadius =
                        typedArray.getDimension(attr, context.getDimen(2131166658))
                }
            }
        }
        // Recycled before updateAppearance, which reads only the fields already copied out above.
        typedArray.recycle()
        updateAppearance()
    }

    /**
     * Values read from attributes win over type defaults because each resolve call runs only for a
     * null field. The stroke is applied in every case, so setStroke always runs even when width
     * and color both came from attributes.
     */
    private fun updateAppearance() {
        if (backgroundDrawable == null) {
            val bgColor = resolveFillColor()
            setFillColor(bgColor)
        }

        if (strokeColor == null) {
            strokeColor = resolveStrokeColor()
        }

        if (strokeWidth == null) {
            strokeWidth = resolveStrokeWidth()
        }

        applyStroke(strokeWidth, strokeColor)

        if (cornerRadius == null) {
            cornerRadius = resolveCornerRadius()
        }
        setCornerRadius(cornerRadius ?: 0F)
    }

    /**
     * Unlike updateAppearance, a type change recomputes every value and replaces any fill, stroke
     * or radius set from attributes or setters. The same type returns early and keeps them.
     */
    fun setType(type: Int) {
        if (mType == type) return
        mType = type
        setFillColor(resolveFillColor())
        strokeColor = resolveStrokeColor()
        strokeWidth = resolveStrokeWidth()
        applyStroke(strokeWidth, strokeColor)
        cornerRadius = resolveCornerRadius()
        setCornerRadius(cornerRadius ?: 0F)
    }

    /**
     * Type 1 passes three resource ids, while types 2 to 4 pass only the middle one with nulls
     * around it. Any other type yields null, which setFillColor turns into a transparent fill.
     */
    private fun resolveFillColor(): ColorStateList? {
        return when (mType) {
            1 -> {
                mContext?.createColorStateListFromRes(
                    2131100328,
                    2131100330,
                    2131100329,
                )
            }
            2 -> {
                mContext?.createColorStateListFromRes(null, 2131100336, null)
            }
            3 -> {
                mContext?.createColorStateListFromRes(null, 2131100326, null)
            }
            4 -> {
                mContext?.createColorStateListFromRes(null, 2131100341, null)
            }
            else -> {
                null
            }
        }
    }

    /**
     * Type 1 gets no stroke color, and resolveStrokeWidth gives it zero width, so it draws no
     * border. Types 2 to 4 repeat their first id in the second position.
     */
    private fun resolveStrokeColor(): ColorStateList? {
        return when (mType) {
            2 -> {
                mContext?.createColorStateListFromRes(
                    2131100333,
                    2131100333,
                    2131100334,
                )
            }
            3 -> {
                mContext?.createColorStateListFromRes(
                    2131100323,
                    2131100323,
                    2131100324,
                )
            }
            4 -> {
                mContext?.createColorStateListFromRes(
                    2131100338,
                    2131100338,
                    2131100339,
                )
            }
            else -> {
                null
            }
        }
    }

    private fun resolveStrokeWidth(): Int {
        return if (mType == 2 || mType == 3 || mType == 4) {
            mContext?.getDimenOffset(2131166662) ?: 0
        } else {
            0
        }
    }

    private fun resolveCornerRadius(): Float {
        // Types 1 and 2 use a fixed radius. Types 3 and 4 get half the shorter side of the current
        // bounds, 0 while none are set, and are updated in onBoundsChange.
        isCircle = false
        return if (mType == 1 || mType == 2) {
            mContext?.getDimen(2131166658) ?: 0F
        } else if (mType == 3 || mType == 4) {
            // Setting the flag lets onBoundsChange redo this once bounds arrive. Resetting it at
            // the start stops bounds from overwriting the radius after a change to type 1 or 2.
            isCircle = true
            // Example: bounds of 200 by 80 give a min of 80 and a radius of 40.
            min(bounds.width(), bounds.height()).toFloat() / 2
        } else {
            0F
        }
    }

    fun setBackgroundColor(color: Int) {
        // A single empty state set matches every state, so the color stays the same whatever the
        // drawable state.
        setFillColor(ColorStateList(arrayOf(IntArray(0)), intArrayOf(color)))
    }

    fun setFillColor(colorStateList: ColorStateList?) {
        fillColor = colorStateList
        // Applies the color for the current state right away; later state changes go through
        // onStateChange, which uses the stored list.
        val currentColor = colorStateList?.getColorForState(state, 0) ?: Color.TRANSPARENT
        setColor(currentColor)
    }

    /**
     * Keeps the stored stroke color and changes only the width.
     */
    fun setStrokeWidth(width: Int) {
        applyStroke(width, strokeColor)
    }

    /**
     * Keeps the stored width and changes only the color list.
     */
    fun setStrokeColor(colorStateList: ColorStateList?) {
        applyStroke(strokeWidth, colorStateList)
    }

    /**
     * Stores both values so that onStateChange can reapply the stroke at the same width. A null
     * width is stored as 0, and a null list gives a transparent stroke.
     */
    fun applyStroke(width: Int?, colorStateList: ColorStateList?) {
        strokeWidth = width ?: 0
        strokeColor = colorStateList
        val currentColor = colorStateList?.getColorForState(state, Color.TRANSPARENT) ?: Color.TRANSPARENT
        setStroke(strokeWidth ?: 0, currentColor)
    }

    /**
     * Re-picks the fill and stroke colors from their lists for the new state set. It reports a
     * change whenever either list exists, even if the picked color is the same, so the drawable is
     * redrawn.
     */
    override fun onStateChange(stateSet: IntArray): Boolean {
        var result = super.onStateChange(stateSet)

        fillColor?.apply {
            setColor(getColorForState(stateSet, Color.TRANSPARENT))
            result = true
        }

        strokeColor?.apply {
            val currentColor = getColorForState(stateSet, Color.TRANSPARENT)
            setStroke(strokeWidth ?: 0, currentColor)
            result = true
        }
        return result
    }

    /**
     * Views forward state changes only to stateful drawables, so this returns true when either
     * color list varies by state.
     */
    override fun isStateful(): Boolean {
        return (fillColor != null && fillColor!!.isStateful) || (strokeColor != null && strokeColor!!.isStateful)
                || super.isStateful()
    }

    /**
     * Only circular types recompute their radius here; for other types, a radius or radii set
     * through setCornerRadius or setCornerRadii survive a resize.
     */
    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        if (isCircle) {
            val radius = min(bounds.width(), bounds.height()).toFloat() / 2
            setCornerRadius(radius)
        }
    }
}
