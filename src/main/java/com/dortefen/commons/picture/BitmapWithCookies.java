/*
 * Plain holder pairing a decoded bitmap with the cookie string from the response that delivered
 * it; both fields start null and are set independently.
 */
package com.dortefen.commons.picture;

import android.graphics.Bitmap;

/** A downloaded picture with the cookie its response set. */
public class BitmapWithCookies {
    private Bitmap bitmap;
    private String cookies;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getCookies() {
        return cookies;
    }

    public void setCookies(String cookies) {
        this.cookies = cookies;
    }
}
