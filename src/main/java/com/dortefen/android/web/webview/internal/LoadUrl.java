/*
 * Parses a URL string by hand into scheme, authority, path, an insertion-ordered query map and
 * fragment, and rebuilds a URL from those parts with composeUrl. The constructor turns backslashes
 * into slashes, finds the first colon and passes its index to each parse method. Setters and query
 * edits clear the cached mUriString, so toString recomposes it with the raw query from getQuery.
 * getEncodedUrl recomposes on every call with a form-encoded UTF-8 query.
 */
package com.dortefen.android.web.webview.internal;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

@SuppressWarnings("deprecation")
public class LoadUrl {

	private static final int NOT_FOUND = -1;

	/** uri原始链接 **/
	private String mUriString;

	/** scheme **/
	private String mScheme;

	/** authority **/
	private String mAuthority;

	/** path **/
	private String mPath;

	/** query对应的key-value **/
	private LinkedHashMap<String, String> mQueryMap;

	/** fragment **/
	private String mFragment;
	/** 上下文间标记 **/
	private String mTag;

	public String getTag() {
		return mTag;
	}

	public void setTag(String mTag) {
		this.mTag = mTag;
	}

	public LoadUrl() {
	}

	public LoadUrl(String url) {

		// Empty input leaves every part null, including the query map, so getQueryParameter then
		// returns an empty string and appendQueryParameter drops its pair.
		if (TextUtils.isEmpty(url)) {
			return;
		}
        //解析url内部的反斜杠
		url=removeBackSlantInUri(url);
		
		mUriString = url;

		// This is the first colon anywhere in the string, or -1, and every parser measures from
		// this index.
		int separator = findSchemeSeparator(url);
		mScheme = parseScheme(url, separator);
		mAuthority = parseAuthority(url, separator);
		mPath = parsePath(url, separator);
		mQueryMap = parseQueryToMap(url, separator);
		mFragment = parseFragment(url, separator);

	}
    
	
	/**
	 * 解析url，将#或者?之前的反斜杠替换为斜杠
	 */
	public static String removeBackSlantInUri(String uri) {
		if (TextUtils.isEmpty(uri)) {
			return "";
		}
		char[] charArray = uri.toCharArray();
		int length = charArray.length;
		for (int i = 0; i < length; i++) {
			if (charArray[i] == '#' || charArray[i] == '?') {
				break;
			} else if (charArray[i] == '\\') {
				charArray[i] = '/';
			}
		}
		return new String(charArray);
	}

	/** 增加一个参数 **/
	public void appendQueryParameter(String key, String value) {
		// Re-adding an existing key replaces its value but keeps its original position, because
		// LinkedHashMap keeps insertion order.
		if (mQueryMap != null) {
			mQueryMap.put(key, value);
		}
		mUriString = null;
	}

	public String removeQueryParameter(String key) {
		String removed = mQueryMap.remove(key);
		mUriString = null;
		return removed;
	}

	public String getScheme() {
		return noNullString(mScheme);
	}

	public String getAuthority() {
		return noNullString(mAuthority);
	}

	public String getPath() {
		return noNullString(mPath);
	}

	public String getQueryParameter(String key) {

		if (mQueryMap == null) {
			return "";
		}

		// Returns an empty string when there is no map, but null when the key is absent or was
		// parsed without '='.
		return mQueryMap.get(key);
	}

	public String getFragment() {
		return mFragment;
	}

	public void setScheme(String scheme) {
		mScheme = scheme;
		mUriString = null;
	}

	public void setAuthority(String authority) {
		mAuthority = authority;
		mUriString = null;
	}

	public void setPath(String path) {
		mPath = path;
		mUriString = null;
	}

	public void setFragment(String fragment) {
		mFragment = fragment;
		mUriString = null;
	}

	public boolean containQueryParamer(String key) {
		return mQueryMap.containsKey(key);
	}

	public String toStringNoQueryAndFragment() {

		return composeUrl(mScheme, mAuthority, mPath, null, null);

	}

	@Override
	public String toString() {

		// mUriString holds the input after backslash normalization until a setter clears it, so an
		// unmodified instance returns that string rather than a recomposed one.
		if (mUriString == null) {
			mUriString = composeUrl(mScheme, mAuthority, mPath, getQuery(),
					mFragment);
		}

		return mUriString;
	}

	public String getEncodedUrl() {

		String encodedQuery = getEncodedQuery();
		return composeUrl(mScheme, mAuthority, mPath, encodedQuery,
				mFragment);
	}

	public static String composeUrl(String scheme, String authority,
			String path, String query, String fragment) {

		StringBuilder sb = new StringBuilder();

		// 主机部分
		if (TextUtils.isEmpty(scheme)) {
			return sb.toString();
		}
		sb.append(scheme).append("://").append(authority).append(path);

		if (TextUtils.isEmpty(query) && !TextUtils.isEmpty(fragment)) {
			sb.append("?#").append(fragment);
		} else if (!TextUtils.isEmpty(query)) {

			sb.append("?").append(query);

			if (!TextUtils.isEmpty(fragment)) {
				sb.append("#").append(fragment);
			}

		}

		return sb.toString();

	}

	public String getEncodedQuery() {

		final List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		if (mQueryMap == null) {
			return "";
		}

		for (Map.Entry<String, String> entry : mQueryMap.entrySet()) {
			final BasicNameValuePair pair = new BasicNameValuePair(
					entry.getKey(), entry.getValue());
			params.add(pair);
		}

		return URLEncodedUtils.format(params, "UTF-8");
	}

	public String getQuery() {

		if (mQueryMap == null) {
			return "";
		}
		if (mQueryMap.size() == 0) {
			return "";
		}

		StringBuilder sb = new StringBuilder();

		for (Map.Entry<String, String> entry : mQueryMap.entrySet()) {

			String keyStr = entry.getKey();
			// Empty keys, such as one left by '&&' in the input, are skipped. A null or empty
			// value is written as key=, so the map {a=1, b=null} gives a=1&b= once the trailing
			// '&' is removed.
			if (TextUtils.isEmpty(keyStr)) {
				continue;
			}

			String valueStr = entry.getValue();

			if (TextUtils.isEmpty(valueStr)) {
				sb.append(entry.getKey()).append("=").append("&");
			} else {
				sb.append(entry.getKey()).append("=").append(entry.getValue())
						.append("&");
			}

		}

		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}

		return sb.toString();
	}

	private int findSchemeSeparator(String url) {
		return url.indexOf(':');
	}

	private String parseScheme(String url, int separator) {
		return separator == NOT_FOUND ? null : url.substring(0, separator);
	}

	private String parseAuthority(String url, int separator) {

		int length = url.length();

		if (length > separator + 2 && url.charAt(separator + 1) == '/'
				&& url.charAt(separator + 2) == '/') {

			int end;

			int start = separator + 3;

			for (end = start; end < length; end++) {
				switch (url.charAt(end)) {
				case '/':
				case '?':
				case '#':
					return url.substring(start, end);
				}
			}

			return url.substring(start, end);

		}
		return null;
	}

	private String parsePath(String url, int separator) {

		// A colon followed by anything but '/', as in mailto:x, or by nothing means there is no
		// path.
		if (separator > NOT_FOUND) {
			if (separator + 1 == url.length()) {
				return null;
			}

			char c = url.charAt(separator + 1);
			if (c != '/') {
				return null;
			}
		}

		int length = url.length();

		int start;
		if (length > separator + 2 && url.charAt(separator + 1) == '/'
				&& url.charAt(separator + 2) == '/') {

			start = separator + 3;
			for (; start < length; start++) {
				char c = url.charAt(start);
				if (c == '#') {
					return "";
				} else if (c == '/') {
					break;
				} else if (c == '?') {
					return "";
				}
			}
		} else {
			start = separator + 1;
		}

		int end = start;
		for (; end < length; end++) {
			switch (url.charAt(end)) {
			case '#':
			case '?':
				return url.substring(start, end);
			}
		}

		return url.substring(start, end);
	}

	private String parseQuery(String url, int len) {

		int queryStart = url.indexOf('?', len);
		if (queryStart == NOT_FOUND) {
			return null;
		}

		int fragmentStart = findFragmentSeparator(url, len);
		if (fragmentStart == NOT_FOUND) {
			return url.substring(queryStart + 1);
		} else if (fragmentStart < queryStart) {
			return null;
		}

		return url.substring(queryStart + 1, fragmentStart);
	}

	private LinkedHashMap<String, String> parseQueryToMap(String url, int len) {

		String queryStr = parseQuery(url, len);
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		if (queryStr == null) {
			return map;
		}

		// Each piece is split at its first '=' only, so a=b=c maps a to b=c. A piece with no '='
		// maps to null, and a repeated key keeps its last value.
		String[] keyAndValueArray = queryStr.split("\\&");

		if (keyAndValueArray == null || keyAndValueArray.length == 0) {
			return map;
		}

		for (String str : keyAndValueArray) {

			String item[] = str.split("=", 2);

			if (item == null || item.length == 0) {
				continue;
			}

			if (item.length == 1) {
				map.put(item[0], null);
			} else {
				map.put(item[0], item[1]);
			}

		}

		return map;
	}

	private int findFragmentSeparator(String url, int len) {
		return url.indexOf('#', len);
	}

	private String parseFragment(String url, int len) {

		int fragmentStart = findFragmentSeparator(url, len);
		return (fragmentStart == NOT_FOUND) ? null : url
				.substring(fragmentStart + 1);
	}

	/**
	 * 判断该url是否是图片
	 */
	public boolean isImageUrl() {
		if (mPath == null) {
			return false;
		}

		// The suffix check is case-sensitive and looks at the path only, so photo.PNG, or an image
		// name in the query, does not count.
		return mPath.endsWith(".png") || mPath.endsWith(".jpg")
				|| mPath.endsWith(".gif");
	}

	/**
	 * Returns the live map, so edits made through it do not clear a string already cached by
	 * toString.
	 */
	public LinkedHashMap<String, String> getQueryMap() {
		return mQueryMap;
	}

	private String noNullString(String str) {

		if (str == null) {
			return "";
		}

		return str;

	}

}
