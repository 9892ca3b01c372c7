package com.dortefen.ui.component.dialog

import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * 显示选项卡的选项
 *
 * 属性：
 * 1. 标签 {@link #tag}
 * 2. 图标 {@link #iconDrawable}
 * 3. 图标链接 {@link #iconUrl}
 * 4. 标题 {@link #title}
 * 5. 副标题 {@link #subtitle}
 */
public class DialogOption {
    /**
     * 选项标签
     */
    public var tag: String? = null

    /**
     * 选项图标的资源 ID
     */
    @DrawableRes
    public var iconRes: Int = -1

    /**
     * 选项图标（Drawable）
     */
    public var iconDrawable: Drawable? = null

    /**
     * 选项图标链接
     */
    public var iconUrl: String? = null

    /**
     * 选项标题的资源 ID
     */
    @StringRes
    public var titleRes: Int = -1

    /**
     * 选项标题（CharSequence）
     */
    public var title: CharSequence? = null

    /**
     * 选项副标题的资源 ID
     */
    @StringRes
    public var subtitleRes: Int = -1

    /**
     * 选项副标题（CharSequence）
     */
    public var subtitle: CharSequence? = null

    /**
     * 设置选项的标签
     */
    public fun withTag(tag: String): DialogOption {
        // Setters return this for chaining.
        this.tag = tag
        return this
    }

    /**
     * 设置选项图标（drawable id）
     *
     * @param iconRes 图标资源
     */
    public fun withIconRes(@DrawableRes iconRes: Int): DialogOption {
        // iconRes stays -1 until set. This does not clear iconDrawable or iconUrl, so several icon
        // sources can be held at once.
        this.iconRes = iconRes
        return this
    }

    /**
     * 设置选项图标（Drawable）
     *
     * @param icon 图标资源
     */
    public fun withIconDrawable(icon: Drawable?): DialogOption {
        this.iconDrawable = icon
        return this
    }

    /**
     * 设置选项图标（url + drawable id）
     *
     * @param url 图标 url
     * @param res 图标资源
     */
    public fun withIconUrlAndRes(url: String, @DrawableRes res: Int): DialogOption {
        // Both values are stored together. Any earlier iconDrawable is left untouched.
        iconUrl = url
        iconRes = res
        return this
    }

    /**
     * 设置选项图标（url + Drawable）
     *
     * @param url 图标 url
     * @param icon 图标资源
     */
    public fun withIconUrlAndDrawable(url: String, icon: Drawable?): DialogOption {
        // This overwrites iconDrawable even with null. iconRes keeps its previous value.
        iconUrl = url
        iconDrawable = icon
        return this
    }

    /**
     * 设置选项标题（string id）
     *
     * @param titleRes 选项文字
     */
    public fun withTitleRes(@StringRes titleRes: Int): DialogOption {
        // titleRes and title are independent, and neither setter clears the other. titleRes
        // defaults to -1.
        this.titleRes = titleRes
        return this
    }

    /**
     * 设置选项标题
     *
     * @param title 选项文字
     */
    public fun withTitle(title: CharSequence?): DialogOption {
        // Passing null clears a title set earlier.
        this.title = title
        return this
    }

    /**
     * 设置选项副标题（string id）
     *
     * @param subtitleRes 选项文字
     */
    public fun withSubtitleRes(@StringRes subtitleRes: Int): DialogOption {
        // subtitleRes and subtitle are independent, like the title pair. subtitleRes defaults to
        // -1.
        this.subtitleRes = subtitleRes
        return this
    }

    /**
     * 设置选项副标题
     *
     * @param subtitle 选项副标题文字
     */
    public fun withSubtitle(subtitle: CharSequence?): DialogOption {
        // Passing null clears a subtitle set earlier.
        this.subtitle = subtitle
        return this
    }
}
