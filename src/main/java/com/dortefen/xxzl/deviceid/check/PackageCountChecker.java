/*
 * Counts how many entries in the installed-package list carry this app's own package name and
 * reports a match when there is more than one; op_type and param are ignored, "d" holds the count,
 * and the shell signature is taken over it as text.
 */
package com.dortefen.xxzl.deviceid.check;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dortefen.xxzl.deviceid.info.AppContext;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageCountChecker extends BaseChecker {

    private int echoCount(int count) {
        return count;
    }

    private JSONObject buildResult(boolean isMatch, int count, int level, String shell) {

        if (result == null) {
            result = new JSONObject();
        }

        try {
            result.putOpt("r", isMatch ? 1 : 0);
            if (shouldReport(level, !TextUtils.isEmpty(shell))) {
                result.put("d", echoCount(count));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        putSignature(shell, String.valueOf(count));
        return result;
    }

    public int countSelfPackages(Context context) {
        int count = 0;
        String pkg = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        // Flag 0 asks for basic PackageInfo only; which packages the list includes depends on the
        // platform's package visibility rules.
        List<PackageInfo> installList = packageManager.getInstalledPackages(0);
        for (PackageInfo info : installList) {
            if (pkg.equals(info.packageName)) count++;
        }
        return count;
    }

    @Override
    public JSONObject check(JSONObject check) {

        int logLevel = getLogLevel(check);
        String shell = getShell(check);
        Context context = AppContext.get();

        int count = countSelfPackages(context);
        // Example: count 1 gives r 0, count 2 gives r 1.
        buildResult(count > 1, count, logLevel, shell);
        return result;
    }

}
