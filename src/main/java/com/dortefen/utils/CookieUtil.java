/*
 * Writes name-value maps into the WebView cookie store for one domain, reads a domain's cookie
 * string back, parses such strings into maps, and derives a cookie domain from a URL. setCookies
 * is the only public write path. It formats each entry with a fixed path and an expiry
 * COOKIE_EXPIRE_DAYS ahead, then syncs the store.
 */
package com.dortefen.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.dortefen.commons.log.LOGGER;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Cookie工具类
 *
 */
public class CookieUtil {

  private static final String TAG = "CookiesUtil";

  private static final String FILE_SCHEME_PREFIX = "file://";

  /**
   * 将Cookie参数集绑定到指定Domain
   *
   * @param context
   * @param domain  Cookie作用域
   * @param cookies Cookie参数集(Map<String, String>)
   * @throws Exception 操作异常
   */
  public static void setCookies(Context context, String domain, Map<String, String> cookies) throws Exception {
    // An empty domain or a null or empty map is a silent no-op.
    if (TextUtils.isEmpty(domain) || cookies == null || cookies.size() == 0) {
      return;
    }
    writeCookies(context, domain, cookies);
  }

  /**
   * 如果Cookie绑定到内存而非文件中，只有sync()同步后才能生效
   *
   * @param context
   * @param domain  Cookie作用域
   * @param cookies 需要设置的Cookies
   */
  private static void writeCookies(Context context, String domain, Map<String, String> cookies) {

    Iterator<Map.Entry<String, String>> iterator = cookies.entrySet().iterator();
    // createInstance has to run before CookieSyncManager.getInstance() at the end, which throws
    // IllegalStateException if no instance exists; it is called on every write with the
    // application context.
    CookieSyncManager.createInstance(context.getApplicationContext());
    CookieManager cookieManager = CookieManager.getInstance();
    while (iterator.hasNext()) {
      Map.Entry<String, String> entry = iterator.next();
      String cookie = buildCookieString(entry.getKey(), entry.getValue(), domain);
      LOGGER.d(TAG, "save cookie : " + entry.getKey());
      cookieManager.setCookie(domain, cookie);
    }
    CookieSyncManager.getInstance().sync();
  }

  /**
   * 获取指定域名下的Cookie
   *
   * @param domain 域名
   * @return
   */
  public static String getCookie(String domain) {
    return CookieManager.getInstance().getCookie(domain);
  }

  /**
   * Cookie字符串转为Map集合，格式为 name=value; name2=value2
   *
   * @param cookieStr Cookie字符串
   * @return Cookie的参数集
   */
  public static Map<String, String> parseCookieString(String cookieStr) throws Exception {
    if (TextUtils.isEmpty(cookieStr)) {
      throw new IllegalArgumentException("cookies is null");
    }

    // A string made only of semicolons, e.g. ";;", splits to an empty array and throws; otherwise
    // each part is handled separately.
    String[] split = cookieStr.split(";");
    if (split.length == 0) {
      throw new Exception("Invalid cookie");
    }

    Map<String, String> map = new HashMap<>();
    for (String s : split) {
      // Splits at the first '=' only, so "a=1; b=x=y; c" gives a→"1" and b→"x=y", while "c" is
      // logged and skipped. A later duplicate name overwrites an earlier one.
      String[] nameAndValue = s.split("=", 2);
      if (nameAndValue.length != 2) {
        LOGGER.e("CookiesUtil.convertCookieStrToMap", "Invalid cookie: missing name and value. " + s);
      }
      if (nameAndValue.length < 2) {
        continue;
      }
      map.put(nameAndValue[0].trim(), nameAndValue[1].trim());
    }
    return map;
  }

  private static String buildCookieString(String key, String value, String domain) {
    // Example: key "uid", value "42" and domain ".abc.com" give uid="42";
    // domain=.abc.com;path="/";expires="<GMT date>".
    return key + "=\"" + value + "\"; domain=" + domain + ";path=\"/\";" + "expires=\"" + getExpireString() + "\"";
  }

  private static String getExpireString() {
    // Uses the device's current time plus COOKIE_EXPIRE_DAYS days; toGMTString renders the result
    // in GMT.
    Calendar cal = Calendar.getInstance();
    cal.add(Calendar.DAY_OF_YEAR, CommonCookieManager.COOKIE_EXPIRE_DAYS);
    String expire = cal.getTime().toGMTString();
    LOGGER.d(TAG, "getExpireString: expire=" + expire);
    return expire;
  }

  /**
   * 根据URL地址获取domain，即顶级域名
   *
   * @param url
   * @return
   */
  public static String getCookieTopDomainByUrl(String url) {
    String domain = "";
    if (TextUtils.isEmpty(url)) {
      LOGGER.e(TAG, "getCookieTopDomainByUrl err: url is null");
      return domain;
    }

    Uri uri = Uri.parse(url);

    if (FILE_SCHEME_PREFIX.equals(uri.getScheme() + "://")) {
      LOGGER.d(TAG, "getCookieTopDomainByUrl: ignore file scheme");
      return domain;
    }

    String host = uri.getHost();
    if (TextUtils.isEmpty(host)) {
      LOGGER.d(TAG, "getCookieTopDomainByUrl: host is empty");
      return domain;
    }
    Pattern pattern = Pattern.compile("\\.?[^\\.]+\\.(com\\.cn|com|cn|net|org|biz|info|cc|tv|io)$", Pattern.CASE_INSENSITIVE);
    Matcher matcher = pattern.matcher(host);

    if (!matcher.find()) {
      LOGGER.d(TAG, "getCookieTopDomainByUrl: can not find string by regex");
      return domain;
    }

    domain = matcher.group();
    // A host that is itself the domain, e.g. "abc.com", matches without a dot and gets one added.
    if (!domain.startsWith(".")) {
      // 主域名一定加 '.'
      domain = "." + domain;
    }
    LOGGER.d(TAG, "getCookieTopDomainByUrl: topDomain=" + domain);
    return domain;
  }

}
