// Stand-in for the live pusher SDK's view contract: what the pusher asks of the screen and tells it.
package com.zenvelor.pusherwrapper;

import android.app.Activity;

import com.zenvelor.core.preview.CustomGLSurfaceView;
import com.zenvelor.pusher.PusherParameters;

import org.json.JSONObject;

public interface IPusherView {
    Activity getActivity();

    CustomGLSurfaceView getPreView();

    PusherParameters getPusherParameters();

    void onPushStarted();

    void onPushPaused();

    void onPushResumed();

    void onPushStopped();

    void onError(int errorCode, String errorMessage);

    void onDisconnect();

    void onReconnect(String msg);

    void onRecordError(int errCode, String msg);

    void onRtmpConnecting(String msg);

    void onRtmpConnected(String msg);

    void onRtmpDisconnect(String msg);

    void onRtmpError(int errCode);

    void onRtmpStopped(String msg);

    void setRetryCount(int retryCount);

    void onCameraClosed(boolean success);

    void onCameraOpened(boolean success);

    void onCameraPreviewed(boolean success);

    void onCameraSwitched(boolean success);

    void onFlashChanged(boolean on);

    void onFocused(boolean success);

    void onCollectFPSListener(int fps);

    void onCollectUpBitrateListener(long bitrate);

    void onBitrateChanged(int bitrate);

    void onScreenCapturePrepare();

    void onScreenCaptureRefused();

    void onScreenCaptureOpened();

    void onScreenCaptureClosed();

    void onEffectLoaded(JSONObject obj);
}
