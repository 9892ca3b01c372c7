/*
 * Persists filter records off the main thread. The static saveBrowse and saveRecent helpers pack a
 * bean and an action code into an Intent aimed at this service. onHandleIntent reads the code back
 * and sends the bean to the matching save method. Both save methods write through the recent-sift
 * DAO from DatabaseClient: browse records are upserted by key after a size check, and recent
 * records are passed straight to saveRecentSift. An action code of 0, or a missing action extra,
 * means nothing is saved.
 */
package com.dortefen.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dortefen.android.web.parse.beans.BrowseBean;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.database.client.DatabaseClient;
import com.dortefen.database.client.model.RecentSiftBean;

/**
 * 保存用户的筛选条件到用户数据库中
 */
public class SaveSiftService extends BaseIntentService {
    private static final String TAG     = "SaveSiftService";

    /**
     * Threshold at or above which saveBrowseBean calls clearSift before writing the new record.
     */
    public static final int     MAX_COLLECT_COUNT = 100;

    /**
     * Extra key that holds ACTION_BROWSE or ACTION_RECENT; the bean itself travels under
     * "infodata".
     */
    private static final String ACTION_TYPE          = "action_type";
    private static final int    ACTION_BROWSE        = 1; // 保存历史浏览
    private static final int    ACTION_RECENT        = 2; // 保存最近访问

    public SaveSiftService() {
        super("SendlogService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LOGGER.d(TAG, "SendlogService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LOGGER.d("Kurt", "onHandleIntent()");
        if (intent == null) {
            return;
        }

        int actionType = 0;
        try {
            // getIntExtra defaults to 0, so an intent without the key is dropped by the check
            // below; a failure while reading extras also leaves 0.
            actionType = intent.getIntExtra(ACTION_TYPE, 0);
        } catch (Throwable e) {
            LOGGER.d(TAG, "Serializable error", e);
        }
        if (actionType == 0) {
            return;
        }

        switch (actionType) {
        case ACTION_BROWSE:
            // The cast relies on the pairing made by the helpers: saveBrowse always puts a
            // BrowseBean with ACTION_BROWSE, and saveRecent a RecentSiftBean with ACTION_RECENT.
            BrowseBean browseBean = (BrowseBean) intent
                    .getSerializableExtra("infodata");
            saveBrowseBean(browseBean);
            break;
        case ACTION_RECENT:
            RecentSiftBean recentBean = (RecentSiftBean) intent
                    .getSerializableExtra("infodata");
            saveRecentBean(recentBean);
            break;
        default:
            LOGGER.d("Kurt", "Save nothing");
            break;
        }
    }

    /**
     * 保存浏览记录
     */
    public static void saveBrowse(Context context, BrowseBean browseBean) {
        Intent intent = new Intent();
        if (context == null) {
            return;
        }

        // Explicit intent by package and class name, so delivery does not depend on any intent
        // filter.
        intent.setClassName(context.getPackageName(), "com.dortefen.service.SaveSiftService");
        intent.putExtra(ACTION_TYPE, ACTION_BROWSE);
        intent.putExtra("infodata", browseBean);
        // A failure to start the service is swallowed, so the caller gets no signal that nothing
        // was saved.
        try {
            context.startService(intent);
        } catch (Exception e) {
        }
    }

    /**
     * 保存最近访问信息
     */
    public static void saveRecent(Context context, RecentSiftBean recentBean) {
        Intent intent = new Intent();
        if (context == null) {
            return;
        }

         intent.setClassName(context.getPackageName(), "com.dortefen.service.SaveSiftService");
         intent.putExtra(ACTION_TYPE, ACTION_RECENT);
         intent.putExtra("infodata", recentBean);
         try {
         context.startService(intent);
         } catch (Exception e) {
         }
    }

    /**
     * 保存浏览记录
     * 
     * @param browseBean
     */
    private void saveBrowseBean(BrowseBean browseBean) {

        // 如果详细数据为null或key为空不保存
        if (browseBean == null || TextUtils.isEmpty("" + browseBean.getKey())) {
            return;
        }

        // The count is read before the URL marker is added and before any clear. With
        // MAX_COLLECT_COUNT 100, a reported count of 100 triggers clearSift, and then this record
        // is written.
        long count = DatabaseClient.getInstance().getRecentSiftDao().getSiftCount();
        LOGGER.d(TAG, "getCollectListCount = " + count);

        // The marker is appended only when absent, so saving the same bean again does not stack
        // suffixes.
        if (!browseBean.getUrl().contains("androidtype=centerhisfilter")) {
            browseBean.setUrl(browseBean.getUrl() + "&androidtype=centerhisfilter");
        }

        if (count >= MAX_COLLECT_COUNT) {
            DatabaseClient.getInstance().getRecentSiftDao().clearSift();
        }

        // Upsert by key: an existing record is updated in place, otherwise a new one is inserted.
        if (DatabaseClient.getInstance().getRecentSiftDao().getSiftByKey(browseBean.getKey()) != null) {
            DatabaseClient.getInstance().getRecentSiftDao().updateSift(browseBean);
        } else {
            DatabaseClient.getInstance().getRecentSiftDao().insertSift(browseBean);
        }

    }

    /**
     * 保存信息
     * 
     * @param recentBean
     */
    private void saveRecentBean(RecentSiftBean recentBean) {
        if (recentBean == null || TextUtils.isEmpty("" + recentBean.getListKey())) {
            return;
        }

        // Everything beyond the null guard is left to saveRecentSift.
        DatabaseClient.getInstance().getRecentSiftDao().saveRecentSift(recentBean);
    }

}
