/*
 * Handles any intent by starting WhiteRequestService's request with the application context; the
 * intent's contents are not read.
 */
package com.dortefen.service;

import android.app.Service;
import android.content.Intent;

import com.dortefen.commons.thread.MockIntentService;
import com.dortefen.share.minipro.WhiteRequestService;

/**
 * PublicService's MINI_PRO_WHITE task: asks WhiteRequestService for the full mini-program allow-list.
 */
public class MiniProWhiteService extends MockIntentService {

    /**
     * The host Service is handed to MockIntentService.
     */
    public MiniProWhiteService(Service service) {
        super(service);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        WhiteRequestService.requestData(getApplicationContext());
    }
}
