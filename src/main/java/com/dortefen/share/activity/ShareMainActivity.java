/*
 * Hosts the share dialog. onCreate reads the share info JSON from the initializer's share storage,
 * parses it with Gson into a list of ShareInfoBean and shows NewShareDialog with it; if the text
 * is empty or parses to null, it shows a toast and finishes instead. After that the activity
 * mostly relays events to the dialog: resume, new intents, activity results, destruction, and
 * Weibo SDK outcomes mapped to onResponse codes 0 for success, 1 for cancel and 2 for fail. The
 * initializer's share callback hears onShareDialogShow once the dialog is shown and
 * onShareDialogDismiss from onDestroy.
 */
package com.dortefen.share.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.dortefen.share.api.ShareInfoBean;
import com.dortefen.share.api.ShareLogger;
import com.dortefen.share.api.WubaShareInitializer;
import com.dortefen.share.taskcenter.TaskController;

import java.util.ArrayList;

/**
 * 分享的launcherActivity
 */
public class ShareMainActivity extends BaseActivity implements WbShareCallback {
    private static final String TAG = "ShareMainActivity";

    /**
     * Set to true by ShareToQQ once it has handed a request to QQ; nothing in this class resets
     * it.
     */
    public static boolean ISFINISHSHARE;

    private NewShareDialog mShareDialog;
    private ArrayList<ShareInfoBean> mShareBeanList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Zero animations here and in finish suppress the activity's enter and exit transitions,
        // so only the dialog is seen.
        overridePendingTransition(0, 0);

        super.onCreate(savedInstanceState);

        String shareInfoStr = WubaShareInitializer.instance().getShareStorage().getShareInfos();
        if (TextUtils.isEmpty(shareInfoStr)) {
            Toast.makeText(getApplicationContext(), "分享失败，分享的信息有误", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        Gson gson = new Gson();
        mShareBeanList = gson.fromJson(shareInfoStr, new TypeToken<ArrayList<ShareInfoBean>>() {
        }.getType());
        // Gson yields null for input such as the JSON literal null, so that case is handled like
        // empty text.
        if (mShareBeanList == null) {
            Toast.makeText(getApplicationContext(), "分享失败，分享的信息有误", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        showDialogWithList();

        WubaShareInitializer.instance().getShareCallback().onShareDialogShow();
    }

    private void showDialogWithList() {
        if (mShareDialog == null) {
            mShareDialog = new NewShareDialog(this);
        }

        // Registered on every call and paired with the unregister in onDestroy.
        mShareDialog.registerLoginReceiver();

        // Prevents showing the same dialog twice if this runs again while it is open.
        if (!mShareDialog.isShowing()) {
            mShareDialog.show(mShareBeanList);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ShareLogger.debug(TAG, "ShareMainActivity onResume()");
        if(mShareDialog!=null){
            mShareDialog.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ShareLogger.debug(TAG, "ShareMainActivity onPause()");
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ShareLogger.debug(TAG, "ShareMainActivity:onNewIntent");
        if (mShareDialog != null) {
            mShareDialog.onNewIntent(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mShareDialog != null) {
            mShareDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mShareDialog != null) {
            mShareDialog.unregisterLoginReceiver();
            mShareDialog.destroy();
        }
        WubaShareInitializer.instance().getShareCallback().onShareDialogDismiss();
        ShareLogger.debug(TAG, "ShareMainActivity onDestroy()");
    }

    /**
     * Called by ShareToQQ's listener after a successful share, with the bean's type and the task
     * id read from its params.
     */
    public void checkCoinTask(String type, String taskID) {
        ShareLogger.debug(TAG, "分享type=" + type);
        TaskController.checkCoinTask(this, type, taskID);
    }

    @Override
    public void onWbShareSuccess() {
        if (mShareDialog != null) {
            ShareLogger.debug(TAG, "mShareToWeiboDialog.onWbShareSuccess");
            mShareDialog.onResponse(0);
        }
    }

    @Override
    public void onWbShareCancel() {
        if (mShareDialog != null) {
            ShareLogger.debug(TAG, "mShareToWeiboDialog.onWbShareCancel");
            mShareDialog.onResponse(1);
        }
    }

    @Override
    public void onWbShareFail() {
        if (mShareDialog != null) {
            ShareLogger.debug(TAG, "mShareToWeiboDialog.onWbShareFail");
            mShareDialog.onResponse(2);
        }
    }

    /**
     * Result hooks for one share. The static implementation in ShareBase is the one attached to
     * every instance from its factory.
     */
    public interface ShareCallBack {
        void onShareComplete(Context context);

        void onShareError(Context context, String msg);

        void onShareCancel(Context context);
    }
}
