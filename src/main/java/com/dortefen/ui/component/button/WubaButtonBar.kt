/*
 * Horizontal bar of equally weighted WubaButtons held in a frame, in one of two types. Single type
 * has transparent buttons split by vertical dividers; double type has rounded buttons split by
 * fixed gaps and inset by padding. Construction reads the type, the divider flag and whether a
 * background was given, then adds the optional full-width horizontal divider and the default
 * background colour. setButtons copies the list and rebuilds the inner linear layout from scratch
 * on each call; setButtonsWithPosition first maps a Position value to a type and a button count.
 * Each button's internal listener reports its index to one OnClickButtonListener.
 */
package com.dortefen.ui.component.button

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Space
import com.dortefen.ui.R
import com.dortefen.ui.component.base.WubaFrameLayout
import com.dortefen.ui.component.base.WubaLinearLayout
import com.dortefen.ui.component.divider.WubaDivider
import com.dortefen.ui.util.getColor
import com.dortefen.ui.util.getDimen
import com.dortefen.ui.util.getDimenOffset

class WubaButtonBar : WubaFrameLayout {
    interface Position {
        companion object Holder {
            const val NONE: Int = 0

            const val LEFT: Int = 1

            const val CENTER: Int = 2

            const val RIGHT: Int = 3

            const val FULL: Int = 4
        }
    }

    @Retention(AnnotationRetention.SOURCE)
    internal annotation class ButtonBarStyle

    interface OnClickButtonListener {
        fun onButtonClick(position: Int, button: WubaButton)
    }

    @Retention(AnnotationRetention.SOURCE)
    internal annotation class ButtonBarType

    private var mType = TYPE_SINGLE
    private var dividerSize = 0
    private var divider: WubaDivider? = null
    private var showDivider = false
    private var buttonLayout: WubaLinearLayout? = null
    /**
     * Set when the XML gives a background, so applyBackground keeps that background instead of
     * applying the default colour.
     */
    private var noBackground = false
    /**
     * Copy of the last list passed to setButtons, read by index in rebuildButtons.
     */
    private var buttons: List<WubaButton>? = null
    private var buttonSpacing = 0
    private var verticalPadding = 0
    private var onClickButtonListener: OnClickButtonListener? = null

    /**
     * mType is set before initAttributes, and with null attrs no attribute can override it.
     */
    constructor(context: Context, type: Int) : super(context) {
        this.mType = type
        initAttributes(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initAttributes(context, attrs, defStyleAttr)
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private fun initAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        val typedArray = context.obtainStyledAttributes(
            attrs,
            intArrayOf(android.R.attr.background, 2130969418, 2130969419),
            defStyleAttr,
            0
        )
        val indexCount = typedArray?.indexCount ?: 0
        if (indexCount > 0) {
            // 下标与上面属性数组的顺序一致
            for (i in 0 until indexCount) {
                // Position 2 holds the type and 1 the divider flag; for position 0 only the
                // presence of a value matters.
                val index = typedArray?.getIndex(i)
                if (index == 2) {
                    this.mType = typedArray.getInt(index, TYPE_SINGLE)
                } else if (index == 1) {
                    this.showDivider = typedArray.getBoolean(index, false)
                } else if (index == 0) {
                    this.noBackground = true
                }
            }
        }
        typedArray?.recycle()

        // Read once here and used later by createDivider, addSpacer and rebuildButtons.
        dividerSize = getDimenOffset(context, R.dimen.wuba_buttonbar_divider_size)
        this.buttonSpacing = getDimenOffset(context, R.dimen.wuba_buttonbar_double_spacing)
        this.verticalPadding = getDimenOffset(context, R.dimen.wuba_button_height_padding_vertical)

        refreshLayout()
        applyBackground()
    }

    private fun refreshLayout() {
        updateDividerVisibility()
    }

    private fun applyBackground() {
        if (!this.noBackground) {
            this.setBackgroundColor(getColor(context, R.color.button_bar_background_bg))
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var height = heightMeasureSpec
        val measureMode = MeasureSpec.getMode(height)
        // Same rule as WubaButton.onMeasure but with the bar height: only an EXACTLY height spec
        // is kept.
        if (measureMode == MeasureSpec.UNSPECIFIED || measureMode == MeasureSpec.AT_MOST) {
            height =
                MeasureSpec.makeMeasureSpec(
                    getDimenOffset(context, R.dimen.wuba_buttonbar_height),
                    MeasureSpec.EXACTLY
                )
        }
        super.onMeasure(widthMeasureSpec, height)
    }

    fun setShowDivider(showDivider: Boolean): WubaButtonBar {
        // Returns this for chaining. The divider view is created on the first true value and is
        // afterwards only shown or hidden.
        if (this.showDivider == showDivider) return this
        this.showDivider = showDivider
        updateDividerVisibility()
        return this
    }

    fun createButton(buttonText: CharSequence): WubaButton {
        val button = WubaButton(context)
        button.text = buttonText
        // The background depends on the type at the time of this call; setButtonsWithPosition
        // later overwrites backgrounds anyway.
        if (this.mType == TYPE_DOUBLE) {
            button.background = createRoundBackground()
        } else {
            button.background = ColorDrawable(Color.TRANSPARENT)
        }
        // These override the text colour and size that WubaButton chose for its own type.
        button.setTextColor(getColor(context, R.color.button_bar_state_text))
        button.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            getDimen(context, R.dimen.wuba_button_bar_text_size)
        )
        return button
    }

    fun setButtons(vararg buttons: WubaButton): WubaButtonBar {
        return setButtons(buttons.asList())
    }

    fun setButtons(buttons: List<WubaButton>): WubaButtonBar {
        // Copied, so later changes to the caller's list do not affect the bar.
        this.buttons = buttons.toList()
        rebuildButtons()
        // The button layout may have been added after the divider, so the divider is raised again
        // to be drawn above it.
        bringChildToFront(this.divider)
        return this
    }

    fun setButtonsWithPosition(position: Int, vararg buttons: WubaButton): WubaButtonBar {
        return setButtonsWithPosition(position, buttons.asList())
    }

    fun setButtonsWithPosition(@ButtonBarStyle position: Int, buttons: List<WubaButton>): WubaButtonBar {
        var visibleCount = 0
        // Example: NONE gives 1 visible button, LEFT 2 and CENTER 3; RIGHT gives 1 and FULL 2. Any
        // other value leaves visibleCount at 0 and mType unchanged, so the bar is emptied.
        when (position) {
            Position.Holder.NONE, Position.Holder.LEFT, Position.Holder.CENTER -> {
                mType = TYPE_SINGLE
                visibleCount = position + 1

                buttons.forEach {
                    // Backgrounds are replaced on every button passed in, including those the
                    // count below cuts off.
                    it.background = ColorDrawable(Color.TRANSPARENT)
                }
            }
            Position.Holder.RIGHT, Position.Holder.FULL -> {
                mType = TYPE_DOUBLE
                visibleCount = position - 2
                buttons.forEach {
                    it.background = createRoundBackground()
                }
            }
        }
        // A longer list is trimmed to its first visibleCount buttons; a shorter list is used as it
        // is.
        setButtons(if (buttons.size > visibleCount) buttons.subList(0, visibleCount) else buttons)
        return this
    }

    private fun updateDividerVisibility() {
        // The divider is created only when first needed and then reused. Turning it off hides it
        // with GONE rather than removing it.
        if (this.showDivider && this.divider == null) {
            this.divider = createDivider(1)

            addView(divider)
            bringChildToFront(this.divider)
        }
        this.divider?.apply {
            visibility = if (showDivider) VISIBLE else GONE
        }
    }

    // 1 为横向分割线，2 为纵向分割线
    private fun createDivider(dividerOrientation: Int): WubaDivider {
        // -1 equals MATCH_PARENT. A horizontal divider therefore spans the full width at
        // dividerSize height, and a vertical one the full height at dividerSize width.
        var width = -1
        var height = -1
        if (dividerOrientation == 1) {
            height = dividerSize
        } else {
            width = dividerSize
        }

        val result = WubaDivider(context)
        // These are plain ViewGroup.LayoutParams, which the parent converts to its own type on
        // addView.
        result.layoutParams = ViewGroup.LayoutParams(width, height)
        return result
    }

    /**
     * 创建按钮的背景
     */
    private fun createRoundBackground(): Drawable {
        // Built as a FILLED drawable, then given the small corner radius and the bar's own
        // background colour.
        val drawable = WubaRoundDrawable(context, WubaButton.TYPE_FILLED)
        drawable.setCornerRadius(getDimen(context, R.dimen.wuba_radius_small))
        drawable.setBackgroundColor(getColor(context, R.color.button_bar_state_bg))
        return drawable
    }

    private fun rebuildButtons() {
        ensureButtonLayout()

        // Each rebuild starts from an empty layout. This also detaches the buttons of a previous
        // call, so they can be added again.
        buttonLayout?.removeAllViews()

        // Example: TYPE_DOUBLE insets the row by buttonSpacing on the left and right and by
        // verticalPadding on top and bottom; TYPE_SINGLE uses no padding.
        val buttonPadding = if (this.mType == TYPE_DOUBLE) this.buttonSpacing else 0

        val paddingVertical = if (this.mType == TYPE_DOUBLE) this.verticalPadding else 0

        buttonLayout?.setPadding(buttonPadding, paddingVertical, buttonPadding, paddingVertical)

        val buttonCount = if (this.buttons != null) this.buttons!!.size else 0
        for (i in 0 until buttonCount) {
            val button = if (this.buttons != null) this.buttons!![i] else null
            button?.apply {

                // Zero width with weight 1 shares out the width left after the spacers equally
                // among the buttons.
                layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                    weight = 1f
                }
                // The index is the button's place in the list, not its child index: three buttons
                // give five children (button, spacer, button, spacer, button) but indices 0 to 2.
                // This replaces any internal listener the button had.
                setInternalClickListener(ButtonClickListener(i))
                // addView throws if the button still has another parent.
                buttonLayout?.addView(this)

                if (i < buttonCount - 1) {
                    addSpacer()
                }
            }
        }
    }

    private fun ensureButtonLayout() {
        if (buttonLayout == null) {
            buttonLayout = createButtonLayout()
            // Added once; later rebuilds reuse it.
            addView(buttonLayout)
        }
    }

    private fun addSpacer() {
        // Single type separates buttons with a vertical divider, double type with an empty gap of
        // buttonSpacing.
        val spacer: View = if (this.mType != TYPE_DOUBLE) {
            createDivider(2)
        } else {
            val space = Space(context)
            val params = LinearLayout.LayoutParams(this.buttonSpacing, ViewGroup.LayoutParams.MATCH_PARENT)
            space.layoutParams = params
            space
        }
        buttonLayout?.addView(spacer)
    }

    private fun createButtonLayout(): WubaLinearLayout {
        val result = WubaLinearLayout(context)
        result.orientation = LinearLayout.HORIZONTAL
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        result.layoutParams = params
        return result
    }

    fun setOnClickButtonListener(onClickButtonListener: OnClickButtonListener?) {
        // ButtonClickListener reads this at click time, so it can be set before or after
        // setButtons; null means clicks are not reported.
        this.onClickButtonListener = onClickButtonListener
    }

    inner class ButtonClickListener(private val index: Int) : OnClickListener {
        override fun onClick(v: View) {
            // The button's own dispatcher has already reported the click to WmdaAgent.
            // rebuildButtons attaches this listener to WubaButtons. On any other view the cast
            // throws.
            onClickButtonListener?.onButtonClick(index, v as WubaButton)
        }
    }

    companion object {
        const val TYPE_SINGLE: Int = 1
        const val TYPE_DOUBLE: Int = 2

        private const val DEFAULT_TYPE = TYPE_SINGLE

        private const val DEFAULT_ORIENTATION = 2
    }
}
