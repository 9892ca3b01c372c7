package com.dortefen.share.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dortefen.share.activity.ShareMainActivity;
import com.dortefen.share.api.IShareStateChangeCallBack;
import com.dortefen.share.api.ShareInfoBean;
import com.dortefen.share.api.ShareLogger;
import com.dortefen.share.api.WubaShareInitializer;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Entry points of the share SDK: opening the share sheet with a list of share requests (stored as
 * JSON in IShareStorage, read back by ShareMainActivity), screen captures, the JS callback URLs
 * and the result and login notices.
 */
public class ShareUtils {
    private static final String TAG = "ShareUtils";

    /** Local broadcast the open share sheet listens to after a login or WeChat binding. */
    public static final String ACTION_LOGIN_STATE = "com.dortefen.share.action.LOGIN_STATE";
    public static final String EXTRA_LOGIN_TYPE = "login_type";
    public static final String EXTRA_LOGIN_SUCCESS = "login_success";
    public static final String LOGIN_TYPE_APP = "app";
    public static final String LOGIN_TYPE_SOCIAL = "social";

    public static void share(Context context, ShareInfoBean bean) {
        ArrayList<ShareInfoBean> list = new ArrayList<>();
        if (bean != null) {
            list.add(bean);
        }
        share(context, list);
    }

    public static void share(Context context, ArrayList<ShareInfoBean> beans) {
        if (context == null || beans == null || beans.isEmpty()) {
            return;
        }
        WubaShareInitializer.instance().getShareStorage().saveShareInfos(new Gson().toJson(beans));
        Intent intent = new Intent(context, ShareMainActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Captures the view resId of the activity, saves it as a picture and shares it as an image.
     */
    public static void shareCaptureScreen(Context context, ShareInfoBean bean, int resId) {
        if (!(context instanceof Activity) || bean == null) {
            return;
        }
        View view = ((Activity) context).findViewById(resId);
        String path = capture(context, view);
        if (path == null) {
            WubaShareInitializer.instance().getUiAgent().showToast(context, "截图失败");
            return;
        }
        bean.setLocalUrl(path);
        bean.setType("imageshare");
        share(context, bean);
    }

    /**
     * Captures the web page and shares it as an image on every request of the list.
     */
    public static void shareMoreCaptureWebScreen(Context context, ArrayList<ShareInfoBean> beans, View webView) {
        if (beans == null || beans.isEmpty()) {
            return;
        }
        String path = capture(context, webView);
        if (path == null) {
            WubaShareInitializer.instance().getUiAgent().showToast(context, "截图失败");
            return;
        }
        for (ShareInfoBean bean : beans) {
            bean.setLocalUrl(path);
            bean.setType("imageshare");
        }
        share(context, beans);
    }

    private static String capture(Context context, View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = context.getCacheDir();
        File file = new File(dir, "share_capture_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            ShareLogger.error(TAG, "capture failed", e);
            return null;
        } finally {
            bitmap.recycle();
        }
    }

    /**
     * javascript:callback(result) for the page that asked for the share, from the callback name
     * stored when the share started; empty when none was stored.
     */
    public static String getShareJsCallbackUrl(Context context, String shareResult) {
        String callback = WubaShareInitializer.instance().getShareStorage().getShareCallBack();
        if (TextUtils.isEmpty(callback)) {
            return "";
        }
        return "javascript:" + callback + "(" + shareResult + ")";
    }

    /**
     * Like getShareJsCallbackUrl, with the result passed as a string together with the platform
     * it was shared to: callback('result','platform').
     */
    public static String getCommonShareJSCallBackUrl(Context context, String shareResult) {
        String callback = WubaShareInitializer.instance().getShareStorage().getShareCallBack();
        if (TextUtils.isEmpty(callback)) {
            return "";
        }
        String platform = WubaShareInitializer.instance().getShareStorage().getSharePlatform();
        return "javascript:" + callback + "('" + shareResult + "','" + (platform == null ? "" : platform) + "')";
    }

    /** Hands the share result ("0" success, "1" cancel, "2" failure) to the host app. */
    public static void sendShareResultBroadCast(Context context, String result) {
        WubaShareInitializer.instance().getShareCallback().onShareResult(context, result);
    }

    /** Tells every registered listener the share's new state. */
    public static void postShareStateEvent(int state, ShareInfoBean bean) {
        List<IShareStateChangeCallBack> list =
                new ArrayList<>(WubaShareInitializer.instance().getIShareStateChangeCallBackList());
        for (IShareStateChangeCallBack callBack : list) {
            callBack.onShareStateChanged(state, bean);
        }
    }

    /** The coin task id a share request carries in its params ("taskid"), or "". */
    public static String getTaskID(HashMap<String, String> params) {
        if (params == null || params.get("taskid") == null) {
            return "";
        }
        return params.get("taskid");
    }

    public static void notifyAppLoginSuccess(boolean success) {
        notifyLogin(LOGIN_TYPE_APP, success);
    }

    public static void notifySocialLoginSuccess(boolean success) {
        notifyLogin(LOGIN_TYPE_SOCIAL, success);
    }

    private static void notifyLogin(String type, boolean success) {
        Context context = StoragePathUtils.getApplicationContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_LOGIN_STATE);
        intent.putExtra(EXTRA_LOGIN_TYPE, type);
        intent.putExtra(EXTRA_LOGIN_SUCCESS, success);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
