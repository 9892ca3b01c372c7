/*
 * Keeps a short list of recently used categories, keyed by category name. onHandleIntent pulls the
 * action type, returning on a missing value or an extras error, and hands save or update requests
 * to handleAction. handleAction reads the RecruitRecentBean from "infodata" and calls the category
 * DAO.
 */
package com.dortefen.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dortefen.AppConstants;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.thread.MockIntentService;
import com.dortefen.database.client.DatabaseClient;
import com.dortefen.database.client.model.RecruitRecentBean;

public class SaveCateService extends MockIntentService implements AppConstants.ActionTypeV1 {

    private static final String TAG = "SaveRecentService";
    /**
     * Cap on distinct categories; a new one arriving at the cap clears the list first.
     */
    private static final int MAX_RECENT_COUNT = 6;

    public SaveCateService(Service service) {
        super(service);
    }

    protected void handleAction(int action, Bundle extras) {
        RecruitRecentBean bean = (RecruitRecentBean) extras.getSerializable("infodata");
        switch (action) {
            // save
            case SAVE_RECENT:
                LOGGER.d("job", "SAVE_RECENT*******");
                if (bean == null) {
                    LOGGER.d("job", "SAVE_RECENT info=null");
                    return;
                }
                saveRecentBean(bean);
                break;

            // update
            case UPDATE_RECENT:
                LOGGER.d("job", "UPDATE_RECENT");
                updateRecentBean(bean);
                break;

        }
        LOGGER.d(TAG, "Thread.currentThread().getNameFromPath() : " + Thread.currentThread().getName());
    }

    public static void saveRecent(Context context, RecruitRecentBean info) {
        LOGGER.d("job", "saveRecent");
        PublicService.saveRecent(context, info);
    }

    public static void updateRecent(Context context, RecruitRecentBean info) {
        PublicService.updateRecent(context, info);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        LOGGER.d("job", "onHandleIntent() Thread.currentThread().getNameFromPath() : " + Thread.currentThread().getName());
        if (intent == null) {
            return;
        }

        int action = -1;
        try {
            // -1 marks a missing extra; the Throwable catch covers extras that fail to unparcel,
            // such as a bean that cannot be deserialized.
            action = intent.getIntExtra("action_type", -1);
        } catch (Throwable e) {
            LOGGER.d(TAG, "Serializable error", e);
            return;
        }

        if (action == -1) {
            return;
        }

        switch (action) {
            case SAVE_RECENT:
            case UPDATE_RECENT:
                handleAction(action, intent.getExtras());
                break;
        }
    }

    private void saveRecentBean(RecruitRecentBean info) {
        LOGGER.d("job", "saveRecent1");

        long count = DatabaseClient.getInstance().getCategoryDao().getCount();
        LOGGER.d("job", "getCateListCount = " + count);

        // Lookup is by category name only.
        RecruitRecentBean dbRecentBean = DatabaseClient.getInstance().getCategoryDao().getByKey(info.getCategoryName());
        if (dbRecentBean != null) {
            // An existing category is written back from its stored copy, so fields of the incoming
            // bean are not applied on this path, and the cap is not checked.
            DatabaseClient.getInstance().getCategoryDao().updateBean(dbRecentBean);
            LOGGER.d("job", "updateRecruit ");
        } else {
            // Clearing happens only for a new name: with 6 categories stored, a seventh empties
            // the table and leaves just the new one.
            if (count >= MAX_RECENT_COUNT) {
                DatabaseClient.getInstance().getCategoryDao().clearAll();
            }
            DatabaseClient.getInstance().getCategoryDao().insertBean(info);
            LOGGER.d("job", "saveRecruit");
        }

    }

    private void updateRecentBean(RecruitRecentBean info) {
        RecruitRecentBean dbRecentBean = DatabaseClient.getInstance().getCategoryDao().getByKey(info.getCategoryName());
        if (dbRecentBean != null) {
            // Copying the stored id onto the incoming bean makes the update replace that row with
            // every field of the new bean.
            info.setId(dbRecentBean.getId());
            DatabaseClient.getInstance().getCategoryDao().updateBean(info);
        }
    }
}
