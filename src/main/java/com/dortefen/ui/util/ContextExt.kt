/*
 * Provides Context extensions for reading dimensions, strings, colors and drawables from
 * resources, looking up drawables by name, parsing color strings, building three-state color lists
 * and reading the window size, plus plain-argument wrappers that delegate to them. The lookup by
 * name and the color parser catch exceptions, log them under the "wuba_ui" tag and return null.
 */
package com.dortefen.ui.util

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.view.WindowManager
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.dortefen.commons.log.LOGGER

fun Context.getDimen(@DimenRes resId: Int): Float = resources.getDimension(resId)

/**
 * getDimensionPixelOffset truncates the pixel value to an int, whereas getDimen returns the exact
 * float.
 */
fun Context.getDimenOffset(@DimenRes resId: Int): Int = resources.getDimensionPixelOffset(resId)

fun Context.getString4(@StringRes resId: Int): String = resources.getString(resId)

@ColorInt
fun Context.getColorCompat(@ColorRes colorId: Int) : Int {
    return ContextCompat.getColor(this, colorId)
}

fun Context.getDrawableCompat(@DrawableRes resId: Int): Drawable? = ContextCompat.getDrawable(
    this,
    resId
)

/**
 * 通过资源名称获取Drawable对象
 *
 *
 * 如果资源名称非法则返回null
 *
 * @param drawable 资源名称
 * @return 获取到的Drawable的，也可能null
 */
fun Context.getDrawableByName(drawable: String?): Drawable? {
    // A null or empty name returns null without a lookup or log entry.
    if (drawable == null || drawable.length == 0) {
        return null
    }
    return try {
        // An unknown name gives identifier 0, and loading resource 0 throws, which the catch turns
        // into a logged null.
        getDrawableCompat(resources.getIdentifier(drawable, "drawable", this.packageName))
    } catch (e: Exception) {
        LOGGER.e(
            "wuba_ui",
            "UIUtils#drawable: ", e
        )
        null
    }
}

@ColorInt
fun String?.toColorInt(): Int? {
    // Null or empty input returns null without logging.
    val value = this?.takeIf { it.isNotEmpty() } ?: return null
    return try {
        // "0x" is replaced case-insensitively, so "0xFF0000" becomes "#FF0000"; text that
        // parseColor rejects throws, and the catch returns null.
        Color.parseColor(value.replace("0x", "#", true))
    } catch (e: Exception) {
        LOGGER.e("wuba_ui", "UIUtils#String.toColorInt: ", e)
        null
    }
}

fun createColorStateListFromRes(
    context: Context?,
    @ColorRes normalColor: Int?, @ColorRes pressedColor: Int?,
    @ColorRes disabledColor: Int?,
): ColorStateList? {
    if (context == null) {
        return null
    }
    // A null resource id becomes color 0, which is fully transparent.
    return createColorStateListFromColors(
        context,
        normalColor?.let { context.getColorCompat(it) } ?: 0,
        pressedColor?.let { context.getColorCompat(it) } ?: 0,
        disabledColor?.let { context.getColorCompat(it) } ?: 0,
    )
}

fun createColorStateListFromColors(
    context: Context?,
    @ColorInt normalColor: Int,
    @ColorInt pressedColor: Int,
    @ColorInt disabledColor: Int,
): ColorStateList? {
    if (context == null) {
        return null
    }
    // A ColorStateList picks the first entry whose states match, so disabled comes first,
    // enabled-and-pressed second, and the empty set last as the normal fallback; moving the empty
    // set up would hide the others.
    return ColorStateList(
        arrayOf(
            intArrayOf(-android.R.attr.state_enabled),
            intArrayOf(android.R.attr.state_enabled, android.R.attr.state_pressed),
            intArrayOf()
        ),
        intArrayOf(
            disabledColor,
            pressedColor,
            normalColor
        )
    )
}

/**
 * 获取窗口显示大小
 *
 * @return Point
 */
fun Context.getWindowSize(): Point {
    val point = Point()
    // Fills point with the default display's size in pixels.
    val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
    windowManager.defaultDisplay.getSize(point)
    return point
}

// Plain-argument forms of the helpers above, as the components call them: getDimenOffset(context, id).
@JvmName("dimenOf")
fun getDimen(context: Context, @DimenRes resId: Int): Float = context.getDimen(resId)

@JvmName("dimenOffsetOf")
fun getDimenOffset(context: Context, @DimenRes resId: Int): Int = context.getDimenOffset(resId)

@JvmName("string4Of")
fun getString4(context: Context, @StringRes resId: Int): String = context.getString4(resId)

/**
 * No name clash arises here, since the extension it calls is named getString4.
 */
fun getString(context: Context, @StringRes resId: Int): String = context.getString4(resId)

@ColorInt
fun getColor(context: Context, @ColorRes colorId: Int): Int = context.getColorCompat(colorId)

fun getDrawable(context: Context, @DrawableRes resId: Int): Drawable? = context.getDrawableCompat(resId)

@JvmName("drawableByNameOf")
fun getDrawableByName(context: Context, drawable: String?): Drawable? = context.getDrawableByName(drawable)

@ColorInt
@JvmName("colorIntOf")
fun toColorInt(value: String?): Int? = value.toColorInt()

@JvmName("windowSizeOf")
fun getWindowSize(context: Context): Point = context.getWindowSize()

@JvmName("colorStateListFromResOf")
fun Context.createColorStateListFromRes(
    @ColorRes normalColor: Int?, @ColorRes pressedColor: Int?, @ColorRes disabledColor: Int?,
): ColorStateList? = createColorStateListFromRes(this, normalColor, pressedColor, disabledColor)
