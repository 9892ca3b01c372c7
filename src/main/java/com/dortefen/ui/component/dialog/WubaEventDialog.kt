/*
 * Shows a centered image dialog with a close button and a tappable area around the image. The
 * dialog size comes from computeDialogSize and is kept in dialogSize, which both the image layout
 * and the window attributes use. The image can come from a Drawable, a URL or both: the Drawable
 * shows first, and a bitmap loaded from the URL replaces it. Taps on the image and the close
 * button go to the EventDialogListener, which can stop the dialog from closing.
 */
package com.dortefen.ui.component.dialog

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import com.dortefen.ui.R
import com.dortefen.ui.UiManager
import com.dortefen.ui.config.ImageLoader2
import com.dortefen.wmda.autobury.WmdaAgent

/**
 * 事件弹框
 */
class WubaEventDialog(context: Context) : WubaBaseDialog(context), View.OnClickListener {
    /**
     * onImageClick runs on each image tap; if interceptCloseClick returns true, a close button tap
     * leaves the dialog open.
     */
    interface EventDialogListener {
        fun onImageClick()
        fun interceptCloseClick(): Boolean
    }

    companion object {
        /**
         * 整体宽高比
         */
        private const val ASPECT_RATIO = 0.62236285f

        /**
         * 图片宽高比
         */
        private const val IMAGE_ASPECT_RATIO = 236f / 336f
    }

    private var cancelArea: LinearLayout? = null
    private var imageView: ImageView? = null
    private var imageDrawable: Drawable? = null
    private var imageUrl: String? = null
    private var mCloseView: ImageView? = null
    private var listener: EventDialogListener? = null

    /**
     * Worked out once, by whichever of bindViews or configureWindow needs it first, and then
     * reused by both.
     */
    private var dialogSize: Point? = null

    override fun createContentView(): View {
        val rootView = LayoutInflater.from(context)
            .inflate(R.layout.wdt_component_dialog_event_layout, null)
        bindViews(rootView)
        return rootView
    }

    private fun bindViews(rootView: View) {
        cancelArea = rootView.findViewById<LinearLayout>(R.id.wuba_dialog_cancel_area)
        cancelArea?.setOnClickListener(this)

        imageView = rootView.findViewById<ImageView>(R.id.wuba_dialog_image)
        imageView?.setOnClickListener(this)

        // The image is as wide as the dialog, and its height follows IMAGE_ASPECT_RATIO: a width
        // of 864 gives 864 / (236/336) ≈ 1230 px.
        val bitmapWidth = (dialogSize ?: computeDialogSize()).x
        val bitmapHeight = (bitmapWidth / IMAGE_ASPECT_RATIO).toInt()
        imageView?.layoutParams = LinearLayout.LayoutParams(bitmapWidth, bitmapHeight)

        mCloseView = rootView.findViewById<ImageView>(R.id.wuba_button_cancel)
        mCloseView?.setOnClickListener(this)

        // Shows any drawable or URL stored before this point, since imageView was null until now
        // and the earlier calls could not reach it.
        updateImage()
    }

    override fun configureWindow() {
        window?.setGravity(Gravity.CENTER)
        if (window != null) {
            val layoutParams: WindowManager.LayoutParams? = window?.getAttributes()
            // Only the width is fixed; the height wraps the inflated content.
            layoutParams?.width = (dialogSize ?: computeDialogSize()).x
            layoutParams?.height = WindowManager.LayoutParams.WRAP_CONTENT
            window?.setAttributes(layoutParams)
        }
       window?.setWindowAnimations(R.style.wdt_ui_component_dialog_anim_style_center);
    }

    /**
     * Takes 80% of the screen width and derives the height from ASPECT_RATIO. If that height is
     * taller than the screen, the height is capped at the screen height and the width is
     * recomputed from it. A 1080x2340 screen gives 864x1388; on a 1080x1200 screen, 1388 is too
     * tall, so the result is 746x1200.
     */
    private fun computeDialogSize(): Point {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val screenSize = Point()
        display.getSize(screenSize)
        val screenWidth = screenSize.x
        val screenHeight = screenSize.y
        var dialogWidth = screenWidth * 0.8f
        var dialogHeight = dialogWidth / ASPECT_RATIO
        if (dialogHeight > screenHeight) {
            dialogHeight = screenHeight.toFloat()
            dialogWidth = dialogHeight * ASPECT_RATIO
        }
        val result = Point(dialogWidth.toInt(), dialogHeight.toInt())
        dialogSize = result
        return result
    }

    override fun onClick(v: View?) {
        WmdaAgent.onViewClick(v)
        when (v?.id) {
            R.id.wuba_dialog_cancel_area -> {
                // A tap outside the image cancels only when the dialog is showing and both
                // mCancelable and mCanceledOnTouchOutside are set.
                if (isShowing && mCancelable && mCanceledOnTouchOutside) {
                    cancel()
                }
            }
            R.id.wuba_dialog_image -> {
                listener?.onImageClick()
            }
            R.id.wuba_button_cancel -> {
                val interceptCloseClick = listener?.interceptCloseClick()
                // A null listener counts as not intercepting, so the dialog is dismissed.
                if (interceptCloseClick?:false) return
                dismiss()
            }
        }
    }

    /**
     * 设置事件弹框监听器
     */
    fun setEventListener(listener: EventDialogListener?) {
        this.listener = listener
    }

    /**
     * 设置 Drawable
     *
     * @param drawable 要显示的 Drawable
     */
    fun setImageDrawable(drawable: Drawable) {
        // Only stores the drawable; it appears on the next updateImage call, which comes from
        // bindViews or setImageUrl.
        this.imageDrawable = drawable
    }

    /**
     * 设置网络图片链接
     *
     * @param imageUrl 网络图片链接
     */
    fun setImageUrl(imageUrl: String) {
        this.imageUrl = imageUrl
        updateImage()
    }

    private fun updateImage() {
        showImageDrawable()
        loadImage()
    }

    private fun showImageDrawable() {
        if (imageDrawable != null) {
            imageView?.setBackground(null)
            imageView?.setImageDrawable(imageDrawable)
        }
    }

    private fun loadImage() {
        val currentUrl = imageUrl
        currentUrl?.also {
            // If UiManager returns no loader, nothing is loaded and any stored drawable stays in
            // place.
            UiManager.getLoader()?.load(context, currentUrl, object : ImageLoader2.Callback2 {
                override fun onLoaded(resource: Bitmap, imageUrl: String) {
                    // A recycled bitmap is ignored; otherwise it replaces imageDrawable and is
                    // shown at once.
                    if (!resource.isRecycled) {
                        imageDrawable = BitmapDrawable(context.resources, resource)
                        showImageDrawable()
                    }
                }
            })
        }
    }
}
