/*
 * Refresh header, using the FixedBehind spinner style, that shows which host the page came from.
 * The text view is inflated from a layout on construction; setUrl takes the URL's host and fills
 * it into a string resource, and every refresh callback is empty.
 */
package com.dortefen.android.hybrid.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.dortefen.android.hybrid.R;

import java.net.URL;

public class UrlHeaderView extends FrameLayout implements RefreshHeader {

    private TextView hintText;

    public UrlHeaderView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as root attaches the layout to the view, so findViewById on the
        // result finds the text view.
        View contentView = inflater.inflate(R.layout.hybrid_refresh_header_url, this);
        hintText = (TextView) contentView.findViewById(R.id
                .hybrid_refresh_header_url_text);
    }

    public void setUrl(String url) {
        try {
            // An empty URL, a missing text view or an empty host leaves the current text
            // unchanged; a URL without a host, such as a file URL, is one such case.
            if (!TextUtils.isEmpty(url)) {
                if(hintText != null) {
                    // java.net.URL throws MalformedURLException for an unknown protocol or bad
                    // syntax, which is caught below.
                    String host = new URL(url).getHost();
                    if (!TextUtils.isEmpty(host)) {
                        hintText.setText(String.format(getContext()
                                .getString(R.string.hybrid_refresh_header_url), host));
                    }
                }
            }
        } catch (Exception e) {
            // Any exception during parsing or formatting clears the hint.
            hintText.setText("");
        }
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.FixedBehind;
    }

    @Override
    public void setPrimaryColors(@ColorInt int... colors) {

    }

    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {

    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {

    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        return 0;
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(RefreshLayout layout, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int height, int maxDragHeight) {

    }
}
