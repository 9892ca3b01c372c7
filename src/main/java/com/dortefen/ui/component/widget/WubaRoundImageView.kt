/*
 * Draws an image clipped to a circle or a rounded rectangle, with an optional stroked border on
 * its outer edge. Each image setter turns the drawable into a bitmap and calls setup, which builds
 * a clamped BitmapShader and a center-crop matrix for the current view size; onDraw fills the
 * shape with that shader and then strokes the border. setup waits for init through the initialized
 * and pendingSetup flags, and onSizeChanged reruns it because the matrix depends on width and
 * height. Only CENTER_CROP scaling is accepted.
 */
package com.dortefen.ui.component.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.widget.ImageView

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView

import com.dortefen.ui.R
import com.dortefen.ui.util.getColor

import kotlin.math.min

class WubaRoundImageView : AppCompatImageView {

    private val mInnerRect = RectF()
    private val mViewRect = RectF()
    private val mShaderMatrix = Matrix()
    private val mBitmapPaint = Paint()
    private val mBorderPaint = Paint()
    private val mRectF = RectF()
    private val mDrawRect = RectF()
    private var mBorderColor = DEFAULT_BORDER_COLOR
    private var mBorderAlpha = DEFAULT_BORDER_ALPHA
    private var mBorderRadius = 0f
    /**
     * A new width reruns setup so the stroke width and the inset inner rect follow it; an equal
     * value is ignored.
     */
    var borderWidth = 0
        set(value) {
            if (value == field) {
                return
            }
            field = value
            setup()
        }
    private var mBitmap: Bitmap? = null
    private var mBitmapShader: BitmapShader? = null
    private var mBitmapHeight = 0
    private var mBitmapWidth = 0
    /**
     * When true the bitmap is mapped over the whole view rather than the rect inset by the border,
     * so the border covers part of the image.
     */
    var borderOverlay = false
        set(value) {
            if (value == field) {
                return
            }
            field = value
            setup()
        }
    private var innerRadius = 0f

    /**
     * Only the paint color changes here, so a redraw is enough and setup is not rerun.
     */
    var borderColor: Int
        get() = mBorderColor
        set(value) {
            if (value == mBorderColor) {
                return
            }
            mBorderColor = value
            mBorderPaint.color = mBorderColor
            invalidate()
        }

    private var mColorFilter: ColorFilter? = null

    /**
     * Stays false until init has set the scale type; a setup call before then only records
     * pendingSetup.
     */
    private var initialized = false

    private var pendingSetup = false

    private var mIsCircle = false

    private var cornerRadius = 0

    /**
     * The radius is used only when drawing rounded rectangles, so a circle view skips the redraw.
     */
    fun setCornerRadius(radius: Int) {
        if (cornerRadius == radius) {
            return
        }
        cornerRadius = radius
        if (!mIsCircle) {
            invalidate()
        }
    }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) :
            this(context, attrs, 0)

    /**
     * The two-argument constructor passes 0 here; this path reaches init through initAttributes,
     * while the one-argument constructor calls init directly.
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {

        initAttributes(context, attrs, defStyleAttr)
    }

    private fun initAttributes(context: Context, attrs: AttributeSet, defStyleAttr: Int) {
        val a = context.obtainStyledAttributes(
            attrs, intArrayOf(
                R.attr.ui_border_alpha,
                R.attr.ui_border_color,
                R.attr.ui_border_overlay,
                R.attr.ui_border_width,
                R.attr.ui_corner_radius,
                R.attr.ui_is_circle
            ), defStyleAttr, 0
        )

        // Indices refer to positions in the attribute array above
        var index = a.indexCount
        // getIndex returns a position in the requested array, so 0 to 5 mean alpha, color,
        // overlay, width, corner radius and circle, in that order.
        for (i in 0 until index) {
            val attr = a.getIndex(i)
            if (attr == 3) {
                // The property setter calls setup, which at this point only sets pendingSetup
                // because initialized is still false.
                borderWidth = a.getDimensionPixelSize(attr, DEFAULT_BORDER_WIDTH)
            } else if (attr == 1) {
                mBorderColor = a.getColor(attr, DEFAULT_BORDER_COLOR)
            } else if (attr == 2) {
                borderOverlay = a.getBoolean(attr, DEFAULT_BORDER_OVERLAY)
            } else if (attr == 0) {
                mBorderAlpha = a.getInteger(attr, DEFAULT_BORDER_ALPHA)
            } else if (attr == 5) {
                mIsCircle = a.getBoolean(attr, DEFAULT_IS_CIRCLE)
            } else if (attr == 4) {
                cornerRadius = a.getDimensionPixelOffset(attr, DEFAULT_CORNER_RADIUS)
            }
        }

        borderWidth = a.getDimensionPixelSize(3, DEFAULT_BORDER_WIDTH)
        mBorderColor = a.getColor(1, DEFAULT_BORDER_COLOR)
        borderOverlay = a.getBoolean(2, DEFAULT_BORDER_OVERLAY)
        mBorderAlpha = a.getInteger(0, DEFAULT_BORDER_ALPHA)
        a.recycle()

        init()
    }

    private fun init() {
        super.setScaleType(DEFAULT_SCALE_TYPE)
        initialized = true

        // Runs a setup that was requested before initialization finished
        if (pendingSetup) {
            setup()
            pendingSetup = false
        }
    }

    override fun getScaleType(): ScaleType {
        return DEFAULT_SCALE_TYPE
    }

    /**
     * Any other scale type throws, because updateShaderMatrix always does its own center crop;
     * setting CENTER_CROP again does nothing.
     */
    override fun setScaleType(scaleType: ScaleType) {
        if (scaleType == DEFAULT_SCALE_TYPE) {
            return
        } else {
            throw IllegalArgumentException(
                String.format(
                    "ScaleType %s not supported.", scaleType
                )
            )
        }
    }

    override fun setAdjustViewBounds(adjustViewBounds: Boolean) {
        if (adjustViewBounds) {
            throw IllegalArgumentException("adjustViewBounds not supported.")
        }
    }

    override fun onDraw(canvas: Canvas) {
        if (drawable == null) {
            return
        }
        var width = width
        var height = height
        if (width <= 0 || height <= 0) {
            return
        }
        val border = borderWidth
        // mRectF covers the whole view; drawImage and drawBorder both shrink it by half the border
        // width.
        mRectF[0f, 0f, width.toFloat()] = height.toFloat()
        drawImage(canvas, border)
        drawBorder(canvas, border)
    }

    private fun drawImage(canvas: Canvas, border: Int) {
        // Half the border puts the image edge on the centre line of the border stroke; a 100x100
        // circle with border 4 fills radius 50 - 2 = 48.
        val strokeWidth = border * 1.0f / 2f
        mBitmapPaint.colorFilter = mColorFilter
        if (mIsCircle) {
            canvas.drawCircle(
                mRectF.centerX(),
                mRectF.centerY(),
                min(mRectF.width() / 2f, mRectF.height() / 2f) - strokeWidth,
                mBitmapPaint
            )
        } else {
            mDrawRect.left = mRectF.left + strokeWidth
            mDrawRect.top = mRectF.top + strokeWidth
            mDrawRect.right = mRectF.right - strokeWidth
            mDrawRect.bottom = mRectF.bottom - strokeWidth
            canvas.drawRoundRect(
                mDrawRect,
                cornerRadius.toFloat(),
                cornerRadius.toFloat(),
                mBitmapPaint
            )
        }
    }

    private fun drawBorder(canvas: Canvas, border: Int) {
        if (border <= 0) {
            return
        }
        // The stroke is centred on a path inset by half its width, so it covers the outermost
        // pixels; for the same 100x100 circle with border 4 the path radius is 48 and the stroke
        // spans 46 to 50.
        val strokeWidth = border * 1.0f / 2f
        // Color and alpha are set on every draw because assigning a color also replaces the
        // paint's alpha with that color's own alpha.
        mBorderPaint.color = mBorderColor
        mBorderPaint.alpha = mBorderAlpha
        mBorderPaint.strokeWidth = border.toFloat()
        if (mIsCircle) {
            canvas.drawCircle(
                mRectF.centerX(),
                mRectF.centerY(),
                min(mRectF.width(), mRectF.height()) / 2f - strokeWidth,
                mBorderPaint
            )
        } else {
            mDrawRect.left = mRectF.left + strokeWidth
            mDrawRect.top = mRectF.top + strokeWidth
            mDrawRect.right = mRectF.right - strokeWidth
            mDrawRect.bottom = mRectF.bottom - strokeWidth
            canvas.drawRoundRect(
                mDrawRect,
                cornerRadius.toFloat(),
                cornerRadius.toFloat(),
                mBorderPaint
            )
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        setup()
    }

    fun setBorderColorResource(@ColorRes resourceId: Int) {
        borderColor = getColor(context, resourceId)
    }

    override fun setImageBitmap(bm: Bitmap) {
        super.setImageBitmap(bm)
        mBitmap = bm
        setup()
    }

    /**
     * A drawable that cannot be converted leaves mBitmap null, so setup returns early and the
     * previous shader stays on the paint.
     */
    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        mBitmap = toBitmap(drawable)
        setup()
    }

    override fun setImageResource(@DrawableRes resId: Int) {
        super.setImageResource(resId)
        mBitmap = toBitmap(drawable)
        setup()
    }

    override fun setImageURI(uri: Uri?) {
        super.setImageURI(uri)
        mBitmap = toBitmap(drawable)
        setup()
    }

    override fun setColorFilter(cf: ColorFilter) {
        if (cf === mColorFilter) {
            return
        }
        mColorFilter = cf
        mBitmapPaint.colorFilter = mColorFilter
        invalidate()
    }

    /**
     * A BitmapDrawable's bitmap is used as it is; other drawables are rendered into a new
     * ARGB_8888 bitmap, and running out of memory gives null.
     */
    private fun toBitmap(drawable: Drawable?): Bitmap? {
        if (drawable == null) {
            return null
        }
        var bitmap: Bitmap?
        if (drawable is BitmapDrawable) {
            bitmap = drawable.bitmap
        } else {
            try {
                bitmap = if (drawable is ColorDrawable) {
                    // A color has no intrinsic size; a 2x2 bitmap is enough for the clamped shader
                    // to fill any shape with it.
                    Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888)
                } else {
                    Bitmap.createBitmap(
                        drawable.intrinsicWidth,
                        drawable.intrinsicHeight,
                        Bitmap.Config.ARGB_8888
                    )
                }
                val canvas = Canvas(bitmap)
                drawable.setBounds(0, 0, canvas.width, canvas.height)
                drawable.draw(canvas)
            } catch (e: OutOfMemoryError) {
                bitmap = null
            } catch (e: IllegalArgumentException) {
                // A drawable without an intrinsic size yields no bitmap.
                bitmap = null
            }
        }
        return bitmap
    }

    /**
     * Rebuilds paints, shader and matrix from the current bitmap, border settings and view size,
     * so it has to run again after any of these change.
     */
    private fun setup() {
        if (!initialized) {
            pendingSetup = true
            return
        }
        if (mBitmap == null) {
            return
        }
        // CLAMP extends the edge pixels, so any area the scaled bitmap does not reach shows its
        // edge colours.
        mBitmapShader = BitmapShader(mBitmap!!, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        mBitmapPaint.isAntiAlias = true
        mBitmapPaint.shader = mBitmapShader
        mBorderPaint.style = Paint.Style.STROKE
        mBorderPaint.isAntiAlias = true
        mBorderPaint.color = mBorderColor
        mBorderPaint.alpha = mBorderAlpha
        mBorderPaint.strokeWidth = borderWidth.toFloat()
        mBitmapHeight = mBitmap!!.height
        mBitmapWidth = mBitmap!!.width
        // The size is zero before the first layout; onSizeChanged calls setup again once the real
        // size is known.
        mViewRect[0f, 0f, width.toFloat()] = height.toFloat()
        mBorderRadius = min((mViewRect.height() - borderWidth) / 2.0f,
            (mViewRect.width() - borderWidth) / 2.0f)

        mInnerRect.set(mViewRect)
        // Without overlay the image area is inset by the full border on each side: a 100x100 view
        // with border 10 gives an 80x80 inner rect from 10 to 90.
        if (!borderOverlay) {
            mInnerRect.inset(borderWidth.toFloat(), borderWidth.toFloat())
        }
        innerRadius = min(mInnerRect.height() / 2.0f, mInnerRect.width() / 2.0f)
        updateShaderMatrix()
        invalidate()
    }

    // Scales and centers the bitmap to cover the inner rect
    private fun updateShaderMatrix() {
        val scale: Float
        var dx = 0f
        var dy = 0f
        mShaderMatrix.set(null)
        // Cross-multiplied aspect test: true when the bitmap is relatively wider than the inner
        // rect, so height sets the scale and the extra width is centred by a negative dx. For a
        // 200x100 bitmap in an 80x80 rect, 16000 > 8000, so scale is 0.8, scaled width 160 and dx
        // -40.
        if (mBitmapWidth * mInnerRect.height() > mInnerRect.width() * mBitmapHeight) {
            scale = mInnerRect.height() / mBitmapHeight.toFloat()
            dx = (mInnerRect.width() - mBitmapWidth * scale) * 0.5f
        } else {
            scale = mInnerRect.width() / mBitmapWidth.toFloat()
            dy = (mInnerRect.height() - mBitmapHeight * scale) * 0.5f
        }
        mShaderMatrix.setScale(scale, scale)
        // Adding 0.5 and truncating with toInt rounds positive offsets to whole pixels (negative
        // ones move toward zero, so -40 becomes -39); adding left and top moves the image into the
        // inner rect.
        mShaderMatrix.postTranslate(
            (dx + 0.5f).toInt() + mInnerRect.left,
            (dy + 0.5f).toInt() + mInnerRect.top
        )
        mBitmapShader?.setLocalMatrix(mShaderMatrix)
    }

    companion object {
        private val DEFAULT_SCALE_TYPE = ImageView.ScaleType.CENTER_CROP
        private const val DEFAULT_BORDER_WIDTH = 0
        private const val DEFAULT_BORDER_COLOR = Color.WHITE
        private const val DEFAULT_BORDER_OVERLAY = false
        private const val DEFAULT_BORDER_ALPHA = 127
        private const val DEFAULT_IS_CIRCLE = false
        private const val DEFAULT_CORNER_RADIUS = 0
        private const val DEFAULT_STROKE_WIDTH = 2
    }
}
