/*
 * Reports a finished coin task to the task server and broadcasts the reward details. checkCoinTask
 * is the entry point: it needs settings, a logged-in user and a non-empty id. It then maps the
 * location type to a broadcast action and passes the id to doTask as the task id. doTask requests
 * the task endpoint asynchronously. On a reply that parses as JSON it sends a broadcast carrying
 * the task id plus score, message, name and toast under the key constants; any failure is only
 * logged.
 */
package com.dortefen.share.taskcenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dortefen.ServerUrls;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.share.api.IShareSettings;
import com.dortefen.share.api.ShareLogger;
import com.dortefen.share.api.WubaShareInitializer;
import com.dortefen.wubacomponentapi.net.INetWork;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import rx.functions.Action1;

/**
 * 金币任务请调这个任务中心的类
 */

public class TaskController {

    /**
     * 天气分享
     */
    public static final String SHARE_WEATHER_ACTION = "share_weather_ation";
    /**
     * Task ids known to the server; checkCoinTask passes the caller's locId through as the task id
     * rather than choosing one of these.
     */
    public static final String SHARE_WEATHER_TASK_ID = "1";

    /**
     * 优质电话回访
     */
    public static final String CALL_FEEDBACK_TASK_ID = "2";

    /**
     * 金币商城分享
     */
    public static final String SHARE_COIN_SHOP_ACTION = "share_coin_shop_ation";
    public static final String SHARE_COIN_SHOP_TASK_ID = "40";

    /**
     * Intent extra names that doTask writes; a receiver must read the reward fields under these
     * same keys.
     */
    public static final String SCORE_KEY = "score";
    public static final String MSG_KEY = "msg";
    public static final String TASK_NAME_KEY = "task_name";
    public static final String TASK_TOAST_KEY = "task_toast";
    public static final String TASKID_KEY = "taskid";

    public  static final String SHARE_GOODDAYS_ID="52";
    public static final String SHARE_LOCALNEWS_TASK_ID="53";

    private static final String TAG = "TaskController";


    /**
     * Returns an empty string for a null map but null when the map lacks the task id key.
     */
    public static String getTaskID(Map<String, String> params) {
        if (params != null) {
            return params.get(TASKID_KEY);
        }
        return "";
    }

    public static void checkCoinTask(Context context, String locType, String locId) {

        final IShareSettings settings = WubaShareInitializer.instance().getShareSettings();
        if (settings == null) {
            return;
        }

        if (!settings.isAppLogin()) {
            return;
        }

        if (TextUtils.isEmpty(locId)) {
            return;
        }

        // The match is exact and case-sensitive; any other location type does nothing.
        if ("weather".equals(locType)) {
            doTask(context, SHARE_WEATHER_ACTION, locId);
        } else if ("goldmall".equals(locType)) {
            doTask(context, SHARE_COIN_SHOP_ACTION, locId);
        }
    }

    /**
     * Marks the task done on the task server (pointservice/doTask/{id}) and broadcasts its reward under the action,
     * with the keys above, to the screen that shows it (CoinTaskReceiver for the coin shop).
     */
    private static void doTask(Context context, final String action, final String taskId) {
        // The application context is captured so the async callback does not hold on to the
        // caller's context.
        final Context app = context.getApplicationContext();
        String url = UrlUtils.newUrl(ServerUrls.defaultTalentUrl, "pointservice/doTask/" + taskId);
        WubaShareInitializer.instance().getNetWork().request(url, INetWork.Method.GET, null, null)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String result) {
                        try {
                            // A reply that is not a JSON object throws and is logged with no
                            // broadcast; optString gives an empty string for any missing field.
                            JSONObject task = new JSONObject(result);
                            Intent intent = new Intent(action);
                            intent.putExtra(TASKID_KEY, taskId);
                            intent.putExtra(SCORE_KEY, task.optString("score"));
                            intent.putExtra(MSG_KEY, task.optString("medalToast"));
                            intent.putExtra(TASK_NAME_KEY, task.optString("taskName"));
                            intent.putExtra(TASK_TOAST_KEY, task.optString("taskToast"));
                            app.sendBroadcast(intent);
                        } catch (JSONException e) {
                            ShareLogger.error(TAG, e.getMessage());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // Network errors reach only this log, so the caller never learns the task
                        // failed.
                        ShareLogger.error(TAG, String.valueOf(e));
                    }
                });
    }
}
