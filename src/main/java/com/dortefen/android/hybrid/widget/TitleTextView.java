/*
 * Title text view that shortens long titles before they are set. Length is measured in GBK bytes,
 * so a Chinese character counts twice and an ASCII character counts once. Every setText overload
 * that reaches setText(CharSequence, BufferType) passes through this check.
 */
package com.dortefen.android.hybrid.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dortefen.android.hybrid.HybridLog;

import java.io.UnsupportedEncodingException;

public class TitleTextView extends AppCompatTextView {
    public TitleTextView(Context context) {
        super(context);
    }

    public TitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 对标题字段进行处理，过长时截断并追加省略号
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        String content = "";
        // Null or empty input is stored as an empty string.
        if (text != null && !"".equals(text)) {
            content = text.toString();
            try {
                // The limit is 14 bytes. For example, seven Chinese characters (14 bytes) are kept
                // whole. Nine characters (18 bytes) become the first six plus "...". Fifteen ASCII
                // letters become the first twelve plus "...".
                if (content.getBytes("GBK").length > 14) {
                    content = truncate(content, 6) + "...";
                }
            } catch (UnsupportedEncodingException e) {
                // If GBK is unavailable, content still holds the full text and is set uncut.
                HybridLog.errorWithThrowable("Exception", "", e);
            }
        }
        super.setText(content, type);
    }

    private String truncate(String source, int num) throws UnsupportedEncodingException {
        StringBuffer buf = new StringBuffer();
        int length = 0;
        int count = 0;
        while (count < source.length()) {
            String word = String.valueOf(source.charAt(count));
            byte[] wordBytes = word.getBytes("GBK");
            length = length + wordBytes.length;
            // Stops before the first character that would push the total past 2*num bytes. Output
            // therefore never exceeds 12 bytes for num=6.
            if (length > (2 * num)) {
                break;
            } else {
                buf.append(word);
            }
            count++;
        }
        return buf.toString();
    }
}
