/*
 * Saves a RecentFootBean to the recent-footprint table on the IntentService worker thread and
 * stamps the footprint last-modified time. Callers use saveRecentFoot, which packs the bean into
 * an explicit intent for this service.
 */
package com.dortefen.service;

import android.content.Context;
import android.content.Intent;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.database.client.DatabaseClient;
import com.dortefen.database.client.model.RecentFootBean;

public class SaveRecentFootService extends BaseIntentService {

    private static final String TAG = "SaveRecentFootService";

    private final static String EXTRA_INFO_DATA = "infodata";

    public SaveRecentFootService() {
        super("SaveFootHistoryService");
    }

    public static void saveRecentFoot(Context context, RecentFootBean info) {
        // info must not be null, since its list key is logged before any check.
        LOGGER.d(TAG, "saveRecent : " + info.getListKey());
        startSaveService(context, info);
    }

    private static void startSaveService(Context context, RecentFootBean info) {
        LOGGER.d("Morven", "start service to save");
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), "com.dortefen.service" +
                ".SaveRecentFootService");
        intent.putExtra(EXTRA_INFO_DATA, info);
        try {
            // A failed start is swallowed, and the record is not saved.
            context.startService(intent);
        } catch (Exception e) {

        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LOGGER.d(TAG, "SendlogService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        RecentFootBean info = null;
        try {
            // A bean that fails to deserialize is logged and treated as absent, so nothing is
            // saved.
            info = (RecentFootBean) intent.getSerializableExtra(EXTRA_INFO_DATA);
        } catch (Throwable e) {
            LOGGER.d(TAG, "Serializable error: ", e);
        }


        if (info != null) {
            LOGGER.d("Morven", "onHandleIntent: listKey = " + info.getListKey());
            long result = DatabaseClient.getInstance().getRecentFootDao().save(info);
            // The timestamp is written after every save call, whatever result the DAO returns.
            PublicPreferencesUtils.saveFootPrintLastModifiedTime(System.currentTimeMillis());
            LOGGER.d("Morven", "result = " + result);
        }
    }
}
