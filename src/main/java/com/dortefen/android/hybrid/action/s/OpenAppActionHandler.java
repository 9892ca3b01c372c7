/*
 * Handles the "open_app" web action by launching another app or component from values sent by the
 * page. getActionParserClass names OpenAppParser, and dealActionInUIThread casts the parsed
 * OpenAppBean2 and calls openApp. openApp asks WhiteListFilter whether the URL scheme is allowed.
 * If it is, it builds an Intent with an optional explicit component and an optional VIEW URI, then
 * starts it and logs any failure. Otherwise it shows a denial toast.
 */
package com.dortefen.android.hybrid.action.s;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.dortefen.android.hybrid.R;
import com.dortefen.android.hybrid.WhiteListFilter;
import com.dortefen.android.web.logging.Logger;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;

public class OpenAppActionHandler extends ActionDealer{

    private Context mContext;
    private WhiteListFilter appChecker = new WhiteListFilter();

    public OpenAppActionHandler(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public Class getActionParserClass(String actionName) {
        return OpenAppParser.class;
    }

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView webView, WubaWebView.WebPageLoadCallback callback) {
        openApp((OpenAppBean2) actionBean, webView, callback);
    }

    public void openApp(OpenAppBean2 bean, WubaWebView view, WubaWebView.WebPageLoadCallback callback) {
        String packageName = bean.getPackageName();
        String mainClass = bean.getMainClass();
        String urlSchema = bean.getUrlSchema();

        if (appChecker.isSchemeAllowed(mContext, urlSchema)) {
            Intent intent = new Intent();
            // 启动app的另一个组件，而不启动主页面。
            if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(mainClass)
                    && !packageName.equals(mContext.getPackageName())) {
                ComponentName cn = new ComponentName(bean.getPackageName(), bean.getMainClass());
                intent.setComponent(cn);
            }

            // A non-empty URL becomes the Intent data with the VIEW action; when both the URL and
            // the component are absent, the Intent carries no target.
            if (!TextUtils.isEmpty(bean.getUrlSchema())) {
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(bean.getUrlSchema());
                intent.setData(uri);
            }

            // NEW_TASK is needed because mContext need not be an Activity, and starting an
            // activity from a non-Activity context requires this flag.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Any failure here, such as the target app not being installed, is only logged.
            try {
                mContext.startActivity(intent);
            } catch (Exception e) {
                Logger.INSTANCE.e("CommonOpenAppCtrl", "尚未安装app: " + e.getMessage());

            }
        } else {
            // Reached when the URL scheme is not allowed; nothing is launched.
            Toast.makeText(mContext, R.string.hybrid_security_scheme_denyed, Toast.LENGTH_SHORT).show();
        }
    }

}
