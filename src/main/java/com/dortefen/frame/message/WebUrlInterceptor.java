/*
 * Hooks WebView events to decide which URLs load, which get dialed or handed to other apps, and
 * which sub-resources are served from the local cache. Navigation has to pass scheme and host
 * allow-lists. A host outside the list brings up a dialog whose confirm button records that host
 * in static fields, so every instance lets later navigations to it through. Resource requests are
 * normalized by WebResourceCache and answered from ResourceCache, while scripts and styles on raw
 * IP hosts get an empty body. The wap flags set in onPageStarted make http, https and file
 * navigations be intercepted until onPageFinished clears them.
 */
package com.dortefen.frame.message;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.dortefen.ServerUrls;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.android.web.webview.WebViewEventListener;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.android.web.webview.internal.LoadUrl;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.utils.WhiteListUtil;
import com.dortefen.views.WubaDialog;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.io.ByteArrayInputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebUrlInterceptor implements WebViewEventListener {

    private static final String TAG = "a";
    protected static boolean blacklistAccepted = false; //黑名单确认标记
    /**
     * Only one host is remembered; accepting another one replaces it.
     */
    private static String blacklistAcceptedAuthority = null;
    protected boolean wapStopped = false;
    protected boolean wapGoBack = false;

    @Override
    public boolean shouldOverrideUrlLoading(WubaWebView view, String url) {
        // Passes the same decision to the view before returning it.
        if (handleUrl(view, url)) {
            view.setInterceptWhileLoading(true);
            return true;
        }
        view.setInterceptWhileLoading(false);
        return false;
    }

    // 返回TRUE时拦截url,返回FALSE时继续加载URL
    private boolean handleUrl(WubaWebView view, String url) {
        try {
            LOGGER.d(TAG, "url = " + url);
            // 白名单scheme白名单过滤
            if (!WhiteListUtil.isWhiteListedScheme(view.getContext(), url)) {
                //提示暂不支持下载
                ToastUtils.showToast(view.getContext(), "暂不支持下载 请前往应用市场搜索！");
                return true;
            }
            // Schemes failing the allow-list have already been blocked with a toast and never
            // reach the system.
            if (url.startsWith("http:") || url.startsWith("https:") || url.startsWith("file:")) {
                // 黑名单域名接受
                if (blacklistAccepted && TextUtils.equals(new LoadUrl(url).getAuthority(), blacklistAcceptedAuthority)) {
                    return false;
                }
                // 域名黑白名单过滤
                if (!WhiteListUtil.isWhiteListedHost(view.getContext(), url)) {
                    //弹出黑名单提示dialog
                    showBlacklistDialog(view.getContext(), view, url);
                    return true;
                }
                // wap页面被拦截后继续拦截
                return (wapGoBack || wapStopped);
            } else if (url.startsWith("tel:")) {
                // tel: is always consumed, whether or not a dialer opened.
                boolean result = dialPhone(view.getContext(), url);
                LOGGER.d(TAG, "open tel_dial success : " + result);
                return true;
            }
        } catch (Exception e) {
            // Any exception lets the WebView load the URL itself.
            LOGGER.e(TAG, null, e);
            return false;
        }
        try {
            // 其它scheme交给系统处理
            Context ctx = view.getContext();
            // Reached by allow-listed schemes other than http, https, file and tel; the URL counts
            // as handled even when no app takes the intent.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

            ctx.startActivity(intent);

        } catch (Exception e) {
        }
        return true;
    }


    @Override
    public WebResourceResponse shouldInterceptRequest(WubaWebView view, String url) {
        // Returning null lets the WebView fetch the resource normally.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        LoadUrl loadUrl = new LoadUrl(url);
        if (isStaticIpAsset(loadUrl)) {
            // IP地址访问的css/js直接返回空内容
            return new WebResourceResponse(UrlUtils.getType(loadUrl.getPath()), "utf-8", new ByteArrayInputStream("".getBytes()));
        }
        // Only non-file URLs with cachevers go on, and normalization may already have rewritten
        // the path at this point.
        if (!WebResourceCache.normalizeVersionedUrl(loadUrl)) {
            LOGGER.i(TAG, "web_native", "cache", "local cache invalid:" + loadUrl);
            return null;
        }
        if (loadUrl.isImageUrl()) {
            LOGGER.i(TAG, "web_native", "cache", "read image cache:" + loadUrl);
            // Images are always labelled image/jpeg, whatever their actual format.
            return ResourceCache.loadAsyncResponse(view.getContext(), loadUrl, "image/jpeg");
        }
        String type = UrlUtils.getType(loadUrl.getPath());
        LOGGER.i(TAG, "web_native", "cache", "read " + type + " cache:" + loadUrl);
        return ResourceCache.getCachedResponse(view.getContext(), loadUrl, type);
    }

    @Override
    public boolean onPageStarted(WubaWebView view, String url, Bitmap favicon) {
        // 拦截跳转到wap页面
        if (url.startsWith(UrlUtils.newUrl(ServerUrls.defaultTalentUrl, "wap.html"))) {
            // Sets wapStopped, which makes handleUrl intercept http, https and file URLs until the
            // next onPageFinished.
            wapStopped = true;
            view.stopLoading();
            return true;
        }

        if (url.startsWith(UrlUtils.newUrl(ServerUrls.defaultTalentUrl, "wap.html"))) {
            wapGoBack = true;
            view.stopLoading();
            view.goBack();
            return true;
        }
        return false;
    }

    @Override
    public boolean onPageFinished(WubaWebView view, String url) {
        // Clearing both flags here ends the window in which wap-related interception applies.
        wapGoBack = false;
        wapStopped = false;

        return false;
    }

    @Override
    public boolean onReceivedError2(WubaWebView view, int errorCode, String description, String failingUrl) {
        return false;
    }

    @Override
    public boolean onLoadResource(WubaWebView view, String url) {
        return false;
    }

    private boolean isStaticIpAsset(LoadUrl loadUrl) {
        String path = loadUrl.getPath();
        if (path.endsWith(".css") || path.endsWith(".js")) {
            String ipRegex = "^(((\\d{1,2})|(1\\d{2,2})|(2[0-4][0-9])|(25[0-5]))\\.){3,3}((\\d{1,2})|(1\\d{2,2})|(2[0-4][0-9])|(25[0-5]))(.*)";
            Pattern pattern = Pattern.compile(ipRegex);
            if (pattern.matcher(loadUrl.getAuthority()).find()) {
                if (loadUrl.containQueryParamer("nof") && "1".equals(loadUrl.getQueryParameter("nof"))) {
                    return false;
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * tel:// 拨打电话
     */

    private boolean dialPhone(Context context, String number) {
        // The whole tel: URL is passed to the dial intent, which opens the dialer with the number
        // filled in but does not place the call.
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            intent.setData(Uri.parse(number));
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException anfe) {
            LOGGER.e("DetailBaseActivity", "the activity responsed to android.intent.action.DIAL"
                    + "is not found");
            ToastUtils.showToast(context, "您的设备不支持拨打电话");
        } catch (SecurityException se) {
            ToastUtils.showToast(context, "没有拨打电话权限");

        } catch (Exception e) {
            ToastUtils.showToast(context, "您的设备不支持拨打电话");
        }

        return false;
    }

    private String extractDigits(String number) throws Exception {

        // Joins every run of digits, so tel:010-1234 gives 0101234.
        String regEx = "[\\d]+"; // 表示一个或多个数字
        Pattern pat = Pattern.compile(regEx);
        Matcher mat = pat.matcher(number);

        StringBuffer buffer = new StringBuffer("");
        while (mat.find()) {
            String numPart = mat.group();
            buffer.append(numPart);
        }
        return buffer.toString();
    }

    protected void showBlacklistDialog(final Context context, final WubaWebView webView, String url) {
        final LoadUrl loadUrl = new LoadUrl(url);
        // The message resource is formatted with the host as its argument.
        String content = String.format(context.getResources().getString(2131821200), loadUrl.getAuthority());
        WubaDialog.Builder builder = new WubaDialog.Builder(context);
        builder.setTitleRes(2131821204)
                .setMessage(content)
                .setPositiveButton(context.getResources().getString(2131821201),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                WmdaAgent.onDialogClick(dialog, which);
                                // Both static fields are set before the reload, so any handleUrl
                                // check for this host from then on is already accepted.
                                blacklistAcceptedAuthority = loadUrl.getAuthority();
                                blacklistAccepted = true;
                                webView.loadUriChecked(loadUrl, webView.isLoadingShown());
                                dialog.dismiss();
                                ActionLogUtils.writeActionLogNC(context, "baimingdan", "knowclick");
                            }
                        });
        builder.create().show();
        ActionLogUtils.writeActionLogNC(context, "baimingdan", "show");
    }
}
