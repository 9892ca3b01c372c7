package com.dortefen;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** What the screen tests share: finding the text a person sees on a screen. */
public final class Screens {
    private Screens() {
    }

    /** The shown text view under v that says this text, or null. */
    public static View shown(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = shown(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
