// Stand-in for the video recorder SDK's view contract.
package com.zenvelor.recorder.wrapper;

import com.zenvelor.core.preview.CustomGLSurfaceView;
import com.zenvelor.core.recorder.BaseFrame;
import com.zenvelor.recorder.RecorderParameters;

import org.json.JSONObject;

public interface IRecorderView {
    CustomGLSurfaceView getPreview();

    RecorderParameters getRecorderParameters();

    void onError(int errorCode, String error);

    void onRecordStart(int clipId);

    void onRecordingFrame(BaseFrame frame);

    void onRecording(int clipId, long duration);

    void onRecordStop(int clipId);

    void onJsonLoaded(JSONObject json);

    void onClipDeleted(int clipId);

    void onClipAdded(int clipId);

    void onClipStateChanged(int clipId, int state);

    void onComposeBegin();

    void onComposing(int progress);

    void onComposeFinish(String json);

    void onCameraOpened(boolean success);

    void onCameraClosed(boolean success);

    void onCameraPreviewed(boolean success);

    void onCameraSwitched(boolean success);

    void onFocused(boolean success);

    void onFlashChanged(boolean on);
}
