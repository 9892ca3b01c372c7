/*
 * A WebView that catches exceptions from touch handling and from setting the over-scroll mode,
 * logging them instead of letting them propagate. It also forwards each scroll change to the
 * WebViewListener objects registered with addListener. A LoadUrl can be set and read back; the
 * view itself never uses it.
 */
package com.dortefen.android.web.webview.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.dortefen.android.web.logging.Logger;
import com.dortefen.android.web.webview.WebViewListener;

import java.util.ArrayList;
import java.util.List;

public class SweetWebView extends WebView{

    private static final String TAG = SweetWebView.class.getSimpleName();

    private List<WebViewListener> mListeners;

    private LoadUrl htmlUrl;

    public SweetWebView(Context context) {
        super(context);
        init();
    }

    public SweetWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SweetWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Every constructor calls this, so scrollbars are drawn over the page content instead of
        // taking layout space.
        setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
    }
    
    public void setHtmlUrl(LoadUrl htmlUrl) {
        this.htmlUrl = htmlUrl;
    }

    public LoadUrl getHtmlUrl() {
        return htmlUrl;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;

        try {
            handled = super.onTouchEvent(event);
        } catch (Exception e) {
            Logger.INSTANCE.e(TAG, "onTouchEvent : webcore setPriority exception", e);
            // A failed touch is reported as consumed, so the event is not offered to parent views.
            handled = true;
        }

        return handled;
    }

    @Override
    public void setOverScrollMode(int mode) {
        try {
            super.setOverScrollMode(mode);
        } catch (Exception e) {
            Logger.INSTANCE.e(TAG, "setOverScrollMode failed", e);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass runs first so the view's own scroll state is updated before listeners
        // receive the new (l, t) and old (oldl, oldt) offsets.
        super.onScrollChanged(l, t, oldl, oldt);
        
        if(mListeners == null){
            return;
        }

        for(WebViewListener listener : mListeners){
            listener.onScrollChange(this, l, t, oldl, oldt);
        }
    }

    public void addListener(WebViewListener listener){
        // Created on first add; the list accepts duplicates, has no removal, and listeners are
        // called in the order added.
        if(mListeners == null){
            mListeners = new ArrayList<WebViewListener>();
        }

        mListeners.add(listener);
    }
}
