/*
 * Web view event listener that decides which navigations the WebView handles itself and serves
 * resources from a local cache. Navigation first passes a scheme check. Then http/https/file URLs
 * either continue in the WebView or go to ExternalUrlGuard, tel: URLs open the dialer, and other
 * schemes go to an ACTION_VIEW intent. Resource requests are short-circuited for css/js on IP
 * hosts, rewritten by NativeCache for versioned paths, and answered from ResourceCache. Page start
 * and finish reset the per-page flags and counters that the navigation path reads.
 */
package com.dortefen.android.hybrid;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;
import android.widget.Toast;

import com.dortefen.android.hybrid.util.DeviceInfo;
import com.dortefen.android.hybrid.util.ExternalUrlGuard;
import com.dortefen.android.web.webview.WebViewEventListener;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.android.web.webview.internal.LoadUrl;

import java.io.ByteArrayInputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class HybridWebViewClient implements WebViewEventListener{

    private static final String TAG = "m";
    /**
     * Both flags are cleared in onPageFinished; while either is set, allowed http/https/file
     * navigations are intercepted instead of loading.
     */
    protected boolean interceptLoaded = false;
    protected boolean forceIntercept = false;
    private WhiteListFilter schemeHandler = new WhiteListFilter();
    private boolean pendingFirstLoad = false;
    private int loadCount = 0;

    public HybridWebViewClient() {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WubaWebView view, String url) {
        // The result is also stored on the view through setInterceptWhileLoading, so the view
        // knows whether the last navigation was taken over.
        boolean intercept = handleUrl(view, url);
        if (intercept) {
            view.setInterceptWhileLoading(true);
            return true;
        } else {
            view.setInterceptWhileLoading(false);
            return false;
        }
    }

    /**
     * Counts navigations since onPageStarted: the first call returns true and clears
     * pendingFirstLoad, the second returns false (loadCount becomes 1), and each later call
     * returns true (loadCount 2, 3, ...). Without a preceding page start, the first call already
     * returns false.
     */
    private boolean isReloadNavigation() {
        if (pendingFirstLoad) {
            pendingFirstLoad = false;
            return true;
        }
        loadCount++;
        return loadCount > 1;
    }

    private boolean handleUrl(WubaWebView view, String url) {
        try {
            HybridLog.debug(TAG, "url = " + url);

            // A blocked scheme shows a warning toast and returns true so the WebView does not load
            // it.
            if (!schemeHandler.isSchemeAllowed(view.getContext(), url)) {
                String warningString = view.getResources().getString(R.string.warnning_pick);
                Toast.makeText(view.getContext(), warningString, Toast.LENGTH_SHORT).show();
                return true;
            }

            if (url.startsWith("http:") || url.startsWith("https:") || url.startsWith("file:")) {

                // Allowed hosts, and every URL when isCacheEnabled is false, stay in the WebView
                // unless a flag forces interception; other hosts go to ExternalUrlGuard with the
                // reload flag.
                if (isAllowedUrl(view.getContext(), url) || !HybridManager.getInstance().isCacheEnabled()) {
                    return forceIntercept || interceptLoaded;
                } else {
                    return ExternalUrlGuard.handleUrl(view, url, isReloadNavigation());
                }

            } else if (url.startsWith("tel:")) {

                boolean isFillPass = dialTel(view.getContext(), url);

                HybridLog.debug(TAG, "open tel_dial success : " + isFillPass);

                // Returns true even when dialing fails, so the WebView never tries to load a tel:
                // URL.
                return true;
            } else {
                // Any other scheme is handed to the system; if no app handles it the exception is
                // ignored and the URL is still consumed.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    view.getContext().startActivity(intent);
                } catch (Exception e) {
                }
                return true;
            }
        } catch (Exception e) {
            // On an unexpected exception the method falls through to false, letting the WebView
            // load the URL itself.
            HybridLog.errorWithThrowable(TAG, null, e);
        }
        return false;
    }

    private boolean isAllowedUrl(Context context, String url) {
        return schemeHandler.isHostAllowed(context, url);
    }


    @Override
    public WebResourceResponse shouldInterceptRequest(WubaWebView webview, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        LoadUrl loadUrl = new LoadUrl(url);
        String mimetype;
        // css/js from an IP-address host are answered with an empty body of the guessed MIME type,
        // so the WebView fetches nothing for them.
        if (isRemoteResourceRequest(loadUrl)){
            mimetype = DeviceInfo.getMimeType(loadUrl.getPath());
            return new WebResourceResponse(mimetype, "utf-8", new ByteArrayInputStream("".getBytes()));
        }

        // Only URLs with a cachevers parameter and a non-file scheme pass; returning null lets the
        // WebView load the request from the network. The call may rewrite the path and add
        // wubacdnver.
        boolean isCacheValid = NativeCache.handleVersionedPath(loadUrl);
        if (!isCacheValid) {
            HybridLog.debug(TAG, "web_nativecachelocal cache invalid:" + loadUrl);
            return null;
        }
        // Images are served through the async loader with a fixed image/jpeg type; other types use
        // the sync loader with the MIME type guessed from the path.
        if (loadUrl.isImageUrl()) {
            HybridLog.debug(TAG, "web_nativecacheread image cache:" + loadUrl);
            mimetype = "image/jpeg";
            return ResourceCache.loadAsync(webview.getContext(), loadUrl, mimetype);
        } else {
            mimetype = DeviceInfo.getMimeType(loadUrl.getPath());
            if ("text/css".equals(mimetype) || "text/javascript".equals(mimetype)) {
                HybridManager.getInstance().sendEvent(HybridWebViewClient.class, "load resource from cache: ", loadUrl.getPath());
            }
            HybridLog.debug(TAG, "web_nativecacheread " + mimetype + " cache:" + loadUrl);
            return ResourceCache.loadSync(webview.getContext(), loadUrl, mimetype);
        }

    }

    @Override
    public boolean onPageStarted(WubaWebView view, String url, Bitmap favicon) {
        pendingFirstLoad = true;
        loadCount = 0;
        // The JS bridge is enabled only when the view's current URL has an allowed host.
        view.setJsBridgeEnable(isAllowedUrl(view.getContext(), view.getCurrentUrl()));


        return false;
    }

    @Override
    public boolean onPageFinished(WubaWebView view, String url) {

        pendingFirstLoad = false;
        forceIntercept = false;
        interceptLoaded = false;

        return false;
    }

    @Override
    public boolean onLoadResource(WubaWebView view, String url) {
        if (!TextUtils.isEmpty(url) && (url.endsWith(".css") || url.endsWith(".js"))){
            HybridManager.getInstance().sendEvent(HybridWebViewClient.class, "load resource from remote: ", url);
        }
        return false;
    }

    @Override
    public boolean onReceivedError2(WubaWebView view, int errorCode, String description, String failingUrl) {
        HybridManager.getInstance().sendEvent(HybridWebViewClient.class, "onReceivedError(), errorCode=", errorCode, ", failingUrl=", failingUrl, ", desc=", description);
        return false;
    }

    private boolean isRemoteResourceRequest(LoadUrl url){
        String path = url.getPath();

        // Only paths ending in .css or .js qualify.
        if (!path.endsWith(".css") && !path.endsWith(".js")){
            return false;
        }
        final String regex ="^(((\\d{1,2})|(1\\d{2,2})|(2[0-4][0-9])|(25[0-5]))\\.){3,3}((\\d{1,2})|(1\\d{2,2})|(2[0-4][0-9])|(25[0-5]))(.*)";
        String authority = url.getAuthority();
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(authority);
        // A query parameter nof equal to "1" exempts the request; any other nof value, or none,
        // keeps it short-circuited.
        return matcher.find() && (!url.containQueryParamer("nof") || !"1".equals(url.getQueryParameter("nof")));
    }

    /**
     * Returns true only when startActivity for ACTION_DIAL did not throw; a missing dialer, a
     * missing permission or any other failure shows a toast and returns false. An empty URL
     * returns false without a toast.
     */
    private boolean dialTel(Context context, String opentelUrl) {

        boolean isOpenDialOK = false;

        if (!TextUtils.isEmpty(opentelUrl)) {

            try {

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(opentelUrl));
                context.startActivity(intent);
                isOpenDialOK = true;

            } catch (ActivityNotFoundException e) {
                HybridLog.debug("DetailBaseActivity", "the activity responsed to android.intent.action.DIAL" + "is not found");
                isOpenDialOK = false;

                Toast.makeText(context, "您的设备不支持拨打电话", Toast.LENGTH_SHORT).show();

            } catch (SecurityException se) {

                Toast.makeText(context, "没有拨打电话权限", Toast.LENGTH_SHORT).show();
                isOpenDialOK = false;
            } catch (Exception e) {
                Toast.makeText(context, "您的设备不支持拨打电话", Toast.LENGTH_SHORT).show();
                isOpenDialOK = false;
            }
        }

        return isOpenDialOK;


    }

}
