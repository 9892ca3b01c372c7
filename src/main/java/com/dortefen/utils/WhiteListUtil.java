/*
 * Decides whether a URL's host, a URL's scheme or an arbitrary string is allowed by checking it
 * against pipe-separated lists. Hosts are checked first against a list built in code, then against
 * the server-supplied list from WhiteListConfig, then against a list read once from an asset file
 * and cached in a static field. Schemes are checked against a built-in list, then the server list,
 * then a second built-in list. Hosts use suffix-on-dot matching, schemes use exact lowercase
 * comparison, and the custom list uses exact-or-regex rules.
 */
package com.dortefen.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.dortefen.ServerUrls;
import com.dortefen.android.web.webview.internal.LoadUrl;
import com.dortefen.commons.log.LOGGER;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class WhiteListUtil {
    private static final String TAG = "WhiteListUtil";

    /**
     * Empty until the asset is read successfully; once it is non-empty it is returned without
     * rereading, so a failed read is retried on the next call.
     */
    private static String cachedWhiteList = "";

    /**
     * 加载/assets/data/white_list.58文件
     *
     * @param context
     * @return
     */
    public static String readInternalWhiteList(Context context) {
        // 缓存内置白名单
        if (context == null || context.getApplicationContext() == null
                || !TextUtils.isEmpty(cachedWhiteList))
            return cachedWhiteList;

        long curTs = System.currentTimeMillis();

        BufferedReader br = null;
        try {
            InputStreamReader inputReader = new InputStreamReader(context.getApplicationContext()
                    .getResources().getAssets().open("data/white_list.58"));
            br = new BufferedReader(inputReader);

            StringBuffer sb = new StringBuffer();
            String line = null;
            // Lines are concatenated with no separator, so each line break in the asset is simply
            // dropped.
            while((line = br.readLine()) != null) {
                sb.append(line);
            }
            cachedWhiteList = sb.toString();
        } catch (Exception e) {
            LOGGER.e(TAG, "Exception:", e);
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (Exception e) {
                LOGGER.e(TAG, "Exception", e);
            }
        }

        LOGGER.d(TAG, "get whiteList cost time:" + (System.currentTimeMillis() - curTs) + "ms");
        LOGGER.d(TAG, "内置白名单:" + cachedWhiteList);

        return cachedWhiteList;
    }

    /**
     * 域名白名单匹配
     *
     * @param context 上下文
     * @param url 目标链接
     *
     * @return true，在白名单中；false，不在白名单中；
     */
    public static boolean isWhiteListedHost(Context context, String url) {
        // 校验url的域名是否在白名单中
        String host = Uri.parse(LoadUrl.removeBackSlantInUri(url))
                .getHost();

        // A URL with no host gives null, which every list check treats as empty and rejects. The
        // code-built list ends with the host of ServerUrls.defaultTalentUrl, and a match here
        // succeeds even when context is null.
        String defaultWhite = "portal.example|portal-cn.example|" + Uri.parse(ServerUrls.defaultTalentUrl).getHost(); // 代码内置白名单, 及主机设置所指的域名
        if (endsWithAnyDomain(defaultWhite, host)) {
            LOGGER.d(TAG, "defaultWhite contains host:" + host);
            return true; // host在内置白名单中
        }

        // Without a context, only the code-built list is consulted.
        if (context == null)
            return false;

        // 服务器返回的白名单
        String serverReturnWhiteList = WhiteListConfig.getHostWhiteList(
                context.getApplicationContext());

        if (endsWithAnyDomain(serverReturnWhiteList, host)) {
            LOGGER.d(TAG, "lastWhite contains host:" + host);
            return true;
        }

        // 内置白名单
        if (endsWithAnyDomain(readInternalWhiteList(context.getApplicationContext()), host)) {
            LOGGER.d(TAG, "internalWhite contains host:" + host);
            return true;
        }

        return false;
    }

    /**
     * 跳转方案白名单匹配
     *
     * @param context 上下文
     * @param url 目标链接
     *
     * @return true，在白名单中;false,不在白名单中；
     */
    public static boolean isWhiteListedScheme(Context context, String url) {
        // A null url returns false. A URL whose scheme is null, such as a relative path, fails
        // every check because the helpers treat it as empty. Example: scheme "HTTPS" is lowercased
        // to "https" and accepted by the first list.
        String serverReturnWhiteList = WhiteListConfig.getSchemeWhiteList(
                context);// 服务器返回的白名单

        if (url == null)
            return false;
        String urlSchem = Uri.parse(url).getScheme();

        String defaultDefaultWhite = "http|https"; // 代码内置默认白名单

        if (startsWithAnyPrefix(defaultDefaultWhite, urlSchem)) {
            return true;
        }

        if (startsWithAnyPrefix(serverReturnWhiteList, urlSchem)) {
            return true;
        }

        String defaultSchemeWhiteList = "wbmain|file|tel|sms|smsto|alipaywuba|wuba|wbcube|wbcore|wbwuxian|weixin";
        if (startsWithAnyPrefix(defaultSchemeWhiteList, urlSchem)) {
            return true;
        }

        return false;
    }

    /**
     * <p>在自定义白名单中，包含两种匹配方式：</p>
     * <ul>
     * <li>精确匹配：输入和命中项完全一致算命中</li>
     * <li>正则匹配：必须以<code>regex://</code>开头，且输入与命中项的正则内容能够匹配</li>
     * </ul>
     * 
     * @param context
     * @param validateStr
     * @return
     */
    public static boolean isInCustomWhiteList(Context context, String validateStr) {
        // Returns false when either the input or the server-supplied custom list is empty.
        String customList = WhiteListConfig.getCustomWhiteList(context);
        if (TextUtils.isEmpty(validateStr) || TextUtils.isEmpty(customList)) {
            return false;
        }

        return matchesRuleList(customList, validateStr);
    }

    private static boolean matchesRuleList(String rules, String str) {
        String[] referItems = rules.trim().split("#&\\|");

        for (String item : referItems) {
            if (TextUtils.isEmpty(item))
                continue;

            // 相等判定
            if (TextUtils.equals(item, str)) {
                return true;
            }

            // 正则判定
            if (item.startsWith("regex://")) {
                if (str.matches(item.substring("regex://".length())))
                    return true;
            }
        }

        return false;
    }

    /**
     * 判断是否与白名单中任一项完全匹配
     *
     * @param whiteList
     * @param validateStr
     * @return
     */
    private static boolean startsWithAnyPrefix(String whiteList, String validateStr) {
        if (TextUtils.isEmpty(whiteList) || TextUtils.isEmpty(validateStr)) {
            return false;
        }

        // Only the input is lowercased, so list items must be lower case to match, and an item
        // must equal the input exactly, not merely start it. Example: "SMS" becomes "sms", which
        // equals a list item.
        validateStr = validateStr.toLowerCase();
        String[] referItems = whiteList.trim().split("\\|");

        for (String item : referItems) {
            if (TextUtils.isEmpty(item))
                continue;
            else if (validateStr.equals(item))
                return true;
        }

        return false;
    }

    /**
     * 域名匹配--处理主机名（Domain）
     *
     * @param whiteList
     * @param validateStr
     * @return
     */
    private static boolean endsWithAnyDomain(String whiteList, String validateStr) {
        if (TextUtils.isEmpty(whiteList) || TextUtils.isEmpty(validateStr)) {
            return false;
        }

        // A host matches an item when it equals the item or ends with "." plus the item; an item
        // that already starts with a dot is used as is. Example: item "b.c" accepts "b.c" and
        // "a.b.c" but not "ab.c". Only the host is lowercased.
        validateStr = validateStr.toLowerCase();
        String[] referItems = whiteList.trim().split("\\|");

        for (String item : referItems) {
            if (TextUtils.isEmpty(item))
                continue;
            else if (validateStr.equals(item)
                    || validateStr.endsWith(item.startsWith(".") ? item : "." + item))
                return true;
        }

        return false;
    }
}
