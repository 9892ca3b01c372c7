/*
 * Holds keys and task-id strings for share tasks, and registers or removes router callbacks for
 * the "share/checkCoinTask" and "share/dataChange" paths.
 */
package com.dortefen.walle.ext.share;

import android.content.Context;

import com.dortefen.walle.Request;
import com.dortefen.walle.WalleRouter;
import com.dortefen.walle.components.ComponentCallback;
import com.dortefen.walle.components.ResponseCallback;

public class ShareTaskUtils {

    public static final String MSG_KEY = "msg";
    public static final String SCORE_KEY = "score";
    public static final String TASKID_KEY = "taskid";
    public static final String TASK_NAME_KEY = "task_name";
    public static final String TASK_TOAST_KEY = "task_toast";
    /**
     * Task ids are strings, so they can be passed straight to requestCoinTask as taskId.
     */
    public static final String SHARE_COIN_SHOP_TASK_ID = "40";
    public static final String SHARE_COIN_SHOP_ACTION = "share_coin_shop_ation";
    public static final String CALL_FEEDBACK_TASK_ID = "2";
    public static final String SHARE_WEATHER_TASK_ID = "1";
    public static final String SHARE_WEATHER_ACTION = "share_weather_ation";
    public static final String SHARE_LOCALNEWS_TASK_ID = "53";

    public static final String SHARE_GOODDAYS_ID = "52";

    private static final String TAG = "ShareTaskUtils";

    /**
     * Registers rather than routes, so the result comes back through iCallBack; the type and
     * taskid queries ride on the registered request.
     */
    public static void requestCoinTask(Context context, String taskType, String taskId, ResponseCallback iCallBack) {

        Request request = Request.obtain()
                .setPath("share/checkCoinTask")
                .addQuery("type", taskType).addQuery("taskid", taskId);

        WalleRouter.register(request, iCallBack);
    }

    public static void removeCoinTaskListener(ResponseCallback iCallBack) {
        // Unregisters by path only, without the type and taskid queries used when registering.
        WalleRouter.unregisterPath("share/checkCoinTask", iCallBack);
    }

    public static void addDataChangeListener(ComponentCallback iCallBack) {
        // Pair with removeDataChangeListener on the same path.
        WalleRouter.registerPath("share/dataChange", iCallBack);
    }

    public static void removeDataChangeListener(ComponentCallback iCallBack) {
        WalleRouter.unregisterPath("share/dataChange", iCallBack);
    }

}
