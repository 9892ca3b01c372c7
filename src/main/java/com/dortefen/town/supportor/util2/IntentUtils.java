/*
 * Checks whether a package is installed or a URI can be handled, and starts an app by package name
 * or an activity by URI. Each method catches Throwable and logs it through LogUtil2. Only
 * openUriOrThrow then rethrows; the others report failure as false or simply do nothing.
 */
package com.dortefen.town.supportor.util2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.dortefen.town.supportor.log.LogUtil2;

import java.util.List;

public class IntentUtils {

    /**
     * 根据应用的包名加以判定，应用是否已经安装
     *
     * @param context     上下文环境
     * @param packageName 包名
     * @return true 安装, false 未安装
     */
    public static boolean isPackageInstalled(String packageName, Context context) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // getPackageInfo throws NameNotFoundException for a missing package, which lands in
            // the catch and gives false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Throwable e) {
            LogUtil2.error(e);
        }
        return false;
    }

    /**
     * 根据 uri 加以判定，应用是否已经安装
     *
     * @param uri     uri
     * @param context 上下文环境
     * @return true 安装, false 未安装
     */
    public static boolean canHandleUri(String uri, Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            Intent intent = new Intent();
            intent.setData(Uri.parse(uri));
            // MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, the ones
            // startActivity can reach with an implicit intent.
            List<ResolveInfo> infoList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (infoList.size() > 0) {
                return true;
            }
        } catch (Throwable e) {
            LogUtil2.error(e);
        }
        return false;
    }

    /**
     * 根据包名启动应用，如果应用不存在时候失败
     *
     * @param pkgName pkgName
     * @param context context
     */
    public static void launchApp(String pkgName, Context context) {
        try {
            // This is null when the package is missing or has no launchable activity, and then
            // nothing is started.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
            if (intent != null) {
                // setFlags replaces any flags already on the launch intent; FLAG_ACTIVITY_NEW_TASK
                // is needed to start an activity from a context that is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                context.startActivity(intent);
            }
        } catch (Throwable e) {
            LogUtil2.error(e);
        }
    }

    /**
     * 根据 uri 启动 intent
     *
     * @param uri     uri
     * @param context context
     */
    public static void openUri(String uri, Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(uri));
            // When no activity handles the URI, startActivity throws ActivityNotFoundException,
            // which is logged and dropped here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable e) {
            LogUtil2.error(e);
        }
    }

    /**
     * 根据 uri 启动 intent，失败时抛出异常
     *
     * @param uri     uri
     * @param context context
     */
    public static void openUriOrThrow(String uri, Context context) throws Throwable {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(uri));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable e) {
            LogUtil2.error(e);
            // The same Throwable is rethrown after logging, so the caller sees the original error,
            // such as ActivityNotFoundException.
            throw e;
        }
    }

}
