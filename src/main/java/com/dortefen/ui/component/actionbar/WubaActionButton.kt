/*
 * Builds an action-bar button that shows an icon, a title or both, with a badge inflated from a
 * stub only when asked for. Setters and the actionButtonModel property store state in private
 * fields, then call refresh, which lays the children out by the resolved type and notifies the
 * ActionButtonObserver; updateIcon then shows the drawable and, for a non-empty URL, starts a load
 * through the loader from UiManager. Every click enters onClick, which reports to WmdaAgent, then
 * calls the caller's listener, then the tracker listener. innerPadding derives per-type padding
 * from the measured size or from dimension defaults.
 */
package com.dortefen.ui.component.actionbar

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.dortefen.commons.log.LOGGER
import com.dortefen.ui.R
import com.dortefen.ui.UiManager
import com.dortefen.ui.config.ImageLoader2
import com.dortefen.ui.component.badge.BadgeViewObserver
import com.dortefen.ui.component.badge.WubaBadgeView
import com.dortefen.ui.component.base.WubaRelativeLayout
import com.dortefen.ui.model.WubaActionItemModel
import com.dortefen.ui.util.getDimen
import com.dortefen.ui.util.getDimenOffset
import com.dortefen.ui.util.getDrawableByName
import com.dortefen.ui.util.getDrawableCompat
import com.dortefen.ui.util.getString4
import com.dortefen.ui.util.toColorInt
import com.dortefen.wmda.autobury.WmdaAgent

/**
 * 按钮类
 */
open class WubaActionButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WubaRelativeLayout(context, attrs, defStyleAttr), View.OnClickListener {
    /**
     * Set only by setIconRes and cleared to null by the drawable and URL setters, so
     * getIconDrawableId is non-null only while a resource icon is shown.
     */
    @DrawableRes
    private var iconDrawableId: Int? = null
    /**
     * Shown right away by updateIcon; when imageUrl is set it serves as the placeholder until the
     * downloaded bitmap replaces it.
     */
    private var iconDrawable: Drawable? = null
    /**
     * A non-empty value makes updateIcon start a load, and onLoaded drops any bitmap whose URL no
     * longer matches, so the latest setter wins over an older request still in flight.
     */
    private var imageUrl: String? = null
    private var title: String? = null

    /**
     * Kept so updateTitle can reapply it; setTitleColor writes it only while the resolved type is
     * 2.
     */
    @ColorInt
    private var titleColor: Int? = null
    /**
     * Explicit type, 1 icon only, 2 title only, 3 icon and title; null lets getButtonType infer
     * the type from which content is present.
     */
    private var buttonType: Int? = null
    private var iconView: ImageView? = null
    private var titleView: TextView? = null
    /**
     * Holds the caller's listener, because the view registers itself as the real listener in
     * inflateViews.
     */
    private var clickListener: OnClickListener? = null
    private var actionButtonObserver: ActionButtonObserver? = null
    /**
     * Stays null until getBadgeView inflates the stub; hasBadge reports exactly this.
     */
    internal var badgeView: WubaBadgeView? = null
    private var badgeStub: ViewStub? = null
    private var badgeViewObserver: BadgeViewObserver? = null

    /**
     * 配置信息
     */
    var actionButtonModel: WubaActionItemModel? = null
        set(value) {
            // A null model only clears the field; icon, title and badge on screen stay as they
            // were.
            if (value != null) {
                // Type is applied first so that setTitleColor below sees the new type; item type 3
                // maps to button type 2, and unknown values keep the current type.
                when (value.itemType) {
                    // 图标+文字
                    0 -> setButtonType(3)
                    // 仅图标
                    1 -> setButtonType(1)
                    // 仅文字
                    3 -> setButtonType(2)
                    else -> {
                    }
                }
                value.itemData?.run {
                    title?.apply {
                        setTitle(this)
                    }
                    // For an icon-and-title item the parsed color is ignored, because
                    // setTitleColor applies a color only to type 2.
                    titleColor?.apply {
                        this.toColorInt()?.apply {
                            setTitleColor(this)
                        }
                    }
                    // A local drawable name takes priority over imageUrl.
                    if (!imageLocal.isNullOrEmpty()) {
                        imageLocal?.apply {
                            setIconDrawable(context.getDrawableByName(this))
                        }
                    } else {
                        imageUrl?.apply {
                            if (!this.isNullOrEmpty()) {
                                // In this branch imageLocal is null or empty, so getDrawableByName
                                // returns null and updateIcon shows wb_ui_default_image as the
                                // placeholder.
                                setImage(imageUrl!!, context.getDrawableByName(imageLocal))
                            }
                        }
                    }
                    // These badge settings reach the screen only if getBadgeView has already
                    // inflated the badge; otherwise badgeView is null and they are skipped.
                    if (badgeType != 0) {
                        badgeView?.visibility = VISIBLE
                        badgeView?.setBadgeType(badgeType)
                    } else {
                        badgeView?.visibility = GONE
                    }
                    badgeText?.apply {
                        badgeView?.setText(this)
                    }
                    badgeTextColor?.apply {
                        this.toColorInt()?.apply {
                            badgeView?.setTextColor(this)
                        }
                    }
                    badgeBgColor?.apply {
                        this.toColorInt()?.apply {
                            badgeView?.setBgColor(this)
                        }
                    }
                }
            }
            // Assigned after the calls above, so observers notified during those calls still read
            // the previous model here.
            field = value
        }
    private var trackerClickListener: OnClickListener? = null

    /**
     * Runs after the fields above are initialized; at this point title is null, so updateTitle
     * shows empty text and no icon.
     */
    init {
        init()
    }

    /**
     * Inflation has to come first, because applyDefaults and updateTitle work on the child views
     * it finds.
     */
    private fun init() {
        inflateViews()
        applyDefaults()
        updateTitle()
    }

    /**
     * 加载布局
     */
    private fun inflateViews() {
        LayoutInflater.from(context)
            .inflate(R.layout.wb_ui_action_button, this, true)
        iconView = findViewById(R.id.wb_ui_action_button_icon)
        titleView = findViewById(R.id.wb_ui_action_button_title)
        badgeStub = findViewById(R.id.wb_ui_action_button_badge)
        // Uses the View implementation directly so all clicks reach onClick; the override below
        // only stores the caller's listener.
        super.setOnClickListener(this)
    }

    /**
     * 设置默认的对齐方式和最小宽度
     */
    private fun applyDefaults() {
        gravity = Gravity.CENTER_VERTICAL
        // innerPadding falls back to this same dimension while the view has no measured width.
        minimumWidth = context.getDimenOffset(R.dimen.wb_ui_action_button_min_width)
    }

    private fun updateTitle() {
        updateIcon()
        titleView?.text = title
        titleColor?.let { titleView?.setTextColor(it) }
    }

    override fun setVisibility(visibility: Int) {
        // The comparison happens before the super call because this.visibility already holds the
        // new value afterwards; the observer is told only of real changes, including the ones
        // applyLayout makes.
        val hasChanged = visibility != this.visibility
        super.setVisibility(visibility)
        if (hasChanged) actionButtonObserver?.onVisibilityChanged(this)
    }

    override fun setOnClickListener(onClickListener: OnClickListener?) {
        clickListener = onClickListener
    }

    /**
     * 点击，先响应自定义点击，后响应打点的
     *
     * @param v 任意 View
     */
    override fun onClick(v: View?) {
        // The analytics agent sees the click before either listener runs.
        WmdaAgent.onViewClick(v)
        clickListener?.onClick(v)
        trackerClickListener?.onClick(v)
    }

    internal fun setTrackerClickListener(listener: OnClickListener?) {
        trackerClickListener = listener
    }

    internal fun setActionButtonObserver(observer: ActionButtonObserver?): Unit {
        actionButtonObserver = observer
    }

    /**
     * 是否存在Badge
     */
    fun hasBadge(): Boolean {
        // Stays true once the badge has been inflated, even if a model with badgeType 0 hides it
        // later.
        return badgeView != null
    }

    internal fun setBadgeViewObserver(observer: BadgeViewObserver?) {
        badgeViewObserver = observer
        // Forwards the observer only to a badge that already exists; getBadgeView later notifies
        // the stored observer through onButtonBadgeChanged.
        badgeView?.setBadgeViewObserver(observer)
    }

    /**
     * 计算按钮内部的边距
     */
    internal val innerPadding: Array<Int?>?
        get() {
            // Width and height read 0 before the first layout pass, so the dimension defaults
            // stand in for them.
            val actionButtonWidth: Int =
                if (width > 0) width else this.context.getDimenOffset(R.dimen.wb_ui_action_button_min_width)

            val actionButtonHeight: Int =
                if (height > 0) height else this.context.getDimenOffset(R.dimen.wb_ui_action_item_max_height)
            // The result is left, top, right and bottom padding; for example, width 120 and icon
            // size 48 give horizontal padding (120 - 48) / 2 = 36.
            return when (getButtonType()) {
                // 图标+文字
                3 -> {
                    val textHeight: Int =
                        titleView?.height.takeIf { (it ?: 0) != 0 } ?: let {
                            titleView?.measure(0, 0); titleView?.measuredHeight
                        } ?: 0
                    val icon: Int =
                        this.context.getDimenOffset(R.dimen.wb_ui_action_button_icon_size_without_image)
                    val dp2: Int = (actionButtonWidth - icon) / 2
                    // For example, height 100, icon 48 and text 20 give (100 - 48 - 20) / 2 = 16
                    // above and below.
                    val dp: Int = (actionButtonHeight - icon - textHeight) / 2
                    arrayOf(dp2, dp, dp2, dp)
                }

                // 仅图标
                1 -> {
                    val icon: Int =
                        this.context.getDimenOffset(R.dimen.wb_ui_action_button_icon_size_without_image)
                    val dp2: Int = (actionButtonWidth - icon) / 2
                    val dp: Int = (actionButtonHeight - icon) / 2
                    arrayOf(dp2, dp, dp2, dp)
                }

                // 仅文字
                2 -> {
                    val icon: Int =
                        this.context.getDimenOffset(R.dimen.wb_ui_action_button_icon_size_without_image)
                    // The title-only padding still subtracts the icon size dimension vertically
                    // and uses 0 horizontally.
                    val dp: Int = (actionButtonHeight - icon) / 2
                    arrayOf(0, dp, 0, dp)
                }

                else -> null
            }
        }

    /**
     * Inflates at most once; every call makes the badge visible and notifies the observer, even if
     * the badge already existed.
     */
    fun getBadgeView(): WubaBadgeView? {
        if (this.badgeView == null) this.badgeView = this.inflateBadge()
        this.badgeView?.visibility = VISIBLE
        this.badgeViewObserver?.onButtonBadgeChanged(badgeView, this)
        return this.badgeView
    }

    private fun inflateBadge(): WubaBadgeView? {
        return try {
            // A null stub, a stub already inflated or a layout that is not a WubaBadgeView throws
            // here; the exception is logged and null is returned.
            badgeStub?.inflate() as WubaBadgeView
        } catch (e: Exception) {
            LOGGER.e("wuba_ui", "WubaActionButton#generateBadgeView: ", e)
            null
        }
    }

    /**
     * 设置icon资源
     *
     * @param iconRes 资源Id
     * @return WubaActionButton
     */
    fun setIconRes(@DrawableRes iconRes: Int): WubaActionButton {
        this.iconDrawableId = iconRes
        // Clearing imageUrl makes any pending load's onLoaded fail the URL check, so it cannot
        // overwrite this icon.
        this.iconDrawable = context.getDrawableCompat(this.iconDrawableId!!)
        this.imageUrl = null
        // refresh runs before updateIcon, so the layout and the observer see the new state before
        // the icon is drawn.
        refresh()
        updateIcon()
        return this
    }

    /**
     * 设置icon图片
     *
     * @param drawable drawable
     * @return WubaActionButton
     */
    fun setIconDrawable(drawable: Drawable?): WubaActionButton {
        this.iconDrawable = drawable
        this.iconDrawableId = null
        this.imageUrl = null
        refresh()
        updateIcon()
        return this
    }

    /**
     * 设置带占位图的网络图片
     *
     * @param url      url
     * @param localDrawable 替补图资源Id
     * @return WubaActionButton
     */
    fun setImageUrlWithFallback(url: String, @DrawableRes localDrawable: Int): WubaActionButton {
        // The resource is resolved now and passed on as the placeholder shown while the URL loads.
        return setImage(url, context.getDrawableCompat(localDrawable))
    }

    /**
     * 设置带占位图的网络图片
     *
     * @param url      url
     * @param drawable 替补图
     * @return WubaActionButton
     */
    fun setImage(url: String, drawable: Drawable?): WubaActionButton {
        // Clearing iconDrawableId makes getIconDrawableId report no resource icon while a URL
        // image is shown.
        this.imageUrl = url
        this.iconDrawable = drawable
        this.iconDrawableId = null
        refresh()
        updateIcon()
        return this
    }

    private fun updateIcon() {
        // Applied even when null, which clears an older icon.
        iconView?.setImageDrawable(iconDrawable)
        if (imageUrl != null && imageUrl!!.isNotEmpty()) {
            // 若iconDrawable为空, 则给予占位图
            if (iconDrawable == null) iconView?.setImageResource(R.drawable.wb_ui_default_image)
            loadImage()
        }
    }

    /**
     * 加载图片
     */
    private fun loadImage() {
        // With no loader registered, the placeholder stays on screen.
        val url = imageUrl ?: return
        val loader = UiManager.getLoader() ?: return
        loader.load(
            context, url,
            object : ImageLoader2.Callback2 {
                override fun onLoaded(bitmap: Bitmap, loadedUrl: String) {
                    // Drops results for a URL that a later setter has replaced.
                    if (loadedUrl != imageUrl) return
                    val iconView = iconView ?: return
                    // The drawable is set through iconView's message queue, so it runs on the UI
                    // thread whatever thread the callback uses.
                    iconView.post(Runnable {
                        // A bitmap recycled before the posted task runs is skipped rather than
                        // drawn.
                        if (!bitmap.isRecycled) {
                            this@WubaActionButton.iconView?.let {
                                it.setImageDrawable(BitmapDrawable(context.resources, bitmap))
                            }
                        }
                    })
                }
            }
        )
    }

    /**
     * 设置文字
     *
     * @param title 资源Id
     * @return WubaActionButton
     */
    fun setTitleRes(@StringRes title: Int): WubaActionButton {
        return setTitle(context.getString4(title))
    }

    /**
     * 设置文字
     *
     * @param title 标题
     * @return WubaActionButton
     */
    fun setTitle(title: String): WubaActionButton {
        // refresh lets getButtonType infer type 2 or 3 once a title exists, unless an explicit
        // type is set.
        this.title = title
        titleView?.text = title
        refresh()
        return this
    }

    /**
     * 设置文字颜色(仅对只有文字的按钮有效)
     *
     * @param color 色值
     * @return WubaActionButton
     */
    fun setTitleColor(@ColorInt color: Int): WubaActionButton {
        // The type is checked when this is called, so a color set before the button resolves to
        // title-only is discarded, not kept for later.
        if (getButtonType() == 2) {
            titleColor = color
            titleView?.setTextColor(color)
        }
        return this
    }

    /**
     * 设置按钮的类型
     *
     * @param buttonType 按钮类型
     * @return WubaActionButton
     */
    fun setButtonType(buttonType: Int): WubaActionButton {
        // 局部变量记录是否变化过
        val hasChanged = this.buttonType == null || this.buttonType != buttonType
        this.buttonType = buttonType
        // Only a real change triggers a relayout; the icon is not redrawn here.
        if (hasChanged) refresh()
        return this
    }

    private fun refresh() {
        applyLayout()
        // Observers are notified after the layout has been applied.
        actionButtonObserver?.onStateChanged(this)
    }

    /**
     * 按类型刷新布局
     */
    private fun applyLayout() {
        // Each known type also makes this view visible, and an unresolved type hides it; both go
        // through setVisibility and so notify the observer on change.
        when (getButtonType()) {
            // 仅图标
            1 -> {
                visibility = VISIBLE
                iconView?.visibility = VISIBLE
                titleView?.visibility = GONE
            }

            // 图标+文字
            3 -> {
                visibility = VISIBLE
                iconView?.visibility = VISIBLE
                titleView?.visibility = VISIBLE
                titleView?.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    context.getDimen(R.dimen.wb_ui_action_item_icon_title_size)
                )
                // The cast assumes the inflated layout puts the title inside a RelativeLayout;
                // assigning layoutParams back makes the new margin take effect.
                titleView?.let {
                    (it.layoutParams as RelativeLayout.LayoutParams).apply {
                        topMargin = context.getDimenOffset(R.dimen.wb_ui_action_item_icon_title_spacing)
                        it.layoutParams = this
                    }
                }
            }

            // 仅文字
            2 -> {
                visibility = VISIBLE
                iconView?.visibility = GONE
                titleView?.visibility = VISIBLE
                titleView?.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    context.getDimen(R.dimen.wb_ui_action_item_title_size)
                )
                titleView?.let {
                    (it.layoutParams as RelativeLayout.LayoutParams).apply {
                        // Resets the icon-to-title spacing that type 3 may have set earlier.
                        topMargin = 0
                        it.layoutParams = this
                    }
                }
            }

            else -> {
                visibility = GONE
            }
        }
    }

    private fun getButtonType(): Int? {
        // An explicit type wins; for example, a drawable with an empty title and no type resolves
        // to 1.
        return buttonType ?: if (hasIcon() && hasTitle()) {
            3
        } else if (hasIcon()) {
            1
        } else if (hasTitle()) {
            2
        } else {
            null
        }
    }

    private fun hasIcon(): Boolean {
        // A non-empty URL counts as an icon even before its image has loaded.
        return iconDrawable != null || (imageUrl != null && imageUrl!!.isNotEmpty())
    }

    private fun hasTitle(): Boolean {
        return !(title == null || title!!.isEmpty())
    }

    /**
     * 按钮状态监听者
     */
    internal interface ActionButtonObserver {
        /**
         * Called from setVisibility, and only when the value actually changes.
         */
        fun onVisibilityChanged(actionButton: WubaActionButton)
        /**
         * Called from refresh after each layout update.
         */
        fun onStateChanged(actionButton: WubaActionButton)
    }

    internal fun getIconDrawableId(): Int? {
        return iconDrawableId
    }
}
