/*
 * formatUrl calls setters on the given LoadUrl and returns that same object, taking one of three
 * paths: file URLs, excluded payment and ad hosts, and all other URLs. On the general path it
 * fills a missing scheme and substitutes the city directory from CityProvider. It then appends
 * query parameters for the browse mode, the slide mode and the OS, in that order. Both modes are
 * mutable fields that default to DISABLE, so they must be set before formatUrl to have effect.
 */
package com.dortefen.android.web.webview.internal;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.android.web.webview.NetworkUtils;

/**
 * Formats page URLs: resolves the city placeholder and
 * adds the os, showpic and pager parameters.
 */
public class UrlFormatter {

    private static final String OS_ANDROID = "os=android";
    private static final String SHOW_PIC_KEY = "showpic";
    private static final String SHOW_PIC_ON = SHOW_PIC_KEY + "=1";
    private static final String SHOW_PIC_OFF = SHOW_PIC_KEY + "=0";
    private static final String PAGER_KEY = "pager";
    private static final String PAGER_ON = PAGER_KEY + "=1";
    private static final String PAGER_OFF = PAGER_KEY + "=0";
    private static final String GLOBAL_COOKIES_ON = "globalcookies=1";

    private SLIDE_MODE slideMode = SLIDE_MODE.getDefault();
    private BROWSE_MODE browseMode = BROWSE_MODE.getDefault();
    private final Context mContext;
    private final CityProvider cityProvider;

    public UrlFormatter(Context context, CityProvider cityProvider) {
        mContext = context;
        this.cityProvider = cityProvider;
    }

    public LoadUrl formatUrl(LoadUrl url) {
        // Tested before the scheme default, so a URL with no scheme never takes this branch; file
        // URLs skip city substitution and both modes, and any path containing help.html is
        // returned untouched.
        if ("file".equals(url.getScheme())) {
            if (url.getPath().contains("help.html")) {
                return url;
            } else {
                url.appendQueryParameter("os", "android");
                url.appendQueryParameter("globalcookies", "1");
                return url;
            }
        }

        // A substring match on the authority, so any host containing one of these strings comes
        // back with no scheme, city or parameter changes.
        if (url.getAuthority().contains("paycenter")
                || url.getAuthority().contains("alipay")
                || url.getAuthority().contains("gdt.qq.com")) {
            return url;
        }

        if (TextUtils.isEmpty(url.getScheme())) {
            url.setScheme("http");
        }

        // Example: path /@local@/list with city directory bj becomes /bj/list; with IMAGE and
        // CLOSE the query then gains showpic=1, pager=0 and os=android in that order.
        url.setPath(resolveCityPlaceholder(url.getPath()));

        url.setAuthority(resolveCityPlaceholder(url.getAuthority()));

        applyBrowseMode(url);
        applySlideMode(url);
        url.appendQueryParameter("os", "android");
        return url;
    }

    public void setBrowseMode(BROWSE_MODE browseMode) {
        this.browseMode = browseMode;
    }

    public void setSlideMode(SLIDE_MODE slideMode) {
        this.slideMode = slideMode;
    }

    private String resolveCityPlaceholder(String s) {
        // Strings without the placeholder pass through without calling the provider; otherwise
        // every occurrence is replaced, and a null or empty city directory throws
        // IllegalStateException out of formatUrl.
        if (s.contains("@local@")) {
            String cityDir =  cityProvider.getCityDir();
            if (TextUtils.isEmpty(cityDir)) {
                throw new IllegalStateException("City is null!");
            }
            s = s.replace("@local@", cityDir);
        }
        return s;
    }

    private String addGlobalCookiesParam(String url) {
        // Appends globalcookies=1 to the url
        return NetworkUtils.addParam(url, GLOBAL_COOKIES_ON);
    }

    private String addOsParam(String url) {
        return NetworkUtils.addParam(url, OS_ANDROID);
    }

    private LoadUrl applyBrowseMode(LoadUrl url) {
        switch (browseMode) {
            case AUTO:
                // AUTO adds showpic=1 only when NetworkUtils reports Wi-Fi or 3G; on other
                // networks no showpic parameter is added at all, not showpic=0.
                if (NetworkUtils.isNetTypeWifiOr3G(mContext)) {
                    url.appendQueryParameter(SHOW_PIC_KEY, "1");
                }
                break;
            case IMAGE:
                url.appendQueryParameter(SHOW_PIC_KEY, "1");
                break;
            case WORD:
                url.appendQueryParameter(SHOW_PIC_KEY, "0");
                break;
            default:
                break;
        }
        return url;
    }

    private LoadUrl applySlideMode(LoadUrl url) {
        // DISABLE falls to default and adds no pager parameter.
        switch (slideMode) {
            case OPEN:
                url.appendQueryParameter(PAGER_KEY, "1");
                break;
            case CLOSE:
                url.appendQueryParameter(PAGER_KEY, "0");
                break;
            default:
                break;
        }
        return url;
    }

    public interface CityProvider {
        String getCityDir();
    }

    public enum SLIDE_MODE {
        DISABLE, OPEN, CLOSE;

        public static SLIDE_MODE getDefault() {
            return DISABLE;
        }
    }

    public enum BROWSE_MODE {
        DISABLE, AUTO, IMAGE, WORD;

        public static BROWSE_MODE getDefault() {
            return DISABLE;
        }
    }
}
