/*
 * Static entry points that queue background work through BatchIntentService, naming each job by a
 * string key rather than a service class. The save and update helpers pack a bean under "infodata"
 * and a numeric "action_type" into a Bundle, the two extras the receiving handlers read back.
 */
package com.dortefen.service;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortefen.android.web.parse.beans.BrowseBean;
import com.dortefen.commons.thread.BatchIntentService;
import com.dortefen.commons.thread.MockIntentService;
import com.dortefen.database.client.model.RecruitRecentBean;

public class PublicService {

    public static final String OPEN_LOG = "OpenLog";
    public static final String SHOP_POINT = "ShopPoint";
    public static final String DIRECT_COMMAND = "DirectCommand";
    public static final String SAVE_BROWSE_DETAIL = "SaveBrowseDetail";
    public static final String SAVE_CATEGORY = "SaveCategory";
    public static final String MINI_PRO_WHITE = "MiniProWhite";
    public static final String TEST_OPTION = "TestOption";
    public static final String AB_TEST = "ABTest";

    /**
     * Generic form that takes the handler class directly; bundle may be null, as the command
     * helpers below pass.
     */
    public static void execute(@NonNull Context context, @NonNull Class<? extends MockIntentService> serviceClass, @Nullable Bundle bundle) {
        BatchIntentService.execute(context, serviceClass, bundle);
    }

    public static void sendDirectCommand(Context context) {
        BatchIntentService.execute(context, PublicService.DIRECT_COMMAND, null);
    }

    public static void sendMiniProWhite(Context context) {
        BatchIntentService.execute(context, PublicService.MINI_PRO_WHITE, null);
    }

    /**
     * The two AB test helpers differ only in the "type" extra, 1 or 2.
     */
    public static void sendAbTestType1(Context context) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        BatchIntentService.execute(context, AB_TEST, bundle);
    }

    public static void sendAbTestType2(Context context) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 2);
        BatchIntentService.execute(context, AB_TEST, bundle);
    }

    public static void sendShopPoint(Context context) {
        BatchIntentService.execute(context, SHOP_POINT, null);
    }

    public static void sendTestOption(Context context) {
        BatchIntentService.execute(context, TEST_OPTION, null);
    }

    public static void saveBrowse(Context context, BrowseBean info) {
        // Action type 4 means save and 3 means update, the same numbers SaveDialService defines
        // for its save and phone-update messages.
        sendBrowseAction(context, info, 4);
    }

    public static void updateBrowse(Context context, BrowseBean info) {
        sendBrowseAction(context, info, 3);
    }

    /**
     * Browse records go to the SAVE_BROWSE_DETAIL job and category records to SAVE_CATEGORY. Both
     * use the same extra keys, so the handler is told apart only by the job key.
     */
    private static void sendBrowseAction(Context context, BrowseBean info, int actionType) {
        Bundle bundle = new Bundle();
        bundle.putInt("action_type", actionType);
        bundle.putSerializable("infodata", info);
        BatchIntentService.execute(context, SAVE_BROWSE_DETAIL, bundle);
    }

    public static void saveRecent(Context context, RecruitRecentBean info) {
        sendRecentAction(context, info, 4);
    }

    public static void updateRecent(Context context, RecruitRecentBean info) {
        sendRecentAction(context, info, 3);
    }

    private static void sendRecentAction(Context context, RecruitRecentBean info, int actionType) {
        Bundle bundle = new Bundle();
        bundle.putInt("action_type", actionType);
        bundle.putSerializable("infodata", info);
        BatchIntentService.execute(context, SAVE_CATEGORY, bundle);
    }

}
