/*
 * Keeps a browse-history table in the database: it saves a viewed item, or fills in phone and SMS
 * details on an item already saved. onHandleIntent reads the action type from the intent extras
 * and passes only the two known actions to handleAction. handleAction reads the BrowseBean from
 * "infodata" and calls the matching DAO routine.
 */
package com.dortefen.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dortefen.AppConstants;
import com.dortefen.android.web.parse.beans.BrowseBean;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.thread.MockIntentService;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.database.client.DatabaseClient;

public class SaveBrowseService extends MockIntentService implements AppConstants.ActionTypeV2 {

    private static final String TAG = "SaveBrowseService";
    /**
     * Cap on stored rows; reaching it clears the whole table rather than trimming the oldest row.
     */
    private static final int MAX_BROWSE_COUNT = 50;

    public SaveBrowseService(Service service) {
        super(service);
    }

    protected void handleAction(int action, Bundle extras) {
        BrowseBean bean = (BrowseBean) extras.getSerializable("infodata");
        switch (action) {
            // save
            case SAVE_SCANER:
                LOGGER.d(TAG, "SAVE_SCANER*******");

                // A save needs a bean with a title; invalid requests are dropped without writing.
                if (bean == null || TextUtils.isEmpty("" + bean.getKey())
                        || StringUtils.isEmpty(bean.getTitle())) {
                    LOGGER.d(TAG, "nullllllll");
                    return;
                }
                saveOrUpdateBrowse(bean);
                break;

            // update phone
            case UPDATE_PHONE:
                LOGGER.d(TAG, "UPDATE_PHONE");
                updatePhoneBrowse(bean);
                break;
        }
        LOGGER.d(TAG, "Thread.currentThread().getNameFromPath() : " + Thread.currentThread().getName());
    }

    /**
     * Kept for older callers; they now route through PublicService, which queues the job rather
     * than running it here.
     */
    @Deprecated
    public static void saveBrowse(Context context, BrowseBean info) {
        LOGGER.d(TAG, "saveBrowse");
        PublicService.saveBrowse(context, info);
    }

    @Deprecated
    public static void updateBrowse(Context context, BrowseBean info) {
        PublicService.updateBrowse(context, info);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        // Any action value other than the two handled ones is ignored.
        int action = intent.getExtras().getInt("action_type");
        switch (action) {
            case SAVE_SCANER:
            case UPDATE_PHONE:
                handleAction(action, intent.getExtras());
                break;
        }
    }

    private void saveOrUpdateBrowse(BrowseBean info) {
        long count = DatabaseClient.getInstance().getBrowseDao().getBrowseCount();
        LOGGER.d(TAG, "getCollectListCount = " + count);
        // Clearing runs before the lookup, so with 50 rows saved, even a key already present is
        // wiped and then inserted fresh, leaving one row.
        if (count >= MAX_BROWSE_COUNT) {
            DatabaseClient.getInstance().getBrowseDao().clearBrowseList();
        }
        // Rows are matched by key together with source type, so the same key from two sources
        // gives two rows.
        BrowseBean dbBean = DatabaseClient.getInstance().getBrowseDao().getBrowseByKey(info.getKey(), info.getSourceType());
        if (dbBean != null) {
            DatabaseClient.getInstance().getBrowseDao().updateBrowse(info);
            LOGGER.d(TAG, "updateBrowse ");
        } else {
            DatabaseClient.getInstance().getBrowseDao().insertBrowse(info);
            LOGGER.d(TAG, "saveBrowse ");
        }
    }

    /**
     * Only non-empty phone and SMS values overwrite the stored row, and nothing is written if the
     * item was never saved. The count read below serves only the log.
     */
    private void updatePhoneBrowse(BrowseBean info) {
        long count = DatabaseClient.getInstance().getBrowseDao().getBrowseCount();
        LOGGER.d(TAG, "getCollectListCount = " + count);

        BrowseBean browseBean = DatabaseClient.getInstance().getBrowseDao().getBrowseByKey(info.getKey(), info.getSourceType());
        if (browseBean != null) {
            if (!TextUtils.isEmpty(info.getPhoneNumber())) {
                browseBean.setPhoneNumber(info.getPhoneNumber());
            }
            if (!TextUtils.isEmpty(info.getSms())) {
                browseBean.setSms(info.getSms());
            }
            DatabaseClient.getInstance().getBrowseDao().updateBrowse(browseBean);
        }
    }
}
