/*
 * Shows one live-room advert in one of two inflated containers. The plain container holds an image
 * and a truncated description. The icon container holds a two-line description that ends in an
 * inline advert icon. Views are bound once inflation finishes, then setupLiveAdvert picks the
 * container from the bean's type and fills it.
 */
package com.dortefen.live.widget

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.dortefen.commons.picture.fresco.widget.WubaDraweeView
import com.dortefen.live.R
import com.dortefen.live.model.LiveAdvertBean

class LiveAdvertLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        init(context)
    }

    private fun init(context: Context) {
        inflate(context, R.layout.live_advert_layout, this)
    }

    private var imageContainer: LinearLayout? = null
    private var imageView: WubaDraweeView? = null
    private var imageText: TextView? = null

    private var iconContainer: LinearLayout? = null
    private var iconView: WubaDraweeView? = null
    private var iconText: TextView? = null

    /**
     * Views are looked up only here. Until onFinishInflate runs, every view field is null and
     * setupLiveAdvert's safe calls skip them.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        bindViews()
    }

    private fun bindViews() {
        imageContainer = findViewById<LinearLayout>(R.id.layout_image)
        imageView = findViewById<WubaDraweeView>(R.id.iv_advert_image)
        imageText = findViewById(R.id.tv_advert_image)

        iconContainer = findViewById<LinearLayout>(R.id.layout_icon)
        iconView = findViewById(R.id.iv_advert_icon)
        iconText = findViewById(R.id.tv_advert_icon_desc)
    }

    /**
     * A type that matches neither constant, including null, leaves the views as they were. In both
     * branches an empty icon skips the image load, so the view keeps any image it already showed.
     */
    fun setupLiveAdvert(bean: LiveAdvertBean) {
        if (bean.type == LiveAdvertBean.TYPE_NO_IMAGE) {
            imageContainer?.visibility = View.VISIBLE
            iconContainer?.visibility = View.GONE
            if (!TextUtils.isEmpty(bean.icon)) {
                imageView?.setImageURL(bean.icon)
            }
            // Text longer than 13 characters is cut to 13 and ends with "...". A 20-character desc
            // shows 16 characters, and a null desc sets null text.
            val imageTextMsg = if (bean?.desc?.length ?: 0 > MAX_TEXT_LENGTH) {
                "${bean.desc?.substring(0, MAX_TEXT_LENGTH)}..."
            } else {
                bean.desc
            }
            imageText?.text = imageTextMsg
        } else if (bean.type == LiveAdvertBean.TYPE_IMAGE) {
            imageContainer?.visibility = View.GONE
            iconContainer?.visibility = View.VISIBLE
            if (!TextUtils.isEmpty(bean.icon)) {
                iconView?.setImageURL(bean.icon)
            }
            val descLength: Int = bean.desc?.length ?: 0
            val spannableStringBuilder = SpannableStringBuilder()
            // Seven characters or fewer stay on one line. Longer text becomes the first 7
            // characters, a line break, then characters 7 up to 13. A 20-character desc gives 7 +
            // newline + 6 + "...".
            if (descLength <= 7) {
                spannableStringBuilder.append(bean.desc ?: "")
            } else {
                spannableStringBuilder.append(bean.desc?.substring(0, 7))
                spannableStringBuilder.append("\n")
                val endIndex = Math.min(descLength, MAX_TEXT_LENGTH)
                spannableStringBuilder.append(bean.desc?.substring(7, endIndex))
                if (descLength > MAX_TEXT_LENGTH) {
                    spannableStringBuilder.append("...")
                }
            }
            // placeholder text replaced by the advert icon span
            spannableStringBuilder.append("<img>")
            val drawable = context.resources.getDrawable(R.drawable.live_live_advert_icon)
            // The ImageSpan draws the drawable at these bounds, so without them it has no size.
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            val imageSpan = ImageSpan(drawable, ImageSpan.ALIGN_BASELINE)
            // The span covers exactly the 5 characters of the "<img>" placeholder just appended,
            // so this offset must change together with that text.
            spannableStringBuilder.setSpan(imageSpan, spannableStringBuilder.length - 5,
                    spannableStringBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            iconText?.text = spannableStringBuilder
        }
    }

    companion object {
        private const val MAX_TEXT_LENGTH = 13
    }
}
