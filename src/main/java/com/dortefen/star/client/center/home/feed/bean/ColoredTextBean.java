package com.dortefen.star.client.center.home.feed.bean;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.List;

/**
 * A piece of text with its colour ("#rrggbb"); join puts pieces together into one coloured text.
 */
public class ColoredTextBean {
    public String text;
    public String color;

    public static CharSequence join(List<ColoredTextBean> pieces) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (pieces == null) {
            return builder;
        }
        for (ColoredTextBean piece : pieces) {
            if (piece == null || TextUtils.isEmpty(piece.text)) {
                continue;
            }
            int start = builder.length();
            builder.append(piece.text);
            if (!TextUtils.isEmpty(piece.color)) {
                try {
                    builder.setSpan(new ForegroundColorSpan(Color.parseColor(piece.color)), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (IllegalArgumentException ignore) {
                    // an unreadable colour leaves the piece in the text colour
                }
            }
        }
        return builder;
    }
}
