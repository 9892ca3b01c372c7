/*
 * Turns a jump URI into a page transfer handled by TransferHandler. jumpByUri first replaces
 * encrypted parameters. URIs already in jump-protocol form go straight to transferByUri, after
 * detail pages get a back protocol to a list page. Other URIs are rebuilt into a TransferBean from
 * their query parameters by buildTransferEntity and its helpers, which remove consumed keys from
 * one shared query map. When no bean can be built, the URI goes to transferByUri instead. The
 * class also stores an external startup URI in public preferences and reads its query back.
 */
package com.dortefen.utils;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.dortefen.android.web.webview.internal.LoadUrl;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.log.LogUtil;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.encrypt.UriParamsEncryptor;
import com.dortefen.lib.transfer.JumpEntity;
import com.dortefen.lib.transfer.JumpUriParser;
import com.dortefen.lib.transfer.TransferBean;
import com.dortefen.lib.transfer.TransferHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该工具类用于解析json格式的协议，完成页面跳转
 *
 *
 */
public final class UriJumpUtil {

  public static final String TAG = LogUtil.makeLogTag(UriJumpUtil.class);
  /**
   * Filled once by the static block below when the class loads. It is public and mutable, so any
   * change made through it is seen by every reader.
   */
  public static ArrayList<String> localJumpPages = new ArrayList<String>();

  static {
    localJumpPages.add("huochepiao");
    localJumpPages.add("edaijia");
    localJumpPages.add("kuaidi100");
    localJumpPages.add("qiangpiao");
    localJumpPages.add("chongzhi");
    localJumpPages.add("caipiao");
    localJumpPages.add("dingding");
    localJumpPages.add("restaurants");
    localJumpPages.add("fangdai");
    localJumpPages.add("subwayline");
    localJumpPages.add("shenghuohaomabu");
    localJumpPages.add("guajiang");
    //个人中心
    localJumpPages.add("kuaidi");
    localJumpPages.add("personcenter");
    localJumpPages.add("mybangbang");
    localJumpPages.add("myfavor");
    localJumpPages.add("mypublish");
    localJumpPages.add("guessfavor");
    localJumpPages.add("myhistory");
    localJumpPages.add("myshop");
    localJumpPages.add("myrecruitment");
    localJumpPages.add("mymessage");
    localJumpPages.add("more");
    localJumpPages.add("setting");
    localJumpPages.add("camera");
    localJumpPages.add("hotapp");
    localJumpPages.add("userfeedback");
    localJumpPages.add("userhelp");
    localJumpPages.add("about");
    localJumpPages.add("changecity");
    localJumpPages.add("refreshRemind");
  }

  /**
   * Wraps the string in a LoadUrl and delegates without flags.
   */
  public static boolean jumpByJson(Activity activity, String jump_json) {
    LOGGER.d(TAG, "jump_json=" + jump_json);
    return jumpByUri(activity, new LoadUrl(jump_json));
  }

  public static boolean jumpByUri(Activity activity, LoadUrl uri, int... flags) {

    if (uri == null) {
      LOGGER.e(TAG, "uri is null");
      return false;
    }
    LOGGER.d(TAG, "uri=" + uri);

    // 本地加密信息替换
    String originalUri = uri.toString();
    // Encrypted parameters are replaced first with the false flag. The original string is kept
    // because the fallback below repeats the replacement on it with true.
    String jumpUri = UriParamsEncryptor.getInstance().replaceEncryptedParams(originalUri, false);
    uri = new LoadUrl(jumpUri);

    boolean jumpSuccess;
    // Strings that JumpUriParser recognises as the jump protocol skip the query-parameter
    // conversion entirely.
    if (JumpUriParser.isJumpProtocol(uri.toString())) {
      String compatibleUri = fillDetailBackProtocol(uri.toString());// 详情兼容处理
      jumpSuccess = TransferHandler.transferByUri(activity, compatibleUri, flags);
    } else {
      TransferBean paramsProtocal = buildTransferEntity(activity, uri);
      // buildTransferEntity returns null only for a "link" page type with an empty url; then the
      // whole URI is handed to transferByUri.
      if (paramsProtocal == null) {
        String finalUri = UriParamsEncryptor.getInstance().replaceEncryptedParams(originalUri, true);
        jumpSuccess = TransferHandler.transferByUri(activity, finalUri, flags);
      } else {
        jumpSuccess = TransferHandler.transferByBean(activity, paramsProtocal, flags);
      }
    }

    LOGGER.d(TAG, "jump_jumpSuccess=" + jumpSuccess);

    // A failed transfer by any of the three routes calls onJumpFailed before false is returned.
    if (!jumpSuccess) {
      onJumpFailed(activity);
    }
    return jumpSuccess;
  }


  /**
   * 详情页协议未带返回协议时，补充返回列表页的协议
   */
  private static String fillDetailBackProtocol(String remainUrl) {
    // Only "detail" entities are changed; any other page type, or a null parse result, returns the
    // input unchanged.
    JumpEntity jumpEntity = JumpUriParser.parseJumpEntity(remainUrl);

    if (jumpEntity != null && jumpEntity.getPagetype().equals("detail")) {// 详情页
      String jumpParams = jumpEntity.getParams();

      try {
        JSONObject paramsJson = new JSONObject(jumpParams);

        // An existing backprotocol is kept; one is built only when it is missing or empty.
        String backProtocol = paramsJson.optString("backprotocol");

        if (TextUtils.isEmpty(backProtocol)) {

          JSONObject listParamsJson = new JSONObject();

          // optString yields "" for absent keys, so the back protocol always carries list_name,
          // local_name, filterParams and cateid, even if they are empty.
          String metaUrl = paramsJson.optString("meta_url");
          if (TextUtils.isEmpty(metaUrl)) {
            metaUrl = WubaSettingCommon.HOST + "/api/list";
          }
          listParamsJson.put("meta_url", metaUrl);
          listParamsJson.put("is_backtomain", "true");
          String listName = paramsJson.optString("list_name");
          listParamsJson.put("list_name", listName);

          String cityName = paramsJson.optString("local_name");
          listParamsJson.put("local_name", cityName);

          String filterParams = paramsJson.optString("filterParams");
          listParamsJson.put("filterParams", filterParams);

          String cateid = paramsJson.optString("cateid");
          listParamsJson.put("cateid", cateid);

          // 返回列表地址存入历史浏览
          listParamsJson.put("isSaveFoot", true);

          // The back protocol reuses the detail page's tradeline with pagetype "list". Its jump
          // URI string is nested inside the detail params before the whole entity is serialised
          // again.
          backProtocol = new JumpEntity().setTradeline(jumpEntity.getTradeline()).setPagetype("list")
              .setParams(listParamsJson.toString()).toJumpUri().toString();

          paramsJson.put("backprotocol", backProtocol);

          remainUrl = jumpEntity.setParams(paramsJson.toString()).toJumpUri().toString();

        }

      } catch (Exception e) {
        // Params that are not JSON, or any other failure here, leave remainUrl as passed in; the
        // error is only printed.
        e.printStackTrace();
      }

    }

    return remainUrl;
  }

  /**
   * 把URI转化为跳转协议实体
   *
   * @param activity 当前的Activity可为null
   * @param uri      经过解析的Uri
   * @return 转化后的参数信息，若为空则失败
   */
  private static TransferBean buildTransferEntity(Activity activity, LoadUrl uri) {
    // takeParam and buildWebUrl remove keys from this map, so consumed keys are not copied into
    // the JSON in step four.
    HashMap<String, String> queryParams = uri.getQueryMap();
    TransferBean entity = new TransferBean();
    entity.setAction("pagetrans");
    try {
      /**** 第一步: 从参数里分别取出tradeline、pageType参数 ****/
      String t = takeParam(queryParams, "tradeline", "td", "topcate", "tc");

      String type = null;
      if (TextUtils.isEmpty(t)) {
        // "type" and "t" are read but not removed, so they also reach the JSON and buildWebUrl.
        type = queryParams.get("type");
        type = type == null ? queryParams.get("t") : type;
        if ("qzzp".equals(type)) {
          t = "job";
        }
      }
      // For example, tc="ct" becomes tradeline "core"; a missing tradeline also becomes "core"
      // below.
      if ("cate".equals(t) || "ct".equals(t)) {
        t = "core";
      }
      if (TextUtils.isEmpty(t)) {
        t = "core";
      }
      entity.setTradeline(t);

      String pageType = takeParam(queryParams, "pagetype", "pt");
      // A "core" tradeline with no page type is treated as a "link" page; pt="ct" becomes
      // "childcate" below.
      if ("core".equals(t) && TextUtils.isEmpty(pageType)) {
        pageType = "link";
      }

      if ("cate".equals(pageType) || "ct".equals(pageType)) {
        pageType = "childcate";
      }

      String metaUrl = null, recomInfo = null, useCache = null, isBackToMain = null, backProtocol =
          null;

      /**** 第二步: 根据pageType的不同，做特殊处理 ****/
      if ("list".equals(pageType)) {
        // List pages return to main and use the default list meta URL.
        isBackToMain = "true";
        metaUrl = WubaSettingCommon.HOST + "/api/list";
      } else if ("detail".equals(pageType)) {
        // Detail pages get a back protocol built from the remaining params, after the tradeline
        // aliases have been removed.
        isBackToMain = "false";
        recomInfo = "false";
        useCache = "true";
        backProtocol = buildListBackProtocol(queryParams, t);
      }

      /**** 第三步: 生成主协议里的url字段 ****/
      String url = buildWebUrl(queryParams, t, pageType, uri);

      /**** 第四步: 把参数拼成json ****/
      JSONObject json = new JSONObject();
      // This loop runs before the computed fields are written, so pagetype, meta_url, url,
      // backprotocol and the others override any query parameter with the same name.
      Set<Map.Entry<String, String>> entrySet = queryParams.entrySet();
      for (Map.Entry<String, String> param : entrySet) {
        String pkey = param.getKey();
        String pvalue = param.getValue();
        // Keys are normalised before the title/filterParams check, so values under "tl" and "fi"
        // are decoded too.
        pkey = normalizeParamKey(pkey);
        if ("title".equals(pkey) || "filterParams".equals(pkey)) {
          pvalue = decode(pvalue);
        }
        if ("\"\"".equals(pvalue) || "{}".equals(pvalue)) {
          // 空字符串或空对象按空值处理
          pvalue = "";
        }
        json.put(pkey, pvalue);
      }

      // 增加特殊拼接的字段
      if (!TextUtils.isEmpty(pageType)) {
        json.put("pagetype", pageType);
      }
      if (!TextUtils.isEmpty(metaUrl)) {
        json.put("meta_url", metaUrl);
      }
      if (!TextUtils.isEmpty(recomInfo)) {
        json.put("recomInfo", recomInfo);
      }
      if (!TextUtils.isEmpty(useCache)) {
        json.put("use_cache", useCache);
      }
      // 值为null时会移除该字段
      json.put("is_backtomain", isBackToMain);
      if (!TextUtils.isEmpty(url)) {
        json.put("url", url);
      }
      if (!TextUtils.isEmpty(backProtocol)) {
        json.put("backprotocol", backProtocol);
      }
      // For a link page with an empty url, null is returned after the JSON is built, which sends
      // jumpByUri to its transferByUri path.
      if ("link".equals(pageType) && TextUtils.isEmpty(url)) {
        // 如果是h5且url为空，数据有误，直接返回null。
        return null;
      }
      // 设置是否存历史浏览
      json.put("isSaveFoot", true);
      entity.setContent(json.toString());
    } catch (Exception e) {
      LOGGER.d(TAG, "json error e:" + e.getMessage());
      onJumpFailed(activity);
    }

    LOGGER.d(TAG, "protocal=" + entity.toJson());
    return entity;
  }

  /**
   * 从多个参数名里取参数值, 并从params里移除此参数
   *
   * @param params     查询参数体
   * @param paramNames 参数可能的名称
   * @return 参数值, 若都取不到, 则返回null
   */
  private static String takeParam(HashMap<String, String> params, String... paramNames) {
    String resultValue = null;
    if (params == null) {
      return resultValue;
    }

    if (paramNames == null) {
      return resultValue;
    }

    for (String pname : paramNames) {
      String pvalue = params.remove(pname);
      if (!TextUtils.isEmpty(pvalue)) {
        resultValue = pvalue;
        break;
      }
    }
    return resultValue;
  }

  /**
   * 生成主协议里的参数 url，仅供 buildTransferEntity 内使用
   *
   * @param params
   * @param type
   * @param pageType
   * @param uri
   * @return
   */
  private static String buildWebUrl(HashMap<String, String> params, String type, String pageType,
      LoadUrl uri) {
    /** 生成主协议里的参数 url **/
    String webUrl;
    // A URI with any scheme other than "wbmain" uses its full string as the url.
    if (!"wbmain".equals(uri.getScheme())) {
      webUrl = uri.toString();
    } else {
      // For "wbmain", an explicit url parameter is removed from the map and URL-decoded.
      webUrl = params.remove("url");
      if (!TextUtils.isEmpty(webUrl)) {
        webUrl = decode(webUrl);
      } else {
        if ("link".equals(pageType)) {
          webUrl = "";
        } else if (params.containsKey("type") || params.containsKey("t")) {
          // When type or t is present, a "job" tradeline uses the fixed job XML URL.
          if ("job".equals(type)) {
            webUrl = WubaSettingCommon.HOST + "/api/bigcatetory/job.xml";
          } else {
            // Example: local="a" and type="b" give HOST + "/web/list/a/b.shtml"; "lc" adds another
            // segment, and when both type and t are present both suffixes are appended.
            webUrl = WubaSettingCommon.HOST + "/web/list/";
            if (params.containsKey("local") && !TextUtils.isEmpty(webUrl)) {
              webUrl = webUrl + params.get("local") + "/";
            }
            if (params.containsKey("lc") && !TextUtils.isEmpty(webUrl)) {
              webUrl = webUrl + params.get("lc") + "/";
            }
            if (params.containsKey("type") && !TextUtils.isEmpty(webUrl)) {
              webUrl = webUrl + params.get("type") + ".shtml";
            }
            if (params.containsKey("t") && !TextUtils.isEmpty(webUrl)) {
              webUrl = webUrl + params.get("t") + ".shtml";
            }
            webUrl = decode(webUrl);
          }
        } else {
          // With no url, no link page type and no type or t, the url is "", and
          // buildTransferEntity then leaves it out.
          webUrl = "";
        }
      }
    }
    return webUrl;
  }

  /**
   * Builds a serialised "pagetrans" bean for the list page to return to. It reads the list context
   * from the params without removing it, taking each field's long name first and its short alias
   * when the long value is empty.
   */
  private static String buildListBackProtocol(HashMap<String, String> infoParams, String type) {
    JSONObject listJson = new JSONObject();
    TransferBean listEntity = new TransferBean();
    listEntity.setAction("pagetrans");

    String listName = infoParams.get("list_name");
    if (TextUtils.isEmpty(listName)) {
      listName = infoParams.get("ln");
    }
    String localName = infoParams.get("local_name");
    if (TextUtils.isEmpty(localName)) {
      localName = infoParams.get("lc");
    }

    String filterParams = infoParams.get("filterParams");
    if (TextUtils.isEmpty(filterParams)) {
      filterParams = infoParams.get("fi");
    }
    // decode turns null into "", so filterParams is never null from here on.
    filterParams = decode(filterParams);
    if (!TextUtils.isEmpty(filterParams)) {
      if ("\"\"".equals(filterParams) || "{}".equals(filterParams)) {
        // 空字符串或空对象按空值处理
        filterParams = "";
      }
    }

    String cateId = infoParams.get("cateid");
    if (TextUtils.isEmpty(cateId)) {
      cateId = infoParams.get("cid");
    }

    listEntity.setTradeline(type);

    String metaUrl = infoParams.get("meta_url");
    if (TextUtils.isEmpty(metaUrl)) {
      metaUrl = WubaSettingCommon.HOST + "/api/list";
    }

    // data_url is included only when present and non-empty.
    String dataUrl = infoParams.get("data_url");

    try {
      listJson.put("pagetype", "list");
      listJson.put("meta_url", metaUrl);
      if (!TextUtils.isEmpty(dataUrl)) {
        listJson.put("data_url", dataUrl);
      }
      listJson.put("is_backtomain", "true");
      listJson.put("list_name", listName);
      listJson.put("local_name", localName);
      listJson.put("filterParams", filterParams);
      listJson.put("cateid", cateId);
      // 设置返回列表页要存历史浏览
      listJson.put("isSaveFoot", true);
      listEntity.setContent(listJson.toString());
    } catch (JSONException e) {
      LOGGER.d(TAG, "json error e:" + e.getMessage());
    }

    return listEntity.toJson();
  }

  /**
   * 兼容老的协议与WBSchema协议互换时，约定俗成的参数的处理。
   *
   * @param paramKey 即将进入URL参数的一个key
   * @return 对应参数名的key
   */
  private static String normalizeParamKey(String paramKey) {
    // Maps the short keys tl, ln, cid, fp, id and fi to their long names; other keys pass through
    // unchanged. No output equals another input, so at most one mapping applies.
    if ("tl".equals(paramKey)) {
      paramKey = "title";
    }

    if ("ln".equals(paramKey)) {
      paramKey = "list_name";
    }

    if ("cid".equals(paramKey)) {
      paramKey = "cateid";
    }

    if ("fp".equals(paramKey)) {
      paramKey = "full_path";
    }

    if ("id".equals(paramKey)) {
      paramKey = "infoID";
    }

    if ("fi".equals(paramKey)) {
      paramKey = "filterParams";
    }

    return paramKey;
  }

  /**
   * URL解码，空值返回空字符串
   */
  private static String decode(String value) {
    // Uri.decode resolves percent escapes; null or empty input becomes "".
    if (!TextUtils.isEmpty(value)) {
      value = Uri.decode(value);
    } else {
      value = "";
    }

    return value;
  }

  /**
   * 保存协议
   *
   * @param uri
   */
  public static void saveExternalStartUpUri(String uri) {
    // The saved value is read back by getExternalStartUpQuery.
    PublicPreferencesUtils.saveExternalStartUpUri(uri);
  }

  /**
   * 获取外部启动协议的参数
   *
   * @return
   */
  public static String getExternalStartUpQuery() {
    String uriString = PublicPreferencesUtils.getExternalStartupUri();
    if (TextUtils.isEmpty(uriString)) {
      return "";
    }

    Uri uri = Uri.parse(uriString);
    // Returns only the query part. Uri.getQuery returns null when the stored URI has no query, so
    // callers can receive either "" or null.
    return uri.getQuery();
  }

  public static void onJumpFailed(Activity activity) {
  }
}
