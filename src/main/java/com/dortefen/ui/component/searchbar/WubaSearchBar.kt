/*
 * Builds a search bar by inflating wuba_ui_search_bar_layout into this layout and driving its
 * search icon, text and voice icon. Construction reads six styled attributes into fields,
 * inflates, looks up the three child views, applies default padding, height and background, and
 * then pushes the stored values onto the views. The child lookups must therefore come before any
 * setter that touches a view. Public setters return the bar for chaining and can also be fed from
 * a WubaActionItemModel through searchBarModel. Remote icons are fetched through the loader from
 * UiManager, and the requested URL is kept in a field so that a late callback for an older URL is
 * dropped.
 */
package com.dortefen.ui.component.searchbar

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.InputFilter
import android.text.Spanned
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.dortefen.ui.R
import com.dortefen.ui.UiManager
import com.dortefen.ui.component.base.WubaRelativeLayout
import com.dortefen.ui.config.ImageLoader2
import com.dortefen.ui.model.WubaActionItemModel
import com.dortefen.ui.util.getColor
import com.dortefen.ui.util.getDimenOffset
import com.dortefen.ui.util.getDrawable
import com.dortefen.ui.util.getDrawableByName
import com.dortefen.ui.util.getString
import com.dortefen.ui.util.toColorInt
import kotlin.jvm.JvmStatic

/**
 * 搜索框
 */
class WubaSearchBar : WubaRelativeLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * The body runs after the property initializers below, so the values readAttributes assigns
     * are not overwritten by the field defaults.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        readAttributes(context, attrs, defStyleAttr)
    }

    private var searchImage: ImageView? = null
    private var voiceImage: ImageView? = null
    private var textView: TextView? = null
    /**
     * Matches DEFAULT_MAX_LENGTH and stays 18 when the maxLength attribute is absent.
     */
    private var maxLength: Int = 18
    private var hint: String? = null
    /**
     * Null leaves the text color from the layout in place, because applyStoredAttributes only
     * calls setHintColor when a value is set.
     */
    private var hintColor: Int? = null
    private var voiceVisible = true
    private var searchDrawable: Drawable? = null
    private var voiceDrawable: Drawable? = null
    private var searchImageUrl: String? = null
    private var voiceImageUrl: String? = null

    private fun readAttributes(context: Context, attrs: AttributeSet?, defStyle: Int) {
        val ids = intArrayOf(
                R.attr.wuba_ui_voice_imageSrc,
                R.attr.wuba_ui_voice_visible,
                R.attr.wuba_ui_search_bar_hint,
                R.attr.wuba_ui_search_bar_maxLength,
                R.attr.wuba_ui_search_bar_hintColor,
                R.attr.wuba_ui_search_imageSrc)
        val ta = context.obtainStyledAttributes(attrs, ids, defStyle, 0)
        val n = ta.indexCount
        for (i in 0 until n) {
            val attr = ta.getIndex(i)
            // getIndex returns positions in ids, not attribute resource ids. So 0 is the voice
            // image, 1 voice visibility, 2 hint, 3 max length, 4 hint color and 5 the search
            // image, and only attributes that have a value in the XML or style are visited.
            if (attr == 2) {
                hint = ta.getString(attr)
            } else if (attr == 4) {
                hintColor = ta.getColor(attr, getColor(context, R.color.wuba_ui_subhead_color))
            } else if (attr == 3) {
                maxLength = ta.getInteger(attr, DEFAULT_MAX_LENGTH)
            } else if (attr == 1) {
                voiceVisible = ta.getBoolean(attr, true)
            } else if (attr == 5) {
                searchDrawable = ta.getDrawable(attr)
            } else if (attr == 0) {
                voiceDrawable = ta.getDrawable(attr)
            }
        }
        // The array is recycled before inflation, and every value needed later has already been
        // copied into fields.
        ta.recycle()
        LayoutInflater.from(context).inflate(R.layout.wuba_ui_search_bar_layout, this, true)
        findViews()
        applyDefaultStyle()
        // The views must be found before the stored values are applied, or every setter would hit
        // a null view and do nothing.
        applyStoredAttributes()
    }

    private fun findViews() {
        searchImage = findViewById(R.id.img_search_bar_search)
        textView = findViewById(R.id.tv_search_bar_text)
        voiceImage = findViewById(R.id.img_search_bar_voice)
    }

    private fun applyDefaultStyle() {
        val hPadding = getDimenOffset(context, R.dimen.wuba_ui_searchbar_padding_default)
        // Replaces the horizontal padding with the default while keeping the top and bottom
        // padding from XML; the background call likewise replaces any background set in XML.
        setPadding(hPadding, paddingTop, hPadding, paddingBottom)
        minimumHeight = getDimenOffset(context, R.dimen.wuba_ui_searchbar_min_height)
        setBackgroundResource(R.drawable.wuba_ui_drawable_search_bar_bg_default)
    }

    private fun applyStoredAttributes() {
        // Passing false skips the unchanged-value shortcut, so the length filter is installed even
        // when maxLength is still the default.
        updateMaxLength(maxLength, false)
        hint?.let { setHint(it) }
        hintColor?.let { setHintColor(it) }
        setVoiceVisible(voiceVisible)
        searchDrawable?.let { setSearchDrawable(it) }
        voiceDrawable?.let { setVoiceDrawable(it) }
    }

    fun setMaxLength(maxLength: Int): WubaSearchBar {
        updateMaxLength(maxLength, true)
        return this
    }

    private fun updateMaxLength(maxLength: Int, doSetHint: Boolean) {
        // Public calls with the current length return early, because the filter is already
        // installed from construction.
        if (doSetHint && this.maxLength == maxLength) {
            return
        }
        this.maxLength = maxLength
        textView?.filters = arrayOf<InputFilter>(MaxLengthFilter(maxLength))
        // Re-setting the text runs it through the new filter, so an existing text longer than the
        // limit is cut; a null hint becomes an empty text.
        setHint(hint ?: "")
    }

    fun setHintRes(@StringRes resId: Int): WubaSearchBar {
        this.hint = getString(context, resId)
        // The hint is shown as the TextView's text, not as its Android hint, so it passes through
        // the length filter.
        textView?.text = this.hint
        return this
    }

    fun setHint(hint: String?): WubaSearchBar {
        this.hint = hint
        textView?.text = this.hint
        return this
    }

    fun setHintColor(@ColorInt color: Int): WubaSearchBar {
        this.hintColor = color
        textView?.setTextColor(color)
        return this
    }

    fun setVoiceVisible(visible: Boolean): WubaSearchBar {
        voiceImage?.visibility = if (visible) View.VISIBLE else View.GONE
        return this
    }

    fun setSearchImageRes(@DrawableRes searchImgRes: Int): WubaSearchBar {
        return setSearchDrawable(getDrawable(context, searchImgRes))
    }

    fun setSearchDrawable(drawable: Drawable?): WubaSearchBar {
        searchDrawable = drawable
        searchImage?.setImageDrawable(searchDrawable)
        return this
    }

    fun loadSearchImage(imageUrl: String, @DrawableRes defaultResId: Int): WubaSearchBar {
        return loadSearchImage(imageUrl, getDrawable(context, defaultResId))
    }

    fun loadSearchImage(imageUrl: String, placeHolder: Drawable?): WubaSearchBar {
        // The URL is stored before loading so that the callback can compare against it and ignore
        // results from an earlier request.
        searchImageUrl = imageUrl
        if (placeHolder != null) {
            searchImage?.setImageDrawable(placeHolder)
        } else {
            // Without a placeholder, the default_place_holder image is shown while the load is
            // pending.
            searchImage?.setImageResource(R.drawable.default_place_holder)
        }
        loadImage(SEARCH_IMAGE_TYPE)
        return this
    }

    fun setVoiceImageRes(@DrawableRes voiceResId: Int): WubaSearchBar {
        voiceImage?.setImageResource(voiceResId)
        return this
    }

    fun setVoiceDrawable(drawable: Drawable?): WubaSearchBar {
        voiceImage?.setImageDrawable(drawable)
        return this
    }

    fun loadVoiceImage(imageUrl: String, @DrawableRes defaultResId: Int): WubaSearchBar {
        return loadVoiceImage(imageUrl, getDrawable(context, defaultResId))
    }

    fun loadVoiceImage(imageUrl: String, placeHolder: Drawable?): WubaSearchBar {
        voiceImageUrl = imageUrl
        if (placeHolder != null) {
            voiceImage?.setImageDrawable(placeHolder)
        } else {
            voiceImage?.setImageResource(R.drawable.default_place_holder)
        }
        loadImage(VOICE_IMAGE_TYPE)
        return this
    }

    private fun loadImage(imageType: Int) {
        // Any type other than SEARCH_IMAGE_TYPE reads the voice URL.
        val imageUrl = if (imageType == SEARCH_IMAGE_TYPE) searchImageUrl else voiceImageUrl

        if (imageUrl == null) {
            return
        }

        // If UiManager returns no loader, the placeholder stays and nothing else happens.
        UiManager.getLoader()?.load(context, imageUrl, object : ImageLoader2.Callback2 {
            override fun onLoaded(bitmap: Bitmap, imageUri: String) {
                // A callback whose URI no longer matches the stored URL belongs to a superseded
                // request and is ignored. For example, with loadSearchImage(a) followed by
                // loadSearchImage(b), a result for a that finishes last is dropped.
                if (imageType == SEARCH_IMAGE_TYPE && imageUri != searchImageUrl) {
                    return
                } else if (imageType == VOICE_IMAGE_TYPE && imageUri != voiceImageUrl) {
                    return
                }
                val imageView = if (imageType == SEARCH_IMAGE_TYPE) searchImage else voiceImage
                // post hands the work to the view's message queue, so the drawable is set on the
                // UI thread even when the loader calls back on another thread; a bitmap recycled
                // in the meantime is skipped.
                imageView?.post {
                    if (!bitmap.isRecycled) {
                        imageView.setImageDrawable(BitmapDrawable(context.resources, bitmap))
                    }
                }
            }
        })
    }

    private fun bindSearchImage(searchImgUrl: String?, searchImgRes: String?) {
        // A non-empty URL takes priority, and the named local drawable only serves as its
        // placeholder. With no URL the local name is shown directly, and with neither the current
        // icon is kept.
        if (searchImgUrl != null && searchImgUrl.isNotEmpty()) {
            loadSearchImage(searchImgUrl, getDrawableByName(context, searchImgRes))
        } else if (searchImgRes != null && searchImgRes.isNotEmpty()) {
            setSearchDrawable(getDrawableByName(context, searchImgRes))
        }
    }

    private fun bindVoiceImage(voiceImgUrl: String?, voiceImgRes: String?) {
        if (voiceImgUrl != null && voiceImgUrl.isNotEmpty()) {
            loadVoiceImage(voiceImgUrl, getDrawableByName(context, voiceImgRes))
        } else if (voiceImgRes != null && voiceImgRes.isNotEmpty()) {
            setVoiceDrawable(getDrawableByName(context, voiceImgRes))
        }
    }

    private class MaxLengthFilter(private val max: Int) : InputFilter {
        override fun filter(
            source: CharSequence, start: Int, end: Int,
            dest: Spanned, dstart: Int, dend: Int
        ): CharSequence? {
            // keep is the room left once the replaced range is removed; with max 18, 15 characters
            // present and nothing selected, keep is 3.
            var keep = max - (dest.length - (dend - dstart))
            // An empty string rejects the whole input when no room is left, while null accepts the
            // input unchanged when it fits.
            if (keep <= 0) {
                return ""
            } else if (keep >= end - start) {
                return null  // 保持原样
            } else {
                // keep becomes an end index into source, and the last kept character sits at keep
                // - 2 because one slot goes to the ellipsis.
                keep += start
                // If that character is a high surrogate, its low half would be cut off, so the
                // whole pair is dropped. Pasting five plain characters in the example keeps
                // source[start] and source[start + 1] plus the ellipsis, exactly 3 characters.
                if (keep - 2 >= start && Character.isHighSurrogate(source[keep - 2])) --keep
                // 截断时为省略号留出一个字符的位置
                return if (keep == start) {
                    ""
                } else source.subSequence(start, keep - 1).toString() + "…"
            }
        }
    }

    companion object {
        private const val DEFAULT_MAX_LENGTH: Int = 18
        private const val SEARCH_IMAGE_TYPE: Int = 1
        private const val VOICE_IMAGE_TYPE: Int = 2

        @JvmStatic
        fun create(context: Context, hint: String): WubaSearchBar {
            return create(context, hint, DEFAULT_MAX_LENGTH)
        }

        @JvmStatic
        fun create(context: Context, hint: String, maxLength: Int): WubaSearchBar {
            return create(context, hint, maxLength, true)
        }

        @JvmStatic
        fun create(
            context: Context, hint: String?, maxLength: Int,
            visible: Boolean
        ): WubaSearchBar {
            // Construction already installs the default filter, so setMaxLength only refilters
            // when maxLength differs from 18; a null hint leaves the text from construction.
            val searchBar = WubaSearchBar(context)
            hint?.let { searchBar.setHint(it) }
            searchBar.setMaxLength(maxLength)
            searchBar.setVoiceVisible(visible)
            return searchBar
        }
    }

    var searchBarModel: WubaActionItemModel? = null
        set(value) {
            // Only a model with itemData updates the views, but the property stores the model
            // either way. A null placeHolder clears the text, a missing or unparsable color keeps
            // the current one, and any showVoice other than 1 hides the voice icon.
            value?.itemData?.let {
                setHint(it.placeHolder)
                it.placeHolderColor?.let { colorString ->
                    toColorInt(colorString)?.let { color -> setHintColor(color) }
                }
                bindSearchImage(it.imageUrlSearch, it.imageLocalSearch)
                bindVoiceImage(it.imageUrlVoice, it.imageLocalVoice)
                setVoiceVisible(it.showVoice == 1)
            }
            field = value
        }
}
