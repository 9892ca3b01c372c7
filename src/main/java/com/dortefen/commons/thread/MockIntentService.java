package com.dortefen.commons.thread;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

/**
 * An IntentService-style task run by BatchIntentService inside its host Service: built with that
 * Service (a public constructor taking it), handed each intent on a worker.
 */
public abstract class MockIntentService {
    private final Service mService;

    public MockIntentService(Service service) {
        mService = service;
    }

    public Service getService() {
        return mService;
    }

    public Context getApplicationContext() {
        return mService.getApplicationContext();
    }

    protected abstract void onHandleIntent(Intent intent);
}
