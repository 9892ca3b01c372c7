package com.dortefen.live.presenter;

import android.content.Context;
import android.os.Bundle;

/**
 * Lifecycle of the live room presenter, forwarded by LiveSurfaceFragment.
 */
public interface LivePresenter {
    void onAttach(Context context);

    void onCreate(Bundle savedInstanceState);

    void start();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
