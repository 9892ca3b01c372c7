package com.dortefen.share.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Hooks the share activities call from their own lifecycle methods, after init(activity).
 */
public interface IActivityLifeCycle {
    void init(Activity activity);

    void onCreate(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    void startActivityForResult(Intent intent, int requestCode);

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    /** @return true when the hook handled back */
    boolean onBackPressed();

    void backEvent();

    void finish();
}
