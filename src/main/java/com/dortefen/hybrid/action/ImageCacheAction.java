/*
 * Passes an image-cache action from the page to one registered listener. dealActionInUIThread
 * casts the parsed bean and handleImageCache hands it to whichever listener setListener stored
 * last.
 */
package com.dortefen.hybrid.action;

import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.hybrid.beans.CommonImageCacheBean;
import com.dortefen.hybrid.parse.ImageCacheParser;

public class ImageCacheAction extends WebActionHandler {

    /**
     * Holds a single listener, so a later setListener call replaces the earlier one. It must be
     * set before the page sends the action.
     */
    public ImageCacheListener listener;

    public ImageCacheAction(HybridPageHost host) {
        super(host);
    }

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView webView, WubaWebView.WebPageLoadCallback callback) throws Exception {
        handleImageCache((CommonImageCacheBean) actionBean, webView, callback);
    }

    @Override
    public Class getActionParserClass(String type) {
        return ImageCacheParser.class;
    }

    public void handleImageCache(CommonImageCacheBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallback callback) throws Exception {
        listener.onImageCache(bean);
    }

    public void setListener(ImageCacheListener listener) {
        this.listener = listener;
    }

    public interface ImageCacheListener {
        void onImageCache(CommonImageCacheBean bean);
    }
}
