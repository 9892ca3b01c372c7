/*
 * A pull-to-refresh header for the SmartRefresh layout that shows a one-line loading tip naming
 * the host of a page URL. It inflates its layout into itself and keeps the text view for later
 * updates. showDomain parses a URL and puts the host into a string resource. The header stays
 * fixed behind the content while the content is pulled away. Every drag, release and state
 * callback is empty, so the text changes only when showDomain is called.
 */
package com.dortefen.hybrid.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.dortefen.commons.log.LOGGER;

import java.net.URL;

/**
 * Header view for refreshing
 */

public class DomainHeader extends FrameLayout implements RefreshHeader {

    private TextView domainText;
    
    public DomainHeader(@NonNull Context context) {
        super(context);
        init(context);
    }

    public DomainHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DomainHeader(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflating with this as root attaches the layout to the header, so the returned view is the
     * frame itself and the text lookup searches its new children. All three constructors end here,
     * so domainText is set before showDomain can run.
     */
    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View header = inflater.inflate(R.layout.layout_domain_refresh_header, this);
        domainText = header.findViewById(R.id.domain_text);
    }

    /**
     * Only a non-empty URL whose host is also non-empty changes the text. For example, a URL with
     * host a.b gives the loading tip with a.b filled in. Empty input, or a URL with no host,
     * leaves the previous text. A malformed URL makes the java.net.URL constructor throw; the
     * error is logged and the text is cleared.
     */
    public void showDomain(String url) {
        try {
            if (!TextUtils.isEmpty(url) && domainText != null) {
                URL requestUrl = new URL(url);
                String host = requestUrl.getHost();
                if (!TextUtils.isEmpty(host)) {
                    domainText.setText(String.format(getContext().getString(R.string.common_loading_tip),host));
                }
            }
        }catch (Exception e){
            LOGGER.e("DomainHeader","Url format error",e);
            domainText.setText("");
        }
    }

    @NonNull
    @Override
    public com.scwang.smartrefresh.layout.constant.SpinnerStyle getSpinnerStyle() {
        // FixedBehind keeps this header still while the content slides down to reveal it.
        return com.scwang.smartrefresh.layout.constant.SpinnerStyle.FixedBehind;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPrimaryColors(@ColorInt int... colors) {

    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(RefreshLayout layout, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int headerHeight, int extendHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {

    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int headerHeight) {

    }

    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {

    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        // The returned value is the delay the layout waits before collapsing the header after a
        // refresh ends; zero means it collapses at once.
        return 0;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }
}
