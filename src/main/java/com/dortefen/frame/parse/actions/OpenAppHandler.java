/*
 * Opens an external app for a web page through an ACTION_VIEW intent on the requested scheme, but
 * only when WhiteListUtil accepts the scheme. Otherwise a toast says downloading is not supported
 * and tells the user to search the app store.
 */
package com.dortefen.frame.parse.actions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.android.web.webview.WubaWebView.WebPageLoadCallback;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.frame.parse.beans.OpenAppBean;
import com.dortefen.frame.parse.parses.OpenAppParser;
import com.dortefen.utils.WhiteListUtil;

public class OpenAppHandler extends ActionDealer {

  /**
   * Holds the most recent action. It is set before the whitelist check, so it changes even when
   * the scheme is refused.
   */
  public OpenAppBean openAppBean;

  public static final String THIRD_CALL_SCHEME_PLACEHOLDER = "THIRDCALL58APPSCHEMEURL";
  public static final String THIRD_CALL_URL = "wbmain://core/thirdcall";

  private Context mContext;

  public OpenAppHandler(Context context) {
    mContext = context;
  }

  @Override
  public Class getActionParserClass(String action) {

    return OpenAppParser.class;
  }

  @Override
  public void dealActionInUIThread(ActionBean action, WubaWebView webView, WebPageLoadCallback loadCallback) throws Exception {
    handleOpenApp((OpenAppBean) action, webView, loadCallback);

  }

  public void handleOpenApp(OpenAppBean action, WubaWebView webView, WebPageLoadCallback loadCallback) throws Exception {
    openAppBean = action;
    Intent intent;
    String scheme = action.scheme;
    if (WhiteListUtil.isWhiteListedScheme(mContext, scheme)) {
      if (scheme.contains(THIRD_CALL_SCHEME_PLACEHOLDER)) {
        String realScheme = scheme.replace(THIRD_CALL_SCHEME_PLACEHOLDER, Uri.encode(THIRD_CALL_URL));
        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(realScheme));
      } else {
        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
      }
    } else {
      ToastUtils.showToast(mContext, "暂不支持下载 请前往应用市场搜索！");
      return;
    }

    // NEW_TASK lets startActivity work when mContext is not an activity. If nothing handles the
    // URI, the ActivityNotFoundException propagates to the caller.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    mContext.startActivity(intent);
  }

}
