/*
 * A TextView that shortens text by its length in GBK bytes, where ASCII takes one byte and Chinese
 * characters take two. setText measures the whole string and, when it is too long,
 * truncateToGbkBytes keeps a byte-limited prefix to which "..." is appended.
 */
package com.dortefen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dortefen.commons.log.LOGGER;

import java.io.UnsupportedEncodingException;

public class TitleTextView extends TextView {

    public TitleTextView(Context context) {
        super(context);
    }

    public TitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Null and empty input are both shown as the empty string.
        if (text == null || "".equals(text)) {
            super.setText("", type);
            return;
        }
        String mText = text.toString();
        try {
            // Text over 14 bytes is cut to at most 12 bytes plus "...": eight two-byte characters
            // (16 bytes) become six characters and "...".
            if(mText.getBytes("GBK").length > 14) { //超过14个字节则截取
                mText = truncateToGbkBytes(mText, 6) + "...";
            }
        } catch (UnsupportedEncodingException e) {
            // If GBK is unavailable, the text is shown without truncation.
            LOGGER.e("Exception", "", e);
        }
        super.setText(mText, type);
    }

    /**
     * Adds each char's GBK byte count and stops before the first char that would push the total
     * past maxLen * 2 bytes; with maxLen 6, "ab" followed by Chinese characters keeps "ab" and
     * five of them (12 bytes).
     */
    private String truncateToGbkBytes(String aContent, int maxLen) throws UnsupportedEncodingException {
        StringBuffer buffer = new StringBuffer();
        int len = 0;

        for (int i = 0; i < aContent.length(); i++) {
            String s = String.valueOf(aContent.charAt(i));
            len += s.getBytes("GBK").length;
            if (len > maxLen * 2) {
                break;
            }
            buffer.append(s);
        }
        return buffer.toString();
    }
}
