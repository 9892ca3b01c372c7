/*
 * Gives static entry points into the share component, all going through WalleRouter with paths
 * under "share/". The query calls (task score and the two callback URLs) route synchronously and
 * read a "result" value only when a response exists and its result code is 0; otherwise they fall
 * back to null or an empty string. The share launchers route with a Context and return nothing.
 * The two listener methods register and unregister a ComponentCallback on the "share/share_action"
 * path.
 */
package com.dortefen.walle.ext.share;

import android.content.Context;

import com.dortefen.walle.Request;
import com.dortefen.walle.Response;
import com.dortefen.walle.WalleRouter;
import com.dortefen.walle.components.ComponentCallback;
import com.dortefen.walle.components.ResponseCallback;
import com.dortefen.walle.ext.share.model.ShareInfoBean;
import com.dortefen.walle.ext.share.model.TaskScoreBean;

import java.util.ArrayList;

public class ShareActions {

    /**
     * Same key that ShareSourceCallback reads from a response to match a result to the instance
     * that started the share.
     */
    public static final String SHARE_SOURCE_ID = "share_source_id";

    private static final String SHARE_ACTION_KEY = "share_action";

    /**
     * Returns null when routing gives no response or a non-zero result code; otherwise it casts
     * the "result" serializable, so the share side must put a TaskScoreBean there.
     */
    public static TaskScoreBean getTaskScore(int taskId) {
        TaskScoreBean taskScore = null;
        Request request = Request.obtain();
        request.setPath("share/getTaskScore").addQuery("taskId", taskId);
        Response response = WalleRouter.route(request);
        if (response != null && response.getResultCode() == 0) {
            taskScore = (TaskScoreBean) response.getSerializable("result");
        }
        return taskScore;
    }

    /**
     * Pair each call with removeShareActionListener on the same callback, which targets the same
     * "share/share_action" path.
     */
    public static void addShareActionListener(ComponentCallback listener) {
        Request request = Request.obtain();
        request.setPath("share/share_action");

        WalleRouter.register(request, listener);
    }

    public static void removeShareActionListener(ComponentCallback listener) {
        Request request = Request.obtain();
        request.setPath("share/share_action");

        WalleRouter.unregister(request, listener);
    }

    /**
     * Forwards the "share_result" string of a share response to "share/getShareJsCallbackUrl" and
     * returns its "result"; a null response, no routed response or a non-zero code all give an
     * empty string.
     */
    public static String getShareResultCallbackUrl(Response response) {
        if (response == null) {
            return "";
        }
        String callbackUrl = "";
        String shareResult = response.getString("share_result");
        Request request = Request.obtain().setPath("share/getShareJsCallbackUrl").addQuery("shareResult", shareResult);
        Response action = WalleRouter.route(request);
        if (action != null && action.getResultCode() == 0) {
            callbackUrl = action.getString("result");
        }
        return callbackUrl;
    }

    /**
     * Same flow as getShareResultCallbackUrl, but it asks the "share/getCommonShareJSCallBackUrl"
     * path.
     */
    public static String getCommonShareCallbackUrl(Response response){
        if (response == null) {
            return "";
        }
        String callbackUrl = "";
        String shareResult = response.getString("share_result");
        Request request = Request.obtain().setPath("share/getCommonShareJSCallBackUrl").addQuery("shareResult", shareResult);
        Response action = WalleRouter.route(request);
        if (action != null && action.getResultCode() == 0) {
            callbackUrl = action.getString("result");
        }
        return callbackUrl;
    }

    public static void shareMore(Context context, ArrayList<ShareInfoBean> shareInfoBeanList) {
        // A null or empty list is dropped before routing, so nothing is opened.
        if (shareInfoBeanList == null || shareInfoBeanList.size() == 0) return;
        Request request = Request.obtain().setPath("share/shareMore").addQuery("shareBeanList", shareInfoBeanList);
        WalleRouter.route(context, request);
    }

    public static void shareOne(Context context, Object share) {
        if (share == null) return;
        // QueryConverter.fromObject turns the share object into query entries; a null share has
        // already returned above.
        Request request = Request.obtain().setPath("share/shareOne").addQuery(com.dortefen.walle.utils.QueryConverter.fromObject(share));
        WalleRouter.route(context, request);
    }

    public static void shareCaptureScreen(Context context, Object share, int type) {
        // The type argument travels under the "resId" query key.
        Request request = Request.obtain().setPath("share/shareCaptureScreen").addQuery(com.dortefen.walle.utils.QueryConverter.fromObject(share)).addQuery("resId", type);
        WalleRouter.route(context, request);
    }

    public static void shareMoreCaptureWebScreen(Context context, ArrayList<ShareInfoBean> shareInfoBeanList, int type) {
        if (shareInfoBeanList == null || shareInfoBeanList.size() == 0) return;
        // Empty or null lists are dropped as in shareMore; type goes under "resId".
        Request request = Request.obtain().setPath("share/shareMoreCaptureWebScreen").addQuery("shareBeanList", shareInfoBeanList).addQuery("resId", type);
        WalleRouter.route(context, request);
    }

}
