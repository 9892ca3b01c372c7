/*
 * Shows a dialog pinned to the bottom of the window at full width. Its content is a height-limited
 * vertical layout with a background rounded only at the top, holding up to three slots in order:
 * title, content and buttons. The slot setters and setPadding store their values and apply them at
 * once if the layout exists. Before onCreate the layout is null, so createContentView applies the
 * stored values when it builds the layout. Each slot insert first removes the view holding that
 * slot's id, so setting a slot again replaces it.
 */
package com.dortefen.ui.component.dialog

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import com.dortefen.ui.R
import com.dortefen.ui.component.button.WubaRoundDrawable
import com.dortefen.ui.component.widget.WubaConstrainedLinearLayout
import com.dortefen.ui.util.getColorCompat
import com.dortefen.ui.util.getDimen
import com.dortefen.ui.util.getDimenOffset

open class WubaBottomSheet(context: Context) :
    WubaBaseDialog(context) {

    companion object {
        private const val CONST_ZERO = 0
        private const val CONST_ONE = 1
        private const val CONST_TWO = 2
    }

    /**
     * -1 means not set: left and right then default to 0, and top and bottom to a dimension, each
     * side on its own. Example: setPadding(-1, 8, -1, -1) gives 0, 8, 0 and the default.
     */
    private var mPaddingLeft = -1
    private var mPaddingTop = -1
    private var mPaddingRight = -1
    private var mPaddingBottom = -1
    private var mContentView: View? = null
    private var titleView: View? = null
    private var container: LinearLayout? = null
    private var buttonView: View? = null

    override fun createContentView(): View {
        // The limit passed in is the cached screen height less a fixed dimension.
        val maxHeight = context.let { screenSize.y - it.getDimenOffset(2131166677) }
        val bottomSheetContainer = WubaConstrainedLinearLayout(context, maxHeight).apply {
            orientation = LinearLayout.VERTICAL
            background = createBackgroundDrawable()
        }
        // Assigned before applyPadding and addViews, which do nothing while container is null.
        container = bottomSheetContainer
        applyPadding()
        addViews()
        return bottomSheetContainer
    }

    private fun createBackgroundDrawable(): Drawable {
        val context = context
        val drawable = WubaRoundDrawable(context, 1)
        drawable.setBackgroundColor(context.getColorCompat(2131099663))
        // Radii come in x, y pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the top corners are rounded. Type 1 leaves isCircle false, so resizes do not overwrite
        // these radii.
        context.getDimen(2131166668).let {
            drawable.setCornerRadii(floatArrayOf(it, it, it, it, 0f, 0f, 0f, 0f))
        }
        return drawable
    }

    private fun addViews() {
        insertTitleView()
        insertContentView()
        insertButtonView()
    }

    override fun configureWindow() {
        window?.apply {
            // 设置底部显示
            setGravity(Gravity.BOTTOM)
        }

        // 设置宽度为 MATCH_PARENT（全宽），高度为 WRAP_CONTENT
        window?.also { currentWindow ->
            currentWindow.attributes = currentWindow.attributes.also {
                // Reassigning attributes below makes the window apply the new width and height.
                it?.width = WindowManager.LayoutParams.MATCH_PARENT
                it?.height = WindowManager.LayoutParams.WRAP_CONTENT
            }
        }

        // 设置入场和离场动画
        window?.setWindowAnimations(2131886686)
    }

    fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        mPaddingLeft = left
        mPaddingTop = top
        mPaddingRight = right
        mPaddingBottom = bottom
        applyPadding()
    }

    private fun applyPadding() {
        container?.let {
            val defaultPadding = context.getDimenOffset(2131166679)
            it.setPadding(
                if (mPaddingLeft == -1) CONST_ZERO else mPaddingLeft,
                if (mPaddingTop == -1) defaultPadding else mPaddingTop,
                if (mPaddingRight == -1) CONST_ZERO else mPaddingRight,
                if (mPaddingBottom == -1) defaultPadding else mPaddingBottom,
            )
        }
    }

    fun setTitleView(titleView: View) {
        this.titleView = titleView
        insertTitleView()
    }

    fun setContentPanel(contentView: View) {
        this.mContentView = contentView
        insertContentView()
    }

    fun setButtonView(buttonView: View) {
        this.buttonView = buttonView
        insertButtonView()
    }

    private fun insertTitleView() {
        removeChildById(R.id.title)
        titleView?.apply {
            // The caller's view is given the slot id, replacing any id it had, so the next insert
            // can find and remove it.
            id = R.id.title
            container?.addView(this, CONST_ZERO)
        }
    }

    private fun insertContentView() {
        removeChildById(R.id.content)
        mContentView?.also { view ->
            view.id = R.id.content
            // The title, when set, sits at index 0, so the content goes right after it.
            val insertIndex = if (titleView != null) CONST_ONE else CONST_ZERO
            container?.addView(view, insertIndex)
        }
    }

    private fun insertButtonView() {
        removeChildById(R.id.button_bar)
        buttonView?.apply {
            id = R.id.button_bar
            container?.let {
                // Capping the index at 2 puts the buttons after the title and content, and still
                // works when either is missing. For example, with only a title, childCount is 1
                // and the buttons go at index 1.
                it.addView(this, it.childCount.coerceAtMost(CONST_TWO))
            }
        }
    }

    private fun removeChildById(id: Int) {
        container?.findViewById<View>(id)?.let {
            container?.removeView(it)
        }
    }
}
