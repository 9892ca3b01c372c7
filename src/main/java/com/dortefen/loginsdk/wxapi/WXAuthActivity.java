/*
 * Runs one WeChat login round trip and reports it to the static callback in WXAuthImpl. startAuth
 * opens this activity with a state string, and a fresh onCreate sends a SendAuth request. On the
 * second onResume, after the user comes back, handleAuthResponse runs 100 ms later: it maps the
 * shared static authResponse to a result code, clears both statics and finishes. A restored
 * instance, or a send that fails, reports at once instead.
 */
package com.dortefen.loginsdk.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.dortefen.loginsdk.base.log.SLog;

public class WXAuthActivity extends Activity {

    private static final String TAG = "WXAuth";

    /**
     * Shared slot read by handleAuthResponse and set to null after each report, so one response is
     * delivered at most once.
     */
    static SendAuth.Resp authResponse;

    String state = "";
    private IWXAPI mApi = WXAuthImpl.getWxApi();
    private Handler mHandle = new Handler(Looper.getMainLooper());
    /**
     * False until the first onResume; after that, each resume schedules the response handling.
     */
    private boolean needCallAndClear = false;

    private Runnable performHandleResponse = new Runnable() {
        @Override
        public void run() {
            handleAuthResponse();
        }
    };

    /**
     * The callback and response are always cleared and the activity finished, so each path reports
     * at most once and ends here.
     */
    private void handleAuthResponse() {
        if (authResponse != null) {
            String state = authResponse.state;
            String code = authResponse.code;

            SLog.d(TAG, "handleAuthResponse() , state = " + state
                    + " , code = " + code);

            if (WXAuthImpl.callback != null) {
                // 0：成功，1：用户取消，2：失败
                int result;
                // Example: code "x" with ERR_OK, or with state "wx_auth", gives 0; an empty code
                // with ERR_USER_CANCEL gives 1; anything else gives 2.
                if (!TextUtils.isEmpty(code) && (authResponse.errCode == BaseResp.ErrCode.ERR_OK || "wx_auth".equals(state))) {
                    result = 0;
                } else if (authResponse.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    result = 1;
                } else {
                    result = 2;
                }
                WXAuthImpl.callback.onResult(result, code, state);
            }

        } else if (WXAuthImpl.callback != null) {

            SLog.d(TAG, "handleAuthResponse() , authResponse is null.");

            // Uses the state field read from the intent, because the local state above exists only
            // in the other branch.
            WXAuthImpl.callback.onResult(2, "", state);
        }
        WXAuthImpl.callback = null;
        authResponse = null;
        finish();
    }

    private void launchWxEntryActivity() {
        boolean success = false;
        try {
            if (getIntent() != null) {
                state = getIntent().getStringExtra("state");
            }

            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo,snsapi_friend";
            req.state = state;

            if (mApi != null) {
                success = mApi.sendReq(req);
            } else {
                SLog.d(TAG, "launchWxEntryActivity() , mApi = null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            SLog.d(TAG, "launchWxEntryActivity()", e);
        }
        SLog.d(TAG, "launchWxEntryActivity() , success = "
                + success);

        // 没有成功发起auth，回调错误
        if (!success) {
            handleAuthResponse();
        }
    }

    static void startAuth(Context context, String state) {
        Intent intent = new Intent();
        intent.setClass(context, WXAuthActivity.class);
        intent.putExtra("state", state);
        // Required when the context is not an activity, such as the application context that
        // WXAuthImpl passes.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance sent no request of its own, so it only reports what is stored.
        if (savedInstanceState != null) {
            SLog.d(TAG, "onCreate() ,savedInstanceState != null");
            handleAuthResponse();
        } else {
            launchWxEntryActivity();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        SLog.d(TAG, "onPause() , needCallAndClear = "
                + needCallAndClear + " , authResponse is null=" + (authResponse == null));
        // The pending handling is cancelled only while no response exists, so a pause before the
        // reply does not report failure.
        if (authResponse == null) {
            mHandle.removeCallbacks(performHandleResponse);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SLog.d(TAG, "onResume() , needCallAndClear = " + needCallAndClear);
        if (needCallAndClear) {
            // onUnpause
            mHandle.postDelayed(performHandleResponse, 100);
        } else {
            // onFirstResume
            needCallAndClear = true;
        }
    }
}
