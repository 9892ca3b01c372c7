/*
 * A customizable top action bar built on a relative layout, with an optional back button, a
 * centered title, a left title, an extra area, a search bar, and rows of action buttons on each
 * side. Construction reads styled attributes into fields, inflates a fixed layout whose view stubs
 * are turned into real views only when first needed, and then pushes the stored values through the
 * public setters. Each change to buttons, titles or the back button re-anchors the dependent
 * children with RelativeLayout rules and recomputes the center title margins after the next layout
 * pass. Badge views sit beside the buttons as siblings and are repositioned through observer
 * callbacks, while header, back-button and button events go to the trackers.
 */
package com.dortefen.ui.component.actionbar

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.FloatRange

import com.dortefen.commons.log.LOGGER
import com.dortefen.ui.R
import com.dortefen.ui.component.badge.BadgeViewObserver
import com.dortefen.ui.component.badge.WubaBadgeView
import com.dortefen.ui.component.base.WubaRelativeLayout
import com.dortefen.ui.component.searchbar.WubaSearchBar
import com.dortefen.ui.model.WubaActionBarModel
import com.dortefen.ui.model.WubaActionItemModel
import com.dortefen.ui.tracker.WubaUITracker
import com.dortefen.ui.util.getColor
import com.dortefen.ui.util.getDimenOffset
import com.dortefen.ui.util.toColorInt
import com.dortefen.wmda.autobury.WmdaAgent

import kotlin.math.max

/**
 * Implements BadgeViewObserver so that badges can call back for repositioning; the bar registers
 * itself on every action button it adds.
 */
open class WubaActionBar : WubaRelativeLayout, BadgeViewObserver {

    /**
     * The stub fields are looked up once in findStubs; the matching view fields stay null until
     * the stub is first inflated, and an inflated ViewStub replaces itself in the hierarchy.
     */
    private var backNavStub: ViewStub? = null
    private var backNavView: ImageView? = null
    private var centerTitleStub: ViewStub? = null
    private var centerTitleView: TextView? = null
    private var leftTitleStub: ViewStub? = null
    private var leftTitleView: TextView? = null
    private var extraStub: ViewStub? = null
    var searchBar: WubaSearchBar? = null
        private set
    /**
     * These hold the XML values until applyAttributes runs, and the setters keep them current
     * afterwards; a color left null means no color was ever applied.
     */
    private var centerTitle: String? = null
    private var centerTitleColor: Int? = null
    private var leftTitle: String? = null
    private var leftTitleColor: Int? = null
    private var backNavDrawable: Drawable? = null
    /**
     * Null means not set yet; applyAttributes treats null as true, so the back button is shown by
     * default.
     */
    private var showBackNav: Boolean? = null
    private var clickListener: View.OnClickListener? = null
    private var extraVisible = false

    /**
     * The defaults come from R.dimen.d3 and R.dimen.d2 in initAttributes and can be overridden by
     * attributes or by setRightActionsMargin and setActionSpacing.
     */
    private var rightEdgeMargin = 0
    private var actionSpacing = 0
    /**
     * Background alpha in the range 0..1; 1 means the background drawable is left untouched.
     */
    private var alpha = 1.0f

    /**
     * Setting a model stores it and hands it to ActionBarBinder.bind; assigning null only clears
     * the field and changes no view.
     */
    var actionBarModel: WubaActionBarModel? = null
        set(value) {
            field = value
            value?.let {
                ActionBarBinder.bind(this, value)
            }
        }
    /**
     * The title is applied before the field is stored. If titleColor is missing or toColorInt
     * yields null, the current color is kept, and assigning null changes nothing on screen.
     */
    var leftTitleModel: WubaActionItemModel? = null
        set(value) {
            value?.apply {
                setLeftTitle(itemData?.title)
                itemData?.titleColor?.toColorInt()?.let {
                    setLeftTitleColor(it)
                }
            }
            field = value
        }
    /**
     * Works like leftTitleModel, but for the centered title.
     */
    var centerTitleModel: WubaActionItemModel? = null
        set(value) {
            value?.apply {
                setCenterTitle(itemData?.title)
                itemData?.titleColor?.toColorInt()?.let {
                    setCenterTitleColor(it)
                }
            }
            field = value
        }
    var searchBarModel: WubaActionItemModel? = null
        set(value) {
            field = value
            // Every assignment goes through ensureDefaultSearchBar, which creates the search bar
            // on the first one, before the model is handed over.
            ensureDefaultSearchBar()?.searchBarModel = value
        }

    /**
     * The list is in start-to-end visual order and is only replaced as a whole through
     * setLeftActionList or removeLeftActions.
     */
    var leftActions: List<WubaActionButton> = emptyList()
        private set
    var rightActions: List<WubaActionButton> = emptyList()
        private set

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * The other constructors delegate here, so initAttributes runs exactly once per instance.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttributes(context, attrs, defStyleAttr)
    }

    /**
     * The defaults are set first because the attribute reads below use them as fallbacks. After
     * the attributes are read, the order is inflate, find stubs, ensure a background, apply
     * attributes, and call the hook.
     */
    private fun initAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        actionSpacing = getDimenOffset(context, R.dimen.d2)
        rightEdgeMargin = getDimenOffset(context, R.dimen.d3)

        val styleArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.WubaActionBar,
            defStyleAttr,
            0
        )
        // Only the attributes actually present are visited, so fields for absent attributes keep
        // their defaults (null for the nullable ones).
        val count = styleArray.indexCount
        for (index in 0 until count) {
            val attr = styleArray.getIndex(index)
            when (attr) {
                R.styleable.WubaActionBar_wuba_ui_back_nav -> {
                    showBackNav = styleArray.getBoolean(attr, true)
                }
                R.styleable.WubaActionBar_wuba_ui_center_title -> {
                    centerTitle = styleArray.getString(attr)
                }
                R.styleable.WubaActionBar_wuba_ui_center_title_color -> {
                    centerTitleColor = styleArray.getColor(attr, getColor(context, R.color.darkCompColor))
                }
                R.styleable.WubaActionBar_wuba_ui_left_title -> {
                    leftTitle = styleArray.getString(attr)
                }
                R.styleable.WubaActionBar_wuba_ui_left_title_color -> {
                    leftTitleColor = styleArray.getColor(attr, getColor(context, R.color.darkCompColor))
                }
                R.styleable.WubaActionBar_wuba_ui_extra -> {
                    extraVisible = styleArray.getBoolean(attr, false)
                }
                R.styleable.WubaActionBar_wuba_ui_action_spacing -> {
                    actionSpacing = styleArray.getDimensionPixelOffset(attr, actionSpacing)
                }
                R.styleable.WubaActionBar_wuba_ui_right_actions_spacing_margin_end -> {
                    rightEdgeMargin = styleArray.getDimensionPixelOffset(attr, rightEdgeMargin)
                }
                R.styleable.WubaActionBar_wuba_ui_alpha -> {
                    alpha = styleArray.getFloat(attr, 1.0f)
                }
            }
        }
        styleArray.recycle()

        // Attaching to this view adds the layout's stubs as direct children, which findStubs needs
        // right after.
        LayoutInflater.from(context).inflate(R.layout.wuba_ui_layout_actionbar, this, true)
        findStubs()
        // This must run before applyAttributes, because setBackgroundAlpha mutates the background
        // and needs one to exist.
        ensureBackground()
        applyAttributes()
        onLayoutReady()
    }

    private fun findStubs() {
        backNavStub = findViewById(R.id.wuba_ui_actionbar_back_nav)
        centerTitleStub = findViewById(R.id.wuba_ui_actionbar_center_title)
        leftTitleStub = findViewById(R.id.wuba_ui_actionbar_left_title)
        extraStub = findViewById(R.id.wuba_ui_actionbar_extra_stub)
    }

    /**
     * Reports the view click to WmdaAgent, then records a "click" event for the back subassembly,
     * then forwards to the user listener; tracking still happens when no listener is set.
     */
    private val backClickListener =
        View.OnClickListener { view ->
            WmdaAgent.onViewClick(view)
            trackClick("click")
            clickListener?.onClick(view)
        }

    /**
     * The category falls back to an empty string when mComponentTracker is null or its category is
     * null.
     */
    private fun trackClick(actionType: String) {
        val category = mComponentTracker?.category ?: ""
        WubaUITracker.trackSubassembly(context, actionType, "back", category)
    }

    private fun ensureBackground() {
        if (background == null) {
            setBackgroundResource(R.color.wuba_ui_background)
        }
    }

    /**
     * Going through the setters inflates stubs and runs the layout passes. Colors are set only
     * when an attribute supplied them.
     */
    private fun applyAttributes() {
        setShowBackNav(showBackNav ?: true)
        setCenterTitle(centerTitle)
        centerTitleColor?.let { setCenterTitleColor(it) }
        setLeftTitle(leftTitle)
        leftTitleColor?.let { setLeftTitleColor(it) }
        setShowExtra(extraVisible)
        // Skipping 1.0 avoids mutating the background drawable when no transparency was requested.
        if (alpha != 1.0f) {
            setBackgroundAlpha(alpha)
        }
    }

    /**
     * Wrap-content and unspecified heights become an exact R.dimen.wuba_ui_actionbar_height, while
     * an EXACTLY height from the parent is kept.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightSpec = heightMeasureSpec
        when (MeasureSpec.getMode(heightMeasureSpec)) {
            MeasureSpec.AT_MOST, MeasureSpec.UNSPECIFIED ->
                heightSpec = MeasureSpec.makeMeasureSpec(
                    getDimenOffset(context, R.dimen.wuba_ui_actionbar_height), MeasureSpec.EXACTLY
                )
        }
        super.onMeasure(widthMeasureSpec, heightSpec)
    }

    /**
     * Reports the header with the number of visible direct children, then records a back-button
     * "show" event when isBackNavVisible holds.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        WubaUITracker.showPageHeader(context, mComponentTracker, countVisibleChildren())
        if (isBackNavVisible()) {
            trackClick("show")
        }
    }

    /**
     * Counts direct children only, so badges, the search bar and inflated stubs each count once if
     * visible.
     */
    private fun countVisibleChildren(): Int {
        var visibleCount = 0
        for (index in 0 until childCount) {
            val child = getChildAt(index)
            if (child.visibility == View.VISIBLE) {
                visibleCount += 1
            }
        }
        return visibleCount
    }

    /**
     * Calling mutate keeps the alpha change from spreading to other users of the same drawable
     * state. For example, 0.5 becomes (0.5 * 255).toInt() = 127. The background must be non-null
     * here.
     */
    fun setBackgroundAlpha(@FloatRange(from = 0.0, to = 1.0) alpha: Float): WubaActionBar {
        this.alpha = alpha
        background.mutate().alpha = (alpha * 255).toInt()
        return this
    }

    /**
     * The color is stored and applied to the view only if it is already inflated.
     */
    fun setCenterTitleColor(@ColorInt color: Int): WubaActionBar {
        centerTitleColor = color
        centerTitleView?.setTextColor(color)
        return this
    }

    fun setLeftTitleColor(@ColorInt color: Int): WubaActionBar {
        leftTitleColor = color
        leftTitleView?.setTextColor(color)
        return this
    }

    /**
     * Only non-empty text inflates the view. Null or empty text is still written to an existing
     * view, which stays in place. The center margins are then recomputed.
     */
    fun setCenterTitle(text: String?): WubaActionBar {
        centerTitle = text
        if (!text.isNullOrEmpty()) {
            centerTitleView = inflateCenterTitle()
        }
        centerTitleView?.text = text
        updateCenterTitleLayout()
        return this
    }

    /**
     * Returns the cached view when one exists, since a stub can be inflated only once. A failed
     * inflate or cast is logged and yields the current field, which may be null. The id is
     * reassigned so anchors by R.id.wuba_ui_actionbar_center_title find the inflated view.
     */
    private fun inflateCenterTitle(): TextView? {
        if (centerTitleView != null) {
            return centerTitleView
        }
        try {
            centerTitleView = centerTitleStub?.inflate() as TextView
            centerTitleView?.id = R.id.wuba_ui_actionbar_center_title
            centerTitleView?.gravity = Gravity.CENTER
        } catch (e: Exception) {
            LOGGER.e("wuba_ui", "WubaActionBar#generateCenterTitleView: ", e)
        }
        return centerTitleView
    }

    // Keeps the center title symmetric by reserving the wider of both sides on each side
    private fun updateCenterTitleLayout() {
        // A missing or gone title has no margins to maintain.
        val titleView = centerTitleView
        if (titleView == null || titleView.visibility == View.GONE) {
            return
        }
        // Posting defers the width reads until after layout; views not yet laid out report width
        // 0.
        titleView.post(object : Runnable {
            override fun run() {
                // For example, a left width of 48 and a right width of 120 give margins of 120 on
                // both sides, so the text is centered within the bar's width.
                val maxWidth = max(measureLeftWidth(), measureRightWidth())
                centerTitleView?.apply {
                    val params = layoutParams as RelativeLayout.LayoutParams
                    params.marginStart = maxWidth
                    params.marginEnd = maxWidth
                    layoutParams = params
                }
            }
        })
    }

    /**
     * Sums the back button, the left title and the visible left buttons plus the spacing between
     * them. For two visible buttons of width 40 and a spacing of 8, the actions add 40 + 40 + 8 =
     * 88.
     */
    private fun measureLeftWidth(): Int {
        var width = 0
        if (isBackNavVisible()) {
            width += backNavView?.width ?: 0
        }
        if (isLeftTitleVisible()) {
            width += leftTitleView?.width ?: 0
        }
        if (hasVisibleLeftActions()) {
            val actionCount = leftActions.size
            leftActions.forEach {
                if (it.visibility != View.GONE) {
                    width += it.width
                }
            }
            width += (actionCount - 1) * actionSpacing
        }
        return width
    }

    /**
     * Sums only the non-gone right buttons, their spacing and rightEdgeMargin, then always adds
     * R.dimen.d3, even with no actions. For example, buttons of 40 and 40 with spacing 8 and
     * margin 12 give 100 plus d3.
     */
    private fun measureRightWidth(): Int {
        var width = 0
        if (hasVisibleRightActions()) {
            val shownActions = rightActions.filter { it.visibility != View.GONE }
            val actionCount = shownActions.size
            shownActions.forEach {
                width += it.width
            }
            width = width + (actionCount - 1) * actionSpacing + rightEdgeMargin
        }
        width += getDimenOffset(context, R.dimen.d3)
        return width
    }

    /**
     * The search bar is laid out before the left title because its start anchor depends on whether
     * the left title is visible. The center margins are recomputed last.
     */
    fun setLeftTitle(text: String?): WubaActionBar {
        leftTitle = text
        if (!text.isNullOrEmpty()) {
            leftTitleView = inflateLeftTitle()
        }
        leftTitleView?.text = text
        layoutSearchBar()
        layoutLeftTitle()
        updateCenterTitleLayout()
        return this
    }

    /**
     * This follows the same pattern as inflateCenterTitle, but the text is start-aligned and
     * vertically centered.
     */
    private fun inflateLeftTitle(): TextView? {
        if (leftTitleView != null) {
            return leftTitleView
        }
        try {
            leftTitleView = leftTitleStub?.inflate() as TextView
            leftTitleView?.id = R.id.wuba_ui_actionbar_left_title
            leftTitleView?.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        } catch (e: Exception) {
            LOGGER.e("wuba_ui", "WubaActionBar#generateLeftTitleView: ", e)
        }
        return leftTitleView
    }

    /**
     * All four horizontal rules are cleared first, because addRule leaves earlier rules in place
     * and a stale END_OF or START_OF would conflict with the new anchors. Reassigning layoutParams
     * triggers a new layout.
     */
    private fun layoutLeftTitle() {
        val titleView = leftTitleView
        if (titleView == null || titleView.visibility == View.GONE) {
            return
        }
        val params = titleView.layoutParams as RelativeLayout.LayoutParams
        params.removeRule(ALIGN_PARENT_START)
        params.removeRule(END_OF)
        params.removeRule(ALIGN_PARENT_END)
        params.removeRule(START_OF)

        alignLeftTitle(params)
        alignRightEdge(params)
        titleView.layoutParams = params
    }

    /**
     * The anchor priority is the last visible left action, then the back button, then the parent
     * start.
     */
    private fun alignLeftTitle(params: RelativeLayout.LayoutParams) {
        var targetId = PARENT_ID
        if (hasVisibleLeftActions()) {
            targetId = lastVisibleLeftButton()?.id ?: PARENT_ID
        } else if (isBackNavVisible()) {
            targetId = R.id.wuba_ui_actionbar_back_nav
        }
        if (targetId == PARENT_ID) {
            params.addRule(ALIGN_PARENT_START, RelativeLayout.TRUE)
        } else {
            params.addRule(END_OF, targetId)
        }
    }

    /**
     * The title ends before the first visible right button, or at the parent end when there is
     * none; both cases use an end margin of R.dimen.d6.
     */
    private fun alignRightEdge(params: RelativeLayout.LayoutParams) {
        var targetId = PARENT_ID
        if (hasVisibleRightActions()) {
            targetId = firstVisibleRightButton()?.id ?: PARENT_ID
        }
        if (targetId == PARENT_ID) {
            params.addRule(ALIGN_PARENT_END, RelativeLayout.TRUE)
            params.marginEnd = getDimenOffset(context, R.dimen.d6)
        } else {
            params.addRule(START_OF, targetId)
            params.marginEnd = getDimenOffset(context, R.dimen.d6)
        }
    }

    fun setClickListener(listener: View.OnClickListener?): WubaActionBar {
        clickListener = listener
        return this
    }

    fun setShowBackNav(show: Boolean): WubaActionBar {
        // Unchanged values return early, so no re-layout happens; a back button to show that is
        // not inflated yet (the layout's attribute already set the field) is still inflated.
        if (showBackNav == show && (!show || backNavView != null)) {
            return this
        }
        // The search bar, the left title and the first left button are re-anchored after the
        // visibility change; the center margins are not recomputed here.
        showBackNav = show
        if (show && backNavView == null) {
            backNavView = inflateBackNav()
        }
        backNavView?.apply {
            visibility = if (show) View.VISIBLE else View.GONE
            layoutSearchBar()
            layoutLeftTitle()
            layoutBackNav()
        }
        return this
    }

    /**
     * The drawable is stored so that inflateBackNav can apply it if the button is inflated later.
     */
    fun setBackNavDrawable(drawable: Drawable) {
        backNavDrawable = drawable
        backNavView?.setImageDrawable(drawable)
    }

    /**
     * The click listener and id are attached only at first inflation; failures are logged and
     * leave the field as it was.
     */
    private fun inflateBackNav(): ImageView? {
        if (backNavView != null) {
            return backNavView
        }
        try {
            backNavView = backNavStub?.inflate() as ImageView
            backNavView?.setOnClickListener(backClickListener)
            backNavView?.id = R.id.wuba_ui_actionbar_back_nav
            backNavDrawable?.apply {
                backNavView?.setImageDrawable(this)
            }
        } catch (e: Exception) {
            LOGGER.e("wuba_ui", "WubaActionBar#generateBackNavView: ", e)
        }
        return backNavView
    }

    /**
     * Only the first visible left button is re-anchored, because the other left buttons are
     * chained to it and move with it.
     */
    private fun layoutBackNav() {
        if (leftActions.isEmpty()) {
            return
        }
        firstVisibleLeftButton()?.apply button@{
            val params = this.layoutParams as RelativeLayout.LayoutParams
            params.removeRule(END_OF)
            params.removeRule(ALIGN_PARENT_START)
            if (isBackNavVisible()) {
                params.addRule(END_OF, R.id.wuba_ui_actionbar_back_nav)
            } else {
                params.addRule(ALIGN_PARENT_START, RelativeLayout.TRUE)
            }
            this@button.layoutParams = params
        }
    }

    /**
     * Making a ViewStub visible inflates it. Passing false does nothing, so the extra area cannot
     * be hidden through this method.
     */
    fun setShowExtra(visible: Boolean): WubaActionBar {
        if (visible) {
            extraStub?.visibility = View.VISIBLE
        }
        return this
    }

    fun setLeftActions(vararg actions: WubaActionButton): WubaActionBar {
        return setLeftActionList(actions.toList())
    }

    /**
     * The old buttons and their badges are removed from this view before the list is replaced;
     * null is treated as an empty list.
     */
    fun setLeftActionList(actions: List<WubaActionButton>?): WubaActionBar {
        removeLeftActions()
        leftActions = actions ?: emptyList()
        layoutActions(leftActions, SIDE_LEFT)
        return this
    }

    fun setRightActions(vararg actions: WubaActionButton): WubaActionBar {
        return setRightActionList(actions.toList())
    }

    fun setRightActionList(actions: List<WubaActionButton>?): WubaActionBar {
        removeRightActions()
        rightActions = actions ?: emptyList()
        layoutActions(rightActions, SIDE_RIGHT)
        return this
    }

    /**
     * Each button's badge view is removed along with the button, because badges are siblings in
     * this layout rather than children of the button.
     */
    fun removeLeftActions() {
        leftActions.forEach {
            removeView(it.badgeView)
            removeView(it)
        }
        leftActions = emptyList()
    }

    fun removeRightActions() {
        rightActions.forEach {
            removeView(it.badgeView)
            removeView(it)
        }
        rightActions = emptyList()
    }

    /**
     * An empty list still re-anchors the search bar, because the side it was attached to may now
     * be empty.
     */
    private fun layoutActions(actions: List<WubaActionButton>?, side: Int) {
        if (actions.isNullOrEmpty()) {
            layoutSearchBar()
            return
        }
        layoutButtons(side, actions, null)
    }

    // Without a side and list, both are derived from the list that holds actionButton.
    // Right actions are laid out from the end, each anchored to the previous visible one.
    private fun layoutButtons(side: Int?, buttons: List<WubaActionButton>?, actionButton: WubaActionButton?) {
        // When side and buttons are both given, they are used directly. Otherwise, a button found
        // in leftActions selects the left side, and anything else falls back to the right side.
        val list: List<WubaActionButton>
        var actionSide = side
        if (actionSide != null && buttons != null) {
            list = buttons
        } else if (actionButton != null && leftActions.contains(actionButton)) {
            actionSide = SIDE_LEFT
            list = leftActions
        } else {
            actionSide = SIDE_RIGHT
            list = rightActions
        }
        // Right buttons are placed from the end. For [A, B, C], C is aligned to the parent end
        // with rightEdgeMargin, B is placed START_OF C, and A START_OF B, which gives the visual
        // order A B C.
        val iterable = if (actionSide == SIDE_RIGHT) list.reversed() else list
        // -1 means no visible button has been placed yet, so the first visible one takes the edge
        // anchor even if earlier buttons are gone.
        var anchorId = -1
        for (button in iterable) {
            // -1 is View.NO_ID. A generated id is needed because the rules for the next button and
            // for the badges refer to this button's id.
            if (button.id == -1) {
                button.id = View.generateViewId()
            }
            // Gone buttons get the observer too, so becoming visible lays them out and adds them.
            button.setActionButtonObserver(buttonObserver)
            if (button.visibility == View.GONE) {
                continue
            }
            val params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
            if (anchorId == -1) {
                if (actionSide == SIDE_LEFT) {
                    if (isBackNavVisible()) {
                        params.addRule(END_OF, R.id.wuba_ui_actionbar_back_nav)
                    } else {
                        params.addRule(ALIGN_PARENT_START, RelativeLayout.TRUE)
                    }
                } else {
                    params.addRule(ALIGN_PARENT_END, RelativeLayout.TRUE)
                    params.marginEnd = rightEdgeMargin
                }
            } else if (actionSide == SIDE_LEFT) {
                params.addRule(END_OF, anchorId)
                params.marginStart = actionSpacing
            } else {
                params.addRule(START_OF, anchorId)
                params.marginEnd = actionSpacing
            }
            anchorId = button.id
            button.setTrackerClickListener(trackerClickListener)
            button.layoutParams = params
            // Only detached buttons are added, so repeat layouts caused by visibility changes
            // update params only. The badge, badge observer and "show" event happen once per add.
            if (button.parent == null) {
                addView(button)
                attachBadge(button)
                button.setBadgeViewObserver(this)
                WubaUITracker.trackClick("show", mComponentTracker, button)
            }
        }
        // The views anchored to the buttons are updated after every button has its new rules.
        layoutSearchBar()
        updateCenterTitleLayout()
        layoutLeftTitle()
    }

    /**
     * The badge is tagged with the button id so later badge callbacks can find the button through
     * findViewById.
     */
    private fun attachBadge(actionButton: WubaActionButton) {
        if (actionButton.hasBadge()) {
            val badgeView = actionButton.badgeView
            badgeView?.setTag(R.id.wuba_ui_actionbar_badge_view_center_id, actionButton.id)
            addBadgeView(badgeView, actionButton)
        }
    }

    /**
     * A view may have only one parent, so the badge is detached from any other ViewGroup before it
     * is added here. It starts at 0 x 0 and is positioned after a post, once the button has a
     * layout.
     */
    private fun addBadgeView(view: WubaBadgeView?, actionButton: WubaActionButton) {
        if (view == null) {
            return
        }
        val parent = view.parent
        if (parent != null && parent !== this && parent is ViewGroup) {
            parent.removeView(view)
        }
        addView(view, RelativeLayout.LayoutParams(0, 0))
        view.post(object : Runnable {
            override fun run() {
                positionBadge(view, actionButton)
            }
        })
    }

    /**
     * An untagged badge has no known button and is ignored.
     */
    private fun restoreBadge(view: WubaBadgeView?) {
        if (view == null || view.getTag(R.id.wuba_ui_actionbar_badge_view_center_id) == null) {
            return
        }
        findButtonByBadge(view)?.let {
            positionBadge(view, it)
        }
    }

    private fun findButtonByBadge(view: WubaBadgeView?): WubaActionButton? {
        return findViewById(view?.getTag(R.id.wuba_ui_actionbar_badge_view_center_id) as Int)
    }

    // Places the badge over the button's top end corner, shifted by the button's inner padding
    private fun positionBadge(view: WubaBadgeView, actionButton: WubaActionButton) {
        // Index 1 of innerPadding is used as the top inset and index 2 as the end inset, with 0
        // when innerPadding is null.
        val inset = actionButton.innerPadding
        val inseTop = inset?.get(1) ?: 0
        val insetEnd = inset?.get(2) ?: 0
        // Measuring with two zero specs (UNSPECIFIED) gives the badge's natural size.
        view.measure(0, 0)
        val badgeWidth = view.measuredWidth
        val badgeHeight = view.measuredHeight
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        params.addRule(ALIGN_TOP, actionButton.id)
        params.addRule(ALIGN_END, actionButton.id)
        // For example, a 20 x 16 badge with a top inset of 6 and an end inset of 4 gets topMargin
        // max(6 - 8, 0) = 0 and marginEnd -10 + 4 = -6, so it overhangs the button end by 6.
        params.topMargin = max(inseTop - badgeHeight / 2, 0)
        // On the end-most right button, the overhang is limited to rightEdgeMargin. For a 40-wide
        // badge with an end inset of 4 and a margin of 12, max(-16, -12) = -12 keeps it inside the
        // bar.
        if (lastVisibleRightButton() == actionButton) {
            params.marginEnd = max(-(badgeWidth / 2) + insetEnd, -rightEdgeMargin)
        } else {
            params.marginEnd = -(badgeWidth / 2) + insetEnd
        }
        view.layoutParams = params
    }

    /**
     * The four lookups below follow list order and skip gone buttons; the last right button is the
     * one nearest the end edge.
     */
    private fun firstVisibleLeftButton(): WubaActionButton? {
        for (button in leftActions) {
            if (button.visibility != View.GONE) {
                return button
            }
        }
        return null
    }

    private fun lastVisibleLeftButton(): WubaActionButton? {
        for (button in leftActions.reversed()) {
            if (button.visibility != View.GONE) {
                return button
            }
        }
        return null
    }

    private fun lastVisibleRightButton(): WubaActionButton? {
        for (button in rightActions.reversed()) {
            if (button.visibility != View.GONE) {
                return button
            }
        }
        return null
    }

    private fun firstVisibleRightButton(): WubaActionButton? {
        for (button in rightActions) {
            if (button.visibility != View.GONE) {
                return button
            }
        }
        return null
    }

    /**
     * The value is kept for later layouts. Only the last visible right button is updated, because
     * it alone is anchored to the parent end.
     */
    fun setRightActionsMargin(margin: Int): WubaActionBar {
        rightEdgeMargin = margin
        if (rightActions.isEmpty()) {
            return this
        }
        lastVisibleRightButton()?.apply button@{
            val params = this@button.layoutParams as RelativeLayout.LayoutParams
            params.marginEnd = rightEdgeMargin
            this@button.layoutParams = params
        }
        return this
    }

    /**
     * Spacing is applied by list index: every left button except the first gets marginStart, and
     * every right button except the last gets marginEnd, since that one keeps rightEdgeMargin.
     * Gone buttons are not skipped.
     */
    fun setActionSpacing(spacing: Int): WubaActionBar {
        actionSpacing = spacing
        if (leftActions.isNotEmpty()) {
            leftActions.forEachIndexed { index, button ->
                val params = button.layoutParams as RelativeLayout.LayoutParams
                if (index > 0) {
                    params.marginStart = actionSpacing
                }
                button.layoutParams = params
            }
        }
        if (rightActions.isNotEmpty()) {
            rightActions.forEachIndexed { index, button ->
                val params = button.layoutParams as RelativeLayout.LayoutParams
                if (index != rightActions.size - 1) {
                    params.marginEnd = actionSpacing
                }
                button.layoutParams = params
            }
        }
        return this
    }

    /**
     * The hint is used only when a bar is created; an existing bar is returned unchanged.
     */
    fun ensureSearchBar(hint: String?): WubaSearchBar? {
        return searchBar ?: createSearchBar(hint, null)
    }

    fun ensureDefaultSearchBar(): WubaSearchBar? {
        return ensureSearchBar(null)
    }

    /**
     * Always builds a new bar and replaces the reference. The tracking flag defaults to true.
     */
    fun createSearchBar(hint: String?, isTrackEnable: Boolean?): WubaSearchBar? {
        searchBar = WubaSearchBar.create(context, hint, VISIBILITY_GONE, isTrackEnable ?: true)
        searchBar?.id = R.id.wuba_ui_actionbar_search
        layoutSearchBar()
        return searchBar
    }

    /**
     * layoutSearchBar adds the bar as a child only when it is not GONE at call time; otherwise a
     * later call made after it becomes visible adds it. Fresh params drop any earlier anchors.
     */
    private fun layoutSearchBar() {
        val bar = searchBar
        if (bar == null || bar.visibility == View.GONE) {
            return
        }
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        params.addRule(CENTER_VERTICAL, RelativeLayout.TRUE)
        alignSearchBarStart(params)
        alignSearchBarEnd(params)
        if (bar.parent === this) {
            bar.layoutParams = params
        } else {
            addView(bar, params)
        }
    }

    /**
     * The start anchor priority is the last visible left action, then the left title, then the
     * back button, then the parent start.
     */
    private fun alignSearchBarStart(params: RelativeLayout.LayoutParams) {
        var targetId = PARENT_ID
        if (hasVisibleLeftActions()) {
            targetId = lastVisibleLeftButton()?.id ?: PARENT_ID
        } else if (isLeftTitleVisible()) {
            targetId = R.id.wuba_ui_actionbar_left_title
        } else if (isBackNavVisible()) {
            targetId = R.id.wuba_ui_actionbar_back_nav
        }
        if (targetId == PARENT_ID) {
            params.addRule(ALIGN_PARENT_START, RelativeLayout.TRUE)
        } else {
            params.addRule(END_OF, targetId)
        }
    }

    /**
     * The end margin is R.dimen.d5 against the parent end, or R.dimen.d4 next to the first visible
     * right button.
     */
    private fun alignSearchBarEnd(params: RelativeLayout.LayoutParams) {
        var targetId = PARENT_ID
        if (hasVisibleRightActions()) {
            targetId = firstVisibleRightButton()?.id ?: PARENT_ID
        }
        if (targetId == PARENT_ID) {
            params.addRule(ALIGN_PARENT_END, RelativeLayout.TRUE)
            params.marginEnd = getDimenOffset(context, R.dimen.d5)
        } else {
            params.addRule(START_OF, targetId)
            params.marginEnd = getDimenOffset(context, R.dimen.d4)
        }
    }

    /**
     * A back button that was never inflated also counts as visible, since null compares unequal to
     * View.GONE.
     */
    private fun isBackNavVisible(): Boolean {
        return backNavView?.visibility != View.GONE
    }

    /**
     * As with the back button, a left title that was never inflated yields true.
     */
    private fun isLeftTitleVisible(): Boolean {
        return leftTitleView?.visibility != View.GONE
    }

    private fun hasVisibleLeftActions(): Boolean {
        return leftActions.any { it.visibility != View.GONE }
    }

    private fun hasVisibleRightActions(): Boolean {
        return rightActions.any { it.visibility != View.GONE }
    }

    /**
     * Without a button, the owner is recovered from the badge tag. With a button, an untagged
     * badge is tagged with its id, while an existing tag is left as is. The badge is added only
     * when it is not already a child of this view.
     */
    override fun onButtonBadgeChanged(view: WubaBadgeView?, button: WubaActionButton?) {
        var actionButton = button
        if (actionButton == null) {
            if (view != null && view.getTag(R.id.wuba_ui_actionbar_badge_view_center_id) != null) {
                actionButton = findViewById(view.getTag(R.id.wuba_ui_actionbar_badge_view_center_id) as Int)
            }
        } else if (view != null && view.getTag(R.id.wuba_ui_actionbar_badge_view_center_id) == null) {
            view.setTag(R.id.wuba_ui_actionbar_badge_view_center_id, actionButton.id)
        }
        if (actionButton != null && view?.parent !== this) {
            addBadgeView(view, actionButton)
        }
    }

    /**
     * Repositions an existing badge whose content changed, using its tag to find the button.
     */
    override fun onBadgeChanged(view: WubaBadgeView?) {
        restoreBadge(view)
    }

    /**
     * This hook is called from the constructor after the attributes are applied, so subclass
     * property initializers have not run yet when it executes.
     */
    protected open fun onLayoutReady() {
    }

    private val trackerClickListener =
        View.OnClickListener { view ->
            // WubaActionButton.onClick has already reported the click to WmdaAgent.
            // This listener is attached only to action buttons, so the cast holds.
            WubaUITracker.trackClick("click", mComponentTracker, view as WubaActionButton)
        }

    /**
     * A visibility change re-runs layoutButtons for the side that owns the button, and a state
     * change recomputes the center margins and repositions the button's badge.
     */
    private val buttonObserver: WubaActionButton.ActionButtonObserver = object : WubaActionButton.ActionButtonObserver {
        override fun onVisibilityChanged(actionButton: WubaActionButton) {
            layoutButtons(null, null, actionButton)
        }

        override fun onStateChanged(actionButton: WubaActionButton) {
            updateCenterTitleLayout()
            if (actionButton.hasBadge()) {
                actionButton.badgeView?.let { positionBadge(it, actionButton) }
            }
        }
    }

    companion object {
        /**
         * PARENT_ID marks anchoring to the parent edge instead of a sibling; it cannot clash with
         * generated view ids, which are never 0.
         */
        private const val PARENT_ID = 0
        private const val VISIBILITY_GONE = View.GONE
        private const val SIDE_LEFT = 1
        private const val SIDE_RIGHT = 2
    }
}
