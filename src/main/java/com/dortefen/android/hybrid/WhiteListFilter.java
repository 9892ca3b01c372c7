/*
 * Decides whether a scheme, host or full page URL may be opened by asking a SchemeHandler from
 * HybridManager and remembering each answer in a small LRU cache. The three checks share one
 * pattern: if no handler can be created every check passes, a cached answer is reused, otherwise
 * the handler is asked and its answer stored under the scheme, host or URL. Any exception while
 * parsing or checking yields false.
 */
package com.dortefen.android.hybrid;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.collection.LruCache;

import com.dortefen.android.hybrid.ui.SchemeHandler;
import com.dortefen.android.web.logging.Logger;
import com.dortefen.android.web.webview.internal.LoadUrl;

public class WhiteListFilter {
    private SchemeHandler checker;
    /**
     * Each cache holds at most 5 entries; adding a sixth key evicts the least recently used one.
     */
    private LruCache<String, Boolean> hostCache = new LruCache<>(5);
    private LruCache<String, Boolean> schemeCache = new LruCache<>(5);
    private LruCache<String, Boolean> urlCache = new LruCache<>(5);

    private boolean isCheckerReady(Context context) {
        // The handler is created lazily and creation is retried on every call while
        // createNetHandler returns null.
        if (checker == null) {
            checker = HybridManager.getInstance().createNetHandler();
        }
        return checker != null;
    }

    public boolean isSchemeAllowed(Context context, String schemeUrl) {
        if (!isCheckerReady(context)) {
            return true;
        }
        try {
            Uri uri = Uri.parse(schemeUrl);
            String key = uri.getScheme();
            // A missing scheme is looked up under the empty key, but nothing is ever stored under
            // it, so such URLs ask the handler each time.
            Boolean canOpen = schemeCache.get(key != null ? key : "");
            if (canOpen == null) {
                canOpen = checker.onOpenMap(context, schemeUrl);
                if (!TextUtils.isEmpty(key)) {
                    schemeCache.put(key, canOpen);
                }
            } else {
                Logger.INSTANCE.i("WhiteList", "use cache: " + schemeUrl);
            }
            return canOpen;
        } catch (Exception e) {
            HybridLog.errorWithThrowable("WhiteList", "invalid url", e);
            return false;
        }
    }

    public boolean isHostAllowed(Context context, String schemeUrl) {
        if (!isCheckerReady(context)) {
            return true;
        }
        try {
            // The URL is passed through LoadUrl.removeBackSlantInUri before parsing, and that
            // result, not the raw argument, is what onOpenApp receives.
            String url = LoadUrl.removeBackSlantInUri(schemeUrl);
            Uri uri = Uri.parse(url);
            String key = uri.getHost();
            Boolean canOpen = hostCache.get(key != null ? key : "");
            if (canOpen == null) {
                canOpen = checker.onOpenApp(context, url);
                if (!TextUtils.isEmpty(key)) {
                    hostCache.put(key, canOpen);
                }
            } else {
                Logger.INSTANCE.i("WhiteList", "use cache: " + schemeUrl);
            }
            return canOpen;
        } catch (Exception e) {
            HybridLog.errorWithThrowable("WhiteList", "invalid url", e);
            return false;
        }
    }

    public boolean isUrlAllowed(Context context, String schemeUrl) {
        if (!isCheckerReady(context)) {
            return true;
        }
        try {
            String url = LoadUrl.removeBackSlantInUri(schemeUrl);
            // Keyed by the whole URL, so the same page with a different query string is a separate
            // entry.
            Boolean canOpen = urlCache.get(url);
            if (canOpen == null) {
                canOpen = checker.onOpenPage(context, url);
                if (!TextUtils.isEmpty(url)) {
                    urlCache.put(url, canOpen);
                }
            } else {
                Logger.INSTANCE.i("WhiteList", "use cache: " + schemeUrl);
            }
            return canOpen;
        } catch (Exception e) {
            HybridLog.errorWithThrowable("WhiteList", "invalid url", e);
            return false;
        }
    }
}
