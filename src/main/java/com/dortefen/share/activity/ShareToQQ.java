/*
 * Shares one ShareInfoBean to QQ through the Tencent open SDK. shareToWeibo first checks that an
 * SDK instance exists and that the installed QQ is recent enough. It then builds a parameter
 * Bundle for either a local image share or a link share (optionally a mini-program link) and hands
 * it to QQShare. Results come back to QQShareListener, either straight from the SDK or through
 * onActivityResult, which passes the activity result to Tencent.onActivityResultData. The listener
 * reports through the callback ShareBase attached, broadcasts a result code, logs success, checks
 * the coin task and finishes the activity.
 */
package com.dortefen.share.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.dortefen.share.api.ActionLogUtils;
import com.dortefen.share.api.ShareInfoBean;
import com.dortefen.share.api.ShareLogger;
import com.dortefen.share.api.WubaShareInitializer;
import com.dortefen.share.utils.ShareUtils;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * QQ的开放平台SDK 在这里去负责调用
 */
public class ShareToQQ extends ShareBase {
    private Activity mActivity;
    private Bitmap mBitmap;
    private ShareInfoBean mShareInfoBean;
    private Tencent mTencent;
    private QQShareListener mListener;
    private QQShare mQQShare;

    public ShareToQQ(Activity mActivity, ShareInfoBean shareBean) {
        this.mActivity = mActivity;
        this.mShareInfoBean = shareBean;
        // Always created, so onActivityResult has a non-null listener to pass on even when no QQ
        // key is configured.
        mListener = new QQShareListener(mActivity, this);

        // Without a QQ key mTencent stays null, and shareToWeibo then shares nothing.
        String qqKey = WubaShareInitializer.instance().getShareSettings().getQQApiKey();
        if (!TextUtils.isEmpty(qqKey)) {
            mTencent = Tencent.createInstance(qqKey, this.mActivity.getApplicationContext());
        }
    }

    @Override
    public void setShareInfoBean(ShareInfoBean bean) {
        this.mShareInfoBean = bean;
    }

    /**
     * 通过QQ分享
     */
    public void shareToWeibo() {
        if (mTencent == null) {
            return;
        }
        // For example, an installed QQ with versionCode 29, or no QQ at all, fails this check,
        // shows the too-old toast and closes the activity.
        if (!isSupportApi(mActivity, "com.tencent.mobileqq")) {
            Toast.makeText(mActivity, "当前QQ版本过低！", Toast.LENGTH_LONG).show();
            mActivity.finish();
            return;
        }

        mQQShare = new QQShare(mActivity, mTencent.getQQToken());
        Bundle params = new Bundle();

        // Both image type names take the local-file path; any other type, including null, becomes
        // a link share.
        if ("imageshare".equals(mShareInfoBean.getType()) || "imgshare".equals(mShareInfoBean.getType())) {
            params.putInt("req_type", 5);
            String localUrl = mShareInfoBean.getLocalUrl();
            // The file check runs only for a non-empty path; an empty or null path is passed on
            // unchecked.
            if (!TextUtils.isEmpty(localUrl)) {
                File fileName = new File(localUrl);
                if (!fileName.exists()) {
                    Toast.makeText(mActivity, "分享失败，请检查SD卡", Toast.LENGTH_LONG).show();
                    mActivity.finish();
                    return;
                }
            }
            params.putString("imageLocalUrl", localUrl);
            params.putString("appName", "示例应用");
            doShareToQQ(params);
        } else {
            // Mini-program fields are used only when both id and path are non-null, and an empty
            // string still counts as present; the mini-program type is optional.
            if (mShareInfoBean.getQQMiniProId() != null && mShareInfoBean.getQQMiniProPath() != null) {
                params.putInt("req_type", 7);
                params.putString("mini_program_appid", mShareInfoBean.getQQMiniProId());
                params.putString("mini_program_path", mShareInfoBean.getQQMiniProPath());
                if (mShareInfoBean.getQQMiniProType() != null) {
                    params.putString("mini_program_type", mShareInfoBean.getQQMiniProType());
                }
            } else {
                params.putInt("req_type", 1);
            }

            params.putString("title", mShareInfoBean.getTitle());
            // Falls back to a fixed app icon URL when the bean has no picture URL.
            String imageUrlStr = !TextUtils.isEmpty(mShareInfoBean.getPicUrl()) ? mShareInfoBean.getPicUrl() : "https://img.cdn.example/static/img/app_icon_150.png";
            params.putString("imageUrl", imageUrlStr);
            params.putString("targetUrl", mShareInfoBean.getUrl());
            params.putString("appName", "示例应用");

            // The summary is left out rather than sent empty.
            if (!TextUtils.isEmpty(mShareInfoBean.getContent())) {
                params.putString("summary", mShareInfoBean.getContent());
            }
            doShareToQQ(params);
        }


        // Reached only after a request was handed to QQ. A bitmap passed through setBitmap is
        // recycled here, so the caller must not draw it afterwards.
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
        // The early returns above skip this, so the flag marks a hand-off to QQ, not a confirmed
        // share.
        ShareMainActivity.ISFINISHSHARE = true;
    }

    private void doShareToQQ(Bundle params) {
        mQQShare.shareToQQ(mActivity, params, mListener);
    }

    private boolean isSupportApi(Context context, String url) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = mActivity.getPackageManager().getPackageInfo(url, PackageManager.GET_META_DATA);
        } catch (Exception e) {
            ShareLogger.error("ShareDialog", "QQpackageinfo NameNotFoundException: " + e.getMessage());
        }
        // Any lookup failure, including a missing package, leaves packageInfo null and returns
        // false. Otherwise the installed versionCode must be at least 30.
        return packageInfo != null && packageInfo.versionCode >= 30;
    }

    private static class QQShareListener implements IUiListener {
        /**
         * Held weakly so a pending SDK callback does not keep a finished activity alive; once the
         * activity is collected, every callback does nothing.
         */
        private WeakReference<Activity> activityRef = null;
        private ShareToQQ owner;
        /**
         * Result code broadcast through ShareUtils: "1" for complete, "2" for cancel, "0" for
         * error.
         */
        private String resultCode;

        QQShareListener(Activity activity, ShareToQQ owner) {
            this.activityRef = new WeakReference<>(activity);
            this.owner = owner;
        }

        private boolean isActivityAlive() {
            return activityRef != null && activityRef.get() != null;
        }

        @Override
        public void onCancel() {
            if (isActivityAlive()) {
                // owner.mCallBack is set only by ShareBase.createShareInstance, so the owner must
                // come from that factory.
                owner.mCallBack.onShareCancel(activityRef.get());
                resultCode = "2";

                ShareUtils.sendShareResultBroadCast(activityRef.get(), resultCode);
                activityRef.get().finish();
            }
        }

        @Override
        public void onComplete(Object o) {
            if (isActivityAlive()) {
                owner.mCallBack.onShareComplete(activityRef.get());
                resultCode = "1";
                ShareUtils.sendShareResultBroadCast(activityRef.get(), resultCode);
                // The activity is cast to ShareMainActivity for the coin-task check, so this
                // listener expects to run under that activity.
                if (owner.mShareInfoBean != null) {
                    // A weather share writes its own action log. Any other type goes through
                    // writeLog with action "qq", giving for example "publish,qq" when no page type
                    // is set.
                    if ("weather".equals(owner.mShareInfoBean.getType())) {
                        ActionLogUtils.writeActionLog(activityRef.get(), "weather", "shareok");
                    } else {
                        owner.writeLog(activityRef.get(), "qq", owner.mShareInfoBean);
                    }
                    ((ShareMainActivity) activityRef.get()).checkCoinTask(owner.mShareInfoBean.getType(), ShareUtils.getTaskID(owner.mShareInfoBean.getParams()));
                }
                activityRef.get().finish();
            }
        }

        @Override
        public void onError(UiError uiError) {
            if (isActivityAlive()) {
                owner.mCallBack.onShareError(activityRef.get(), uiError.errorMessage);
                resultCode = "0";

                ShareUtils.sendShareResultBroadCast(activityRef.get(), resultCode);
                activityRef.get().finish();
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Lets the SDK turn the returned intent into a call on mListener when QQ delivers its
        // result this way.
        Tencent.onActivityResultData(requestCode, resultCode, data, mListener);
    }

    /**
     * Stored only to be recycled at the end of shareToWeibo.
     */
    public void setBitmap(Bitmap bitmap) {
        this.mBitmap = bitmap;
    }
}
