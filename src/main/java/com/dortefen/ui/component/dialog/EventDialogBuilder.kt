/*
 * Collects an image source and a listener, and build then creates a new WubaEventDialog and passes
 * them on. build sets the drawable before the URL. A drawable given together with a URL therefore
 * shows first and acts as the placeholder until the URL image loads. Each build call makes a fresh
 * dialog from the same settings.
 */
package com.dortefen.ui.component.dialog

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import com.dortefen.ui.util.getDrawable

/**
 * 事件弹框的 Builder
 */
open class EventDialogBuilder(context: Context) : BaseDialogBuilder<EventDialogBuilder>(context) {
    private var dialog: WubaEventDialog? = null
    private var imageUrl: String? = null
    private var imageDrawable: Drawable? = null
    private var listener: WubaEventDialog.EventDialogListener? = null

    /**
     * 设置展示图片
     *
     * @param imageRes 展示图图片
     */
    fun withImageRes(@DrawableRes imageRes: Int): EventDialogBuilder {
        // The resource is turned into a Drawable now, using this builder's context, not when build
        // runs.
        imageDrawable = getDrawable(context, imageRes)
        return this
    }

    /**
     * 设置展示图片
     *
     * @param imageDrawable 展示图 drawable
     */
    fun withImageDrawable(imageDrawable: Drawable): EventDialogBuilder {
        this.imageDrawable = imageDrawable
        return this
    }

    /**
     * 设置图标链接
     *
     * @param imageUrl 展示图图片链接
     */
    fun withImageUrl(imageUrl: String): EventDialogBuilder {
        // Passing null also clears any drawable set earlier, so no placeholder shows until the URL
        // image loads.
        return setImage(imageUrl, null)
    }

    /**
     * 展示图图片链接 + 图片资源，图片资源作为链接图片的占位图
     *
     * @param imageUrl 展示图图片链接
     * @param imageRes 图标资源
     */
    public fun withImageUrlAndRes(imageUrl: String, @DrawableRes imageRes: Int): EventDialogBuilder {
        // The resource drawable becomes the placeholder shown until the image at imageUrl has
        // loaded.
        return setImage(imageUrl, getDrawable(context, imageRes))
    }

    /**
     * 设置展示图片（url 和 drawable）
     *
     * @param imageUrl 展示图图片链接
     * @param imageDrawable 图标 drawable
     */
    public fun setImage(imageUrl: String, imageDrawable: Drawable?): EventDialogBuilder {
        this.imageUrl = imageUrl
        this.imageDrawable = imageDrawable
        return this
    }

    /**
     * 事件弹框的点击事件回调
     *
     * @param listener 事件回调
     */
    public fun withListener(listener: WubaEventDialog.EventDialogListener?): EventDialogBuilder {
        this.listener = listener
        return this
    }

    /**
     * 创建 {@link WubaEventDialog} 对象。
     */
    public fun build(): WubaEventDialog {
        // Image fields that are still null are skipped, so the dialog keeps its own defaults for
        // them.
        val eventDialog = WubaEventDialog(context)
        imageDrawable?.also {
            eventDialog.setImageDrawable(it)
        }
        imageUrl?.also {
            eventDialog.setImageUrl(it)
        }
        eventDialog.setEventListener(listener)
        dialog = eventDialog
        return eventDialog
    }
}
