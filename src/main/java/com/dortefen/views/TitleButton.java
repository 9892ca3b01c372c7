/*
 * A Button that cuts any non-empty text it is given down to its first two or three characters
 * followed by "...".
 */
package com.dortefen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

public class TitleButton extends Button{
	/**
	 * When true, truncated text keeps 2 leading characters instead of 3.
	 */
	private boolean compact = false; //紧缩模式, 超过两个字符时显示"..."

	public TitleButton(Context context) {
		super(context);
	}

	public TitleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TitleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        if (text == null || "".equals(text)) {
            super.setText(text, type);
            return;
        }
        // Text is only cut when it is longer than truncateLen + 1: with 3, "abcd" stays whole and
        // "abcde" becomes "abc...". The concatenation produces a String, so any spans are dropped.
        int truncateLen = compact ? 2 : 3;
        if (text.length() > truncateLen + 1) {
            text = text.subSequence(0, truncateLen) + "...";  
        }
        super.setText(text, type);
    }
}
