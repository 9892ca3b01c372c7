/*
 * Exposes sharing to the Walle component router, with each @Action method bound to a wbmain URI.
 * Each method reads its inputs from the Request and converts Walle ShareInfoBean objects to
 * share-module beans through ShareInfoConverter. It then hands them to ShareUtils, TaskController
 * or SharePersistentUtils. Only the two callback-URL actions write to the Response, both under the
 * key "result".
 */
package com.dortefen.town.share;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.android.web.webview.internal.SweetWebView;
import com.dortefen.share.taskcenter.TaskController;
import com.dortefen.share.utils.SharePersistentUtils;
import com.dortefen.share.utils.ShareUtils;
import com.dortefen.walle.Request;
import com.dortefen.walle.Response;
import com.dortefen.walle.annotation.Action;
import com.dortefen.walle.components.ComHandle;
import com.dortefen.walle.util.RequestBeanUtils;

import java.util.ArrayList;

public class ShareHandle extends ComHandle {
    @Action(uri = "wbmain://component/share/getShareJsCallbackUrl")
    public void getShareJsCallbackUrl(Context context, Request request, Response response) {
        // Passes the "shareResult" string to ShareUtils and returns the URL it builds under
        // "result", the same reply shape as getCommonShareJSCallBackUrl.
        response.putString("result", ShareUtils.getShareJsCallbackUrl(context, request.getString("shareResult")));

    }

    @Action(uri = "wbmain://component/share/getCommonShareJSCallBackUrl")
    public void getCommonShareJSCallBackUrl(Context context, Request request, Response response) {
        response.putString("result", ShareUtils.getCommonShareJSCallBackUrl(context, request.getString("shareResult")));
    }

    @Action(uri = "wbmain://component/share/shareMore")
    public void shareMore(Context context, Request request, Response response) {
        // The unchecked cast expects an ArrayList of Walle beans under "shareBeanList"; a null or
        // empty list is turned into an empty list rather than null.
        ShareUtils.share(context, ShareInfoConverter.toShareInfoBeans(
                (ArrayList<com.dortefen.walle.ext.share.model.ShareInfoBean>) request.getSerializable("shareBeanList")));
    }

    @Action(uri = "wbmain://component/share/shareOne")
    public void shareOne(Context context, Request request, Response response) {
        // Each conversion also updates the global WeChat app key, as ShareInfoConverter does.
        ShareUtils.share(context,
                ShareInfoConverter.toShareInfoBean(
                        RequestBeanUtils.fromRequest(com.dortefen.walle.ext.share.model.ShareInfoBean.class, request)));
    }

    @Action(uri = "wbmain://component/share/shareCaptureScreen")
    public void shareCaptureScreen(Context context, Request request, Response response) {
        com.dortefen.walle.ext.share.model.ShareInfoBean bean
                = RequestBeanUtils.fromRequest(com.dortefen.walle.ext.share.model.ShareInfoBean.class, request);
        // The same resId key is read by shareMoreCaptureWebScreen, where it must name a
        // WubaWebView in the activity.
        int resId = request.getInt("resId");
        ShareUtils.shareCaptureScreen(context, ShareInfoConverter.toShareInfoBean(bean), resId);
    }

    @Action(uri = "wbmain://component/share/checkCoinTask", type = Action.Type.REGISTER)
    public void checkCoinTask(Context context, Request request, Response response) {
        TaskController.checkCoinTask(context, request.getString("type"), request.getString("taskid"));
    }

    @Action(uri = "wbmain://component/share/shareMoreCaptureWebScreen")
    public void shareMoreCaptureWebScreen(Context context, Request request, Response response) {
        ArrayList<com.dortefen.walle.ext.share.model.ShareInfoBean> shareInfos = (ArrayList<com.dortefen.walle.ext.share.model.ShareInfoBean>)
                request.getSerializable("shareBeanList");
        int resId = request.getInt("resId");
        // The context must be an Activity, or this cast throws ClassCastException.
        Activity activity = (Activity) context;
        View view = activity.findViewById(resId);
        // Nothing is shared unless resId names a WubaWebView in that activity; otherwise the call
        // returns without effect.
        if (null != view && view instanceof WubaWebView) {
            WubaWebView wubaWebView = (WubaWebView) view;
            SweetWebView webView = wubaWebView.getSweetWebView();
            ShareUtils.shareMoreCaptureWebScreen(context, ShareInfoConverter.toShareInfoBeans(shareInfos), webView);
        }
    }

    @Action(uri = "wbmain://component/share/flipchatEnable")
    public void shareFlipchatEnable(Context context, Request request, Response response) {
        // A missing "flipchatEnabled" key defaults to true, so the flag is saved as enabled.
        boolean enable = request.getBoolean("flipchatEnabled", true);
        SharePersistentUtils.saveFlipchatEnabled(context, enable);
    }
}
