// Stand-in for the live pusher SDK (camera capture, encoder and RTMP push are a device and a
// server, not rebuilt): it goes through the pusher's states and tells the view, sending nothing.
package com.zenvelor.pusherwrapper;

import android.graphics.Bitmap;
import android.os.Bundle;

import org.json.JSONObject;

public class PusherPresenter<V extends IPusherView> {
    protected V mView;
    protected final boolean isTest;
    private boolean pushing;
    private boolean paused;
    private boolean frontCamera = true;
    private Bitmap pauseImage;
    private String[] qualityParams;

    public PusherPresenter(boolean isTest) {
        this.isTest = isTest;
    }

    public void attachView(V view) {
        mView = view;
    }

    public void onCreate(Bundle savedState) {
        if (mView != null) {
            mView.getPreView();
            mView.getPusherParameters();
            mView.onCameraOpened(true);
            mView.onCameraPreviewed(true);
        }
    }

    public void setQualityParam(String... params) {
        qualityParams = params;
    }

    public void startLivePush(String url) {
        if (mView == null) {
            return;
        }
        mView.onRtmpConnecting(url);
        pushing = true;
        paused = false;
        mView.onRtmpConnected(url);
        mView.onPushStarted();
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
        if (mView != null) {
            mView.onCameraSwitched(true);
        }
    }

    public void setPauseImage(Bitmap bitmap) {
        pauseImage = bitmap;
    }

    public void loadEffectConfig(JSONObject config, String id) {
        if (mView != null) {
            mView.onEffectLoaded(config);
        }
    }

    public void onResume() {
        if (pushing && paused && mView != null) {
            paused = false;
            mView.onPushResumed();
        }
    }

    public void onPause() {
        if (pushing && !paused && mView != null) {
            paused = true;
            mView.onPushPaused();
        }
    }

    public void onDestroy() {
        if (pushing && mView != null) {
            pushing = false;
            mView.onRtmpStopped("destroy");
        }
        mView = null;
    }
}
