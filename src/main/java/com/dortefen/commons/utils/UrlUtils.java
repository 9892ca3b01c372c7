/*
 * String helpers that join a base URL with a path, append or replace query parameters, remove
 * parameters by their literal text, and parse query strings into a Bundle. The parameter editors
 * work on raw text rather than parsed structure, so addReplaceParam combines getUrlParam,
 * getEncodedUrlParam, removeParam and addParam to swap a value. A second group turns cache-version
 * and local-content URLs into file names and MIME types. judgeDomain rewrites non-https URLs
 * toward the configured hybrid domain.
 */
package com.dortefen.commons.utils;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.dortefen.commons.AppCommonInfo;
import com.dortefen.commons.WubaSettingCommon;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * URL相关公共方法
 */
public class UrlUtils {
	public static final String WBCACHE = "wbcache/";

	public static String newUrl(String hybridUrl, String path) {
		if (TextUtils.isEmpty(hybridUrl)) {
			return path;
		}
		if (TextUtils.isEmpty(path)) {
			return hybridUrl;
		}

		// Exactly one trailing slash is dropped from the base and one leading slash from the path,
		// so "a/" and "/b" join as "a/b"; a doubled slash keeps its extra one.
		if (hybridUrl.endsWith("/")) {
			hybridUrl = hybridUrl.substring(0, hybridUrl.length() - 1);
		}

		if (path.startsWith("/")) {
			path = path.substring(1, path.length());
		}
		return hybridUrl + "/" + path;
	}

	/**
	 * URL中不包含https://时,根据HYBRID_HTTP_DOMAIN在正式与测试域名之间替换,或将URL拼接到该域名下
	 * @param url 待判别的URL
	 * @return
	 */
	public static String judgeDomain(String url){
		if(!url.contains("https://")){
            if (WubaSettingCommon.HYBRID_HTTP_DOMAIN.contains("webapp.example")) {
                // A URL carrying the other marker has it swapped in place; any other URL is
                // treated as a path and joined under the configured domain.
                if (url.contains("webapptest.example")) {
                    url = url.replace("webapptest.example", "webapp.example");
                } else {
                    url = newUrl(WubaSettingCommon.HYBRID_HTTP_DOMAIN, url);
                }
            } else if (WubaSettingCommon.HYBRID_HTTP_DOMAIN.contains("webapptest.example")) {
                if (url.contains("webapp.example")) {
                    url = url.replace("webapp.example", "webapptest.example");
                } else {
                    url = newUrl(WubaSettingCommon.HYBRID_HTTP_DOMAIN, url);
                }
            }
        }
		return url;
	}
	
	public static String addVersion(String url){
    	// The tag is looked for anywhere in the text. Without a '?', "a" becomes "a?cversion=N";
    	// with one, "a?x=1" becomes "a?x=1&cversion=N".
    	if(!url.contains("cversion=")){
    		String urlDeal = url;
    		if(url != null && url.indexOf("?") < 0){
    			urlDeal += "?";
    		}else{
    			urlDeal += "&";
    		}
    		
            String versionParam = "cversion=" + AppCommonInfo.sVersionCodeStr;
            urlDeal += versionParam;
            urlDeal = urlDeal.trim();
            return urlDeal;
    	}
    	return url;
    }

	public static String addRecomment(String url){
    	// Same shape as addVersion, but appends a fixed flag value.
    	if(!url.contains("firsttime=")){
    		String urlDeal = url;
    		if(url != null && url.indexOf("?") < 0){
    			urlDeal += "?";
    		}else{
    			urlDeal += "&";
    		}
    		
            String versionParam = "firsttime=1";
            urlDeal += versionParam;
            urlDeal = urlDeal.trim();
            return urlDeal;
    	}
    	return url;
    }
	
    @Deprecated
    public static String addParam(String url, String p) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // The skip test is a plain substring match, so adding "a=1" to "x?ba=1" does nothing.
        if (!url.contains(p)) {
            if (url.contains("?")) {
                url += "&" + p;
            } else {
                url += "?" + p;
            }
        }
        return url;
    }
    
    /*
     * 去除url结尾的&
     * @param url 接下来用作请求资源的地址
     * */
    public static String clearUrl(String url){
    	// Removes only a single trailing '&'.
    	if(url.endsWith("&")){
    		url = url.substring(0, url.length() - 1);
    	}
    	return url;
    }
    
    public static String deleteLastSlash(String url) {
		if (!TextUtils.isEmpty(url) && url.endsWith("/")) {
			url = url.substring(0, url.length() - 1);
		}

		return url;
	}
    
    public static String removeParam(String url, String param) {
		// Matching is literal text. A first parameter followed by others loses "param&" and keeps
		// the '?'; a first and only parameter loses "?param"; otherwise "&param" is removed.
		// replace removes every occurrence, not just the first.
		if (url.contains(param)) {
			if (url.contains("?" + param + "&")) {
				url = url.replace(param + "&", "");
			} else if (url.contains("?" + param)) {
				url = url.replace("?" + param, "");
			} else {
				url = url.replace("&" + param, "");
			}
		}
		return url;
	}
    
    public static String addReplaceParam(String url, String param) {
    	if(TextUtils.isEmpty(url)){
    		return "";
    	}
		if (!TextUtils.isEmpty(param)) {
			String[] split = param.split("=");
			// A param without '=' or with an empty value skips the removal step and is simply
			// appended through addParam.
			if (split.length > 1) {
				String value = getUrlParam(url, split[0]);
				// If the same decoded value is already present the URL is returned untouched; a
				// different value is removed by its encoded form, because that is how it appears
				// in the raw text.
				if (TextUtils.isEmpty(value) || !value.equals(split[1])) {
					String encodedValue = getEncodedUrlParam(url, split[0]);
					if (!TextUtils.isEmpty(value) && encodedValue != null) {
						url = removeParam(url, split[0] + "=" + encodedValue);
					}
				} else {
					return url;
				}
			}
			// Trace: "x?pager=0" with "pager=1" first loses "?pager=0", giving "x", and then
			// becomes "x?pager=1".
			url = addParam(url, param);
		}
		return url;
	}
    
    private static String getEncodedUrlParam(String url, String param) {
		// Returns the raw, still-encoded value of the first pair whose name matches, or null when
		// there is no query or no match.
		String query = Uri.parse(url).getEncodedQuery();
		if (query == null) {
			return null;
		}
		for (String pair : query.split("&")) {
			if (pair.startsWith(param + "=")) {
				return pair.substring(param.length() + 1);
			}
		}
		return null;
	}

    public static String getUrlParam(String url, String param) {
		String result = null;
		// A '?' is needed after position 0; the value returned is the decoded one from
		// Uri.getQueryParameter.
		if (url != null && url.indexOf("?") > 0) {
			result = Uri.parse(url).getQueryParameter(param);
		}
		return result;
	}
    
    public static String removeUrlParam(String url, String param) {
		String value = getUrlParam(url, param);
		if (TextUtils.isEmpty(value)) {
			return url;
		}
		return removeParam(url,
				new StringBuffer().append(param).append("=").append(value).toString().trim());
	}
	
    public static String removeUrlEncodeParam(String url, String param) {
		String value = getUrlParam(url, param);
		if (TextUtils.isEmpty(value)) {
			return url;
		}
		// Re-encodes the decoded value with URLEncoder so the removal text can match the URL; the
		// match works only if the URL used the same encoding, for example '+' for a space.
		value = URLEncoder.encode(getUrlParam(url, param));
		return removeParam(url,
				new StringBuffer().append(param).append("=").append(value).toString().trim());
	}
    
    public static Bundle parseUrl(String url) {
		// hack to prevent MalformedURLException
		url = url.replace("weiboconnect", "http");
		try {
			URL u = new URL(url);
			// Query and fragment pairs are merged into one Bundle, and a fragment key overwrites a
			// query key with the same name.
			Bundle b = decodeUrl(u.getQuery());
			b.putAll(decodeUrl(u.getRef()));
			return b;
		} catch (MalformedURLException e) {
			return new Bundle();
		}
	}

	/**
	 * 解析URL参数
	 */
	public static Bundle decodeUrl(String s) {
		Bundle params = new Bundle();
		if (s != null) {
			String array[] = s.split("&");
			for (String parameter : array) {
				// Splits on every '=', so "a=b=c" keeps only "b"; a bare name maps to an empty
				// string, and a repeated name keeps its last value.
				String v[] = parameter.split("=");
				params.putString(URLDecoder.decode(v[0]),
						v.length > 1 ? URLDecoder.decode(v[1]) : "");
			}
		}
		return params;
	}
	
	// 处理showpic标记位
	public static String formatShowPicUrl(String url , boolean b){
	    // Any occurrence of showpic leaves the URL as it is; clearUrl then trims a trailing '&'.
	    if (!url.contains("showpic")) {
	        if (b) {
	            url = addParam(url, "showpic=1");
	        } else {
	            url = addParam(url, "showpic=0");
	        }
	    }
		return clearUrl(url);
	}
	
	public static String formatSlidUrl(String url , boolean slid){
		if(slid){
			// addReplaceParam replaces an existing pager value instead of adding a second one.
			url = addReplaceParam(url, "pager=1");
		}else{
			url = addReplaceParam(url, "pager=0");
		}
		return clearUrl(url);
	}
	
	public static boolean isCacheVer(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		return url.startsWith("https://") && url.contains("cachevers");
	}

	public static String createCacheversUrl(String url) {
		// Precondition: url has to contain '?', otherwise substring(0, -1) throws.
		int index = url.indexOf("?");
		String value = getUrlParam(url, "cachevers");
		url = url.substring(0, index);
		return createAndroidUrl(url, value);
	}

	private static String createAndroidUrl(String url, String cacheVers) {
		return cacheVers +"."+ url.substring(7);
	}

	public static String createCacheversFile(String cacheversUrl) {
		return cacheversUrl + ".cachevers";
	}
	
	public static String getContentUrl(String url) {
		int end = url.indexOf("?");
		// 跳过36个字符的content前缀,查询串不在其后时截取到结尾
		if (end < 36) {
			end = url.length();
		}
		return url.substring(36, end);
	}
	
	public static String getType(String filename) {
		if(!TextUtils.isEmpty(filename)) {
			// Only three suffixes are recognised; every other name, including an empty one, gets
			// text/html.
			if (filename.endsWith(".css")) {
				return "text/css";
			} else if(filename.endsWith(".js")) {
				return "text/javascript";
			} else if(filename.endsWith(".png")) {
				return "image/jpeg";
			}
		}
		return "text/html";
	}

	public static String createUrlWithParams(String url, Map<String, String> params) {
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// Keys and values are encoded before addReplaceParam, so an existing key has its value
			// replaced rather than duplicated; the map's iteration order sets the append order.
			String key = Uri.encode(entry.getKey());
			String value = Uri.encode(entry.getValue());
			url = UrlUtils.addReplaceParam(url, key + "=" + value);
		}

		return url;
	}

	public static boolean isHtmlEnd(String path) {
		// Needs at least one word character before the extension, and the extension has to end the
		// string, so "a.js?x" does not match.
		Pattern p = Pattern
				.compile("\\w+\\.(css|js|png|png1|jpg|gif)$");
		Matcher m = p.matcher(path);
		return m.find();
	}
	
	/**
     * 获取URL中的查询字段
     */
    public static String getQueryString(String url){
    	if(TextUtils.isEmpty(url)){
    		return "";
    	}
    	int index = url.indexOf("?");
    	// A '?' at index 0 gives an empty string, the same as no '?' at all.
    	if(index > 0){
    		return url.substring(index+1,url.length());
    	}else{
    		return "";
    	}
    }

    public static String getRealAuthority(String authority) {
        if (authority == null) {
            return "";
        }

        int indexOfDot = authority.indexOf(".");
        if (indexOfDot < 0) {
            return authority;
        }
        // Drops everything up to and including the first dot, so "a.b.c" gives "b.c".
        String zone = authority.substring(0, indexOfDot);
        int offset = zone.length() + 1;
        return authority.substring(offset);
    }

    public static String parseContentPrefixUrl(String url) {
        String newUrl = url.replaceAll("content://com.dortefen.hybrid.localfile/\\d*.","https://");
        return newUrl;
    }

    public static String parseFilePrefixUrl(String url) {
        String newUrl = url.replace("file://","https://");
        // After the scheme swap, cachevers=-1 is added or replaces an existing cachevers value.
        return addReplaceParam(newUrl, "cachevers=-1");
    }
}
