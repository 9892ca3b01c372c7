/*
 * Declares presenter callbacks named after Android lifecycle steps, from attach to detach, for a
 * presenter typed by the ILiveView it drives.
 */
package com.dortefen.live.mvp;

import android.content.Context;
import android.os.Bundle;

public interface ILivePresenter<V extends ILiveView> {

    void onAttach(Context context);

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onDetach();
}
