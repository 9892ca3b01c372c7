/*
 * Joins the share request's title, content and URL into one plain-text message, each non-empty
 * part on its own line. It then sends the message as an ACTION_SEND intent bound to the Flipchat
 * package. If the intent starts, the share is logged, result "0" is broadcast and completion is
 * reported. If no activity can take it, result "2" is broadcast and an error is reported instead.
 * The hosting activity is finished in both cases.
 */
package com.dortefen.share.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.dortefen.share.api.ShareInfoBean;
import com.dortefen.share.utils.ShareUtils;

/**
 * Shares to the Flipchat app (no SDK is served for it): the title, text and link go to the app
 * through a plain send intent. When the app is missing the share fails with a toast.
 */
class ShareToFlipchat extends ShareBase {
    private static final String FLIPCHAT_PACKAGE = "com.feiliao.flipchat.android";

    private final Activity mActivity;
    private final ShareInfoBean mShareInfoBean;

    ShareToFlipchat(Activity activity, ShareInfoBean shareInfoBean) {
        mActivity = activity;
        mShareInfoBean = shareInfoBean;
    }

    @Override
    public void shareToWeibo() {
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(mShareInfoBean.getTitle())) {
            text.append(mShareInfoBean.getTitle());
        }
        if (!TextUtils.isEmpty(mShareInfoBean.getContent())) {
            // A newline is added only when text already precedes. With an empty title, content "x"
            // and URL "u", the message is "x\nu" with no leading break.
            text.append(text.length() > 0 ? "\n" : "").append(mShareInfoBean.getContent());
        }
        if (!TextUtils.isEmpty(mShareInfoBean.getUrl())) {
            text.append(text.length() > 0 ? "\n" : "").append(mShareInfoBean.getUrl());
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Binding the package stops any chooser or other app from taking the intent. When Flipchat
        // is absent, startActivity throws ActivityNotFoundException, which the catch below
        // handles.
        intent.setPackage(FLIPCHAT_PACKAGE);
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        try {
            mActivity.startActivity(intent);
            writeLog(mActivity, "flipchat", mShareInfoBean);
            ShareUtils.sendShareResultBroadCast(mActivity, "0");
            mCallBack.onShareComplete(mActivity);
        } catch (ActivityNotFoundException e) {
            ShareUtils.sendShareResultBroadCast(mActivity, "2");
            mCallBack.onShareError(mActivity, "未安装飞聊");
        }
        // Runs after both branches, so the activity closes whether or not Flipchat opened.
        mActivity.finish();
    }
}
