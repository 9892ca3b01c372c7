/*
 * Android button that styles itself from one of five numeric types. During construction it reads
 * the XML attributes into fields. applyStyle then fills in whatever the XML left unset: a
 * WubaRoundDrawable background, a type-based text colour and a default text size. It also adds a
 * right-hand icon for the TEXT and PLAIN types and sets padding, minimum width and centred
 * gravity. setType later reapplies the type-dependent parts from the same fields. One fixed
 * dispatcher is the framework's click listener, and it forwards each click to an internal listener
 * (set by WubaButtonBar) and to the caller's listener.
 */
package com.dortefen.ui.component.button

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatButton
import androidx.core.graphics.drawable.DrawableCompat
import com.dortefen.ui.R
import com.dortefen.ui.util.createColorStateListFromColors
import com.dortefen.ui.util.createColorStateListFromRes
import com.dortefen.ui.util.getDimen
import com.dortefen.ui.util.getDimenOffset
import com.dortefen.ui.util.getDrawable
import com.dortefen.wmda.autobury.WmdaAgent

class WubaButton : AppCompatButton {
    @Retention(AnnotationRetention.SOURCE)
    internal annotation class ButtonType

    /**
     * Holds one of the TYPE_ constants, FILLED by default. It picks the text colour, whether an
     * icon is added and the right padding.
     */
    private var mType = TYPE_FILLED
    private var mDrawable: Drawable? = null
    /**
     * A value of zero or below, including the -1 default, means applyCompoundDrawable uses the
     * icon's intrinsic size instead.
     */
    private var drawableWidth = DEFAULT_DRAWABLE_WIDTH
    private var drawableHeight = DEFAULT_DRAWABLE_HEIGHT
    private var compoundDrawablePadding = DEFAULT_PADDING
    private var internalClickListener: OnClickListener? = null
    private var clickListener: OnClickListener? = null
    /**
     * Stays null when the XML gave a background, so setType then leaves the background untouched.
     */
    private var roundDrawable: WubaRoundDrawable? = null
    private var hasCustomBackground = false
    /**
     * textColorList and textSize are only tested for null in applyStyle, as markers that the XML
     * set them; this class never applies their values itself.
     */
    private var textColorList: ColorStateList? = null
    private var textSize: Float? = null

    /**
     * The framework only ever sees this listener. It reports the click to WmdaAgent first, then
     * calls the internal listener, then the caller's listener, skipping any that are null. As a
     * property initializer it already exists when the constructor body calls initAttributes.
     */
    private val dispatchClickListener = OnClickListener { view ->
        WmdaAgent.onViewClick(view)
        internalClickListener?.onClick(view)
        clickListener?.onClick(view)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initAttributes(context, attrs, defStyleAttr)
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private fun initAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        val typedArray = context.obtainStyledAttributes(
            attrs, intArrayOf(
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
            ), defStyleAttr, 0
        )
        // 下标与上面属性数组的顺序一致
        for (i in 0 until typedArray.indexCount) {
            // getIndex gives the position in the array above. Positions 0 to 2 are the framework
            // attributes and 3 to 10 are the numeric entries; positions 3, 8 and 9 are not read
            // here.
            val index = typedArray.getIndex(i)
            if (index == 10) {
                mType = typedArray.getInt(index, TYPE_FILLED)
            } else if (index == 4) {
                mDrawable = typedArray.getDrawable(index)
            } else if (index == 7) {
                drawableWidth =
                    typedArray.getDimensionPixelOffset(index, DEFAULT_DRAWABLE_WIDTH)
            } else if (index == 5) {
                drawableHeight =
                    typedArray.getDimensionPixelOffset(index, DEFAULT_DRAWABLE_HEIGHT)
            } else if (index == 6) {
                compoundDrawablePadding = typedArray.getDimensionPixelOffset(index, DEFAULT_PADDING)
            } else if (index == 1) {
                this.textColorList = typedArray.getColorStateList(index)
            } else if (index == 0) {
                this.textSize = typedArray.getDimension(index, 0f)
            } else if (index == 2) {
                // Only the presence of a background matters here. The framework parent applies the
                // drawable itself, and this flag stops applyStyle from replacing it.
                hasCustomBackground = true
            }
        }
        typedArray.recycle()
        // Runs after the loop because it branches on the flags the loop fills in.
        applyStyle(attrs, defStyleAttr)
        // Goes through super so that the override below, which only stores a listener, is
        // bypassed. This is the only place the dispatcher is attached.
        super.setOnClickListener(dispatchClickListener)
    }

    private fun applyStyle(attrs: AttributeSet?, defStyleAttr: Int) {
        if (!this.hasCustomBackground) {
            // Receives the same attrs and defStyleAttr. The reference is kept so setType can
            // change its type later.
            roundDrawable = WubaRoundDrawable(context, attrs, defStyleAttr)
            background = roundDrawable
        }
        if (this.textColorList == null) {
            // Calls super directly; with an mType outside the five constants the colour list is
            // null.
            super.setTextColor(textColorByType)
        }
        if (this.textSize == null) {
            // Passed with COMPLEX_UNIT_PX, so the dimension is taken as already in pixels.
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimen(context, R.dimen.wuba_text_size_body1))
        }
        this.applyCompoundDrawable()
        // Dropping the state-list animator removes the framework's press elevation animation.
        this.setStateListAnimator(null)
        // 设置默认的最小宽度
        this.setMinWidth(getDimenOffset(context, R.dimen.wuba_button_size_width))
        // Both setters are needed: setMinWidth sets the TextView limit and setMinimumWidth the
        // View one, and measurement honours each.
        this.setMinimumWidth(getDimenOffset(context, R.dimen.wuba_button_size_width))
        this.setGravity(Gravity.CENTER)
        // Applied last, so it overrides any padding given in XML.
        applyPadding()
    }

    fun setType(@ButtonType type: Int) {
        // Returns early for the current type, so repeated calls do no work.
        if (this.mType == type) return

        this.mType = type

        // Does nothing when the XML supplied a background, because roundDrawable is then null.
        this.roundDrawable?.setType(type)

        // Replaces any text colour set from XML or by an earlier setTextColor.
        this.setTextColor(textColorByType)

        // Only TEXT and PLAIN touch the icon, so moving to another type keeps the icon and tint
        // that were last applied.
        this.applyCompoundDrawable()

        this.applyPadding()
    }

    private val textColorByType: ColorStateList?
        get() = when (mType) {
            TYPE_FILLED -> createColorStateListFromRes(
                context,
                R.color.button_filled_state_base_bg,
                R.color.button_filled_state_base_bg,
                R.color.button_filled_state_base_bg
            )

            TYPE_OUTLINED -> createColorStateListFromRes(
                context,
                R.color.button_outline_state_base_bg,
                R.color.button_outline_state_base_bg,
                R.color.button_outline_state_disable_bg
            )

            TYPE_EVENT -> createColorStateListFromRes(
                context,
                R.color.button_event_state_base_bg,
                R.color.button_event_state_base_bg,
                R.color.button_event_state_disable_bg
            )

            TYPE_TEXT -> createColorStateListFromRes(
                context,
                R.color.button_text_state_base_text,
                R.color.button_text_state_base_text,
                R.color.button_text_state_disable_text
            )

            TYPE_PLAIN -> createColorStateListFromRes(
                context,
                R.color.button_plain_state_base_text,
                R.color.button_plain_state_base_text,
                R.color.button_plain_state_base_text
            )

            else -> null
        }

    private fun applyCompoundDrawable() {
        // FILLED, OUTLINED and EVENT match no branch, so they get no icon, and their compound
        // padding is not set here.
        when (mType) {
            TYPE_TEXT -> this.applyCompoundDrawable(
                createColorStateListFromRes(
                    context,
                    2131100338,
                    2131100338,
                    R.color.button_text_state_disable_text
                )
            )

            TYPE_PLAIN -> applyCompoundDrawable(
                createColorStateListFromRes(
                    context,
                    R.color.button_plain_state_base_text,
                    R.color.button_plain_state_base_text,
                    R.color.button_plain_state_base_text
                )
            )
        }
    }

    private fun applyCompoundDrawable(
        compoundDrawableTint: ColorStateList?
    ) {
        var drawable = mDrawable

        // If the XML gave no icon, the default resource is loaded and mutated, so tinting this
        // copy does not change other users of the same resource.
        if (drawable == null) {
            drawable = getDrawable(
                context,
                R.drawable.uikit_select_default
            )
            if (drawable != null) {
                drawable = drawable.mutate()
            }
        }

        if (drawable != null) {
            // Example: with the default width of -1 and an icon 24 px wide, the bounds width is
            // 24; a width of 16 from XML gives 16.
            val width = if (drawableWidth <= 0) drawable.intrinsicWidth else drawableWidth
            val height = if (drawableHeight <= 0) drawable.intrinsicHeight else drawableHeight
            // setCompoundDrawables uses the drawable's own bounds, so the bounds must be set
            // before it is attached.
            drawable.setBounds(0, 0, width, height)
            var wrapped = DrawableCompat.wrap(drawable.mutate())
            if (compoundDrawableTint != null) {
                DrawableCompat.setTintList(wrapped, compoundDrawableTint)
            }
            // Attached on the right side, which clears any left, top or bottom compound drawable.
            setCompoundDrawables(null, null, drawable, null)
        }
        // Runs even when no drawable could be loaded.
        setCompoundDrawablePadding(compoundDrawablePadding)
    }

    private fun applyPadding() {
        val normalPadding =
            getDimenOffset(context, R.dimen.wuba_button_text_padding_horizontal)
        val textButtonPadding = getDimenOffset(context, R.dimen.wuba_button_text_padding_smaller)
        // Example: a TEXT button gets the smaller padding on the right only, where its icon sits.
        // Every other type uses the normal padding on both sides, and vertical padding is always
        // zero.
        this.setPadding(
            normalPadding,
            0,
            if (mType == TYPE_TEXT) textButtonPadding else normalPadding,
            0
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // A height spec that is unspecified or only bounded is replaced by the fixed button
        // height, while an EXACTLY spec passes through unchanged. Example: wrap_content inside a
        // LinearLayout usually arrives as AT_MOST and becomes the fixed dimension.
        var height = heightMeasureSpec
        val heightMode = MeasureSpec.getMode(height)
        if (heightMode == MeasureSpec.UNSPECIFIED || heightMode == MeasureSpec.AT_MOST) {
            height = MeasureSpec.makeMeasureSpec(
                getDimenOffset(context, R.dimen.wuba_button_size_height), MeasureSpec.EXACTLY
            )
        }
        super.onMeasure(widthMeasureSpec, height)
    }

    override fun setOnClickListener(clickListener: OnClickListener?) {
        // Only stores the listener; the dispatcher stays attached and forwards to it. Passing null
        // removes the caller's listener, but WmdaAgent and the internal listener still run.
        this.clickListener = clickListener
    }

    internal fun setInternalClickListener(internalClickListener: OnClickListener) {
        // Called by WubaButtonBar with a listener that carries the button's index. It runs before
        // the caller's listener.
        this.internalClickListener = internalClickListener
    }

    companion object {
        const val TYPE_FILLED: Int = 1
        const val TYPE_OUTLINED: Int = 2
        const val TYPE_EVENT: Int = 3
        const val TYPE_TEXT: Int = 4
        const val TYPE_PLAIN: Int = 5

        private const val DEFAULT_DRAWABLE_WIDTH = -1 // 默认图标宽度

        private const val DEFAULT_DRAWABLE_HEIGHT = -1 // 默认图标高度

        private const val DEFAULT_PADDING = 0
    }
}
