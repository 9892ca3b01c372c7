/*
 * Receives WeChat SDK callbacks and finishes itself after handling each one. Incoming requests
 * from WeChat relaunch StarLaunchActivity, carrying any extInfo from the message as the intent's
 * data URI. Share responses set mShareResult, may show a toast, may check a coin task identified
 * by the transaction extra, and are broadcast. Successful mini-program launches navigate on the
 * returned extMsg, using the router or a fresh launch depending on whether AppCache flags the app
 * as alive.
 */
package com.dortefen.star.client.wxapi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.loginsdk.wxapi.WXCallbackEntryActivity;
import com.dortefen.share.taskcenter.TaskController;
import com.dortefen.share.utils.ShareUtils;
import com.dortefen.star.client.AppCache;
import com.dortefen.star.client.StarTrace;
import com.dortefen.star.client.launch.StarLaunchActivity;
import com.dortefen.wbrouter.core.WBRouter;
import com.dortefen.wbrouter.core.bean.RoutePacket;

public class WXEntryActivity extends WXCallbackEntryActivity {
    private String mShareResult;
    private String transactionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so transactionId is already set if the base class delivers a
        // response from within its onCreate.
        transactionId = getIntent().getStringExtra("_wxapi_baseresp_transaction");

        super.onCreate(savedInstanceState);
        StarTrace.debug("StarTrace.init", "WXEntryActivity:onCreate" + getTaskId() + "," + hashCode());
    }

    @Override
    public void onReq(BaseReq baseReq) {
        super.onReq(baseReq);
        StarTrace.debug("StarTrace.init", "WXEntryActivity:onReq");
        String extInfo = null;
        // Only show-message requests carry extInfo. Any other type relaunches with no data.
        if (ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX == baseReq.getType()) {
            ShowMessageFromWX.Req req = (ShowMessageFromWX.Req) baseReq;
            if (req != null && req.message != null && req.message.mediaObject != null) {
                WXAppExtendObject msg = (WXAppExtendObject) req.message.mediaObject;
                if (msg != null) {
                    extInfo = msg.extInfo;
                }
            }
        }

        Intent i = new Intent(this, StarLaunchActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a StarLaunchActivity already in this task: activities
        // above it are cleared and the intent is delivered to it, instead of creating a second
        // copy.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!TextUtils.isEmpty(extInfo)) {
            i.setData(Uri.parse(extInfo));
        }
        startActivity(i);
        finish();
        StarTrace.debug("StarTrace", "WXEntryActivity; Activity started");
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp == null) {
            StarTrace.debug("StarTrace.init", "WXEntryActivity; onResp, resp=null.");

        } else {
            StarTrace.debug("StarTrace.init", "WXEntryActivity; onResp"
                    + ", errCode=" + resp.errCode
                    + ", errStr=" + resp.errStr
                    + ", openId=" + resp.openId
                    + ", transaction=" + resp.transaction
                    + ", resp=" + resp);
        }

        // The base handler runs before the result is processed. A null response only closes the
        // activity and its task.
        super.onResp(resp);
        if (resp == null) {
            finishAndRemoveTask();
            return;
        }
        switch (resp.errCode) {
            // errCode 0 is success. The coin task is checked only for shares that arrived with a
            // transaction extra.
            case 0:
                if (resp instanceof SendMessageToWX.Resp) {
                    if (transactionId != null) {
                        checkShareTask();
                    }
                    mShareResult = "1";
                    ToastUtils.showToast(this, "分享成功");

                } else if (resp instanceof WXLaunchMiniProgram.Resp) {
                    WXLaunchMiniProgram.Resp cast = ((WXLaunchMiniProgram.Resp) resp);
                    handleMiniProgramResp(cast);
                }
                break;
            // -2 is the SDK's user-cancel code. It is recorded as "2" without a toast.
            case -2:
                mShareResult = "2";
                break;
            default:
                // Any other code counts as failure, recorded as "0". Only share failures get a
                // toast, with errStr appended when present.
                mShareResult = "0";
                if (resp instanceof SendMessageToWX.Resp) {
                    String desc = TextUtils.isEmpty(resp.errStr) ? "" : resp.errStr;
                    ToastUtils.showToast(this, "分享失败  "+desc);
                }
                break;
        }

        // Only share responses are broadcast, so the mini-program path never sends one.
        if (resp instanceof SendMessageToWX.Resp) {
            StarTrace.debug("StarTrace.init", "WXEntryActivity; result = " + mShareResult);
            sendShareResultBroadCast(this, mShareResult);
            StarTrace.debug("StarTrace.init", "WXEntryActivity; send broadcast");
        }

        finishAndRemoveTask();
    }

    private void handleMiniProgramResp(@NonNull WXLaunchMiniProgram.Resp cast) {
        String jumpProtocol = cast.extMsg;
        // Defaults to false when nothing is cached, which takes the cold-start branch below.
        boolean appAlive = AppCache.INSTANCE.get("app:alive", false);
        StarTrace.debug("StarTrace.init", "WXEntryActivity; appAlive=" + appAlive
                + ", jumpProtocol=" + jumpProtocol);

        // With the app running, an empty extMsg just brings up the launch screen. Otherwise the
        // protocol is routed directly from here.
        if (appAlive) {
            if (TextUtils.isEmpty(jumpProtocol)) {
                StarTrace.debug("StarTrace.init", "WXEntryActivity; launch app");
                startActivity(new Intent(this, StarLaunchActivity.class));

            } else {
                StarTrace.debug("StarTrace.init", "WXEntryActivity; launch protocol=" + jumpProtocol);
                RoutePacket routePacket = new RoutePacket(Uri.parse(jumpProtocol));
                WBRouter.navigation(this, routePacket);
            }

        } else {
            // On a cold start, the launch activity receives the protocol as its data, falling back
            // to the town main page when extMsg is empty. FLAG_ACTIVITY_NEW_TASK starts it in its
            // own task.
            if (TextUtils.isEmpty(jumpProtocol)) {
                StarTrace.debug("StarTrace.init", "WXEntryActivity; set jumpProtocol to main");
                jumpProtocol = "wbutown://jump/town/main";
            }
            Intent intent = new Intent(this, StarLaunchActivity.class);
            intent.setData(Uri.parse(jumpProtocol));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            StarTrace.debug("StarTrace.init", "WXEntryActivity; startActivity, intent=" + intent);
            startActivity(intent);
        }
    }

    public void sendShareResultBroadCast(Context context, String result) {
        ShareUtils.sendShareResultBroadCast(context, mShareResult);
    }

    /**
     * 检查某个分享任务是否完成。
     */
    private void checkShareTask() {
        // transactionId is parsed as a URI whose type and task query parameters identify the task.
        // A missing parameter is passed on as null.
        StarTrace.debug("StarTrace.init", "WXEntryActivity; 分享type=" + transactionId);
        Uri parse = Uri.parse(transactionId);
        TaskController.checkCoinTask(this, parse.getQueryParameter("type"), parse.getQueryParameter("task"));
    }
}
