// Stand-in for the video recorder SDK (camera and encoder are a device, not rebuilt): clips are
// timed by the clock and written as empty files in the folder; composing joins them into one file
// and answers {"out_path": ...}. As the encoder does, a stop is reported after the call returns (on the main looper).
package com.zenvelor.recorder.wrapper;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecorderPresenter {
    private final long minDuration;
    private final long maxDuration;
    private final String folder;
    private IRecorderView view;
    private final List<File> clips = new ArrayList<>();
    private long clipStart = -1;
    private boolean flashOn;

    public RecorderPresenter(long minDuration, long maxDuration, String folder, boolean debug) {
        this.minDuration = minDuration;
        this.maxDuration = maxDuration;
        this.folder = folder;
    }

    public void attachView(IRecorderView view) {
        this.view = view;
    }

    public void onCreate(Bundle savedState) {
        if (view != null) {
            view.getPreview();
            view.getRecorderParameters();
            view.onCameraOpened(true);
            view.onCameraPreviewed(true);
        }
    }

    public void onResume() {
    }

    public void onPause() {
        if (clipStart >= 0) {
            stopClick();
        }
    }

    public void onDestroy() {
        view = null;
    }

    public void recordClick() {
        if (view == null || clipStart >= 0) {
            return;
        }
        clipStart = SystemClock.elapsedRealtime();
        view.onRecordStart(clips.size());
    }

    public void stopClick() {
        if (view == null || clipStart < 0) {
            return;
        }
        final long duration = Math.min(SystemClock.elapsedRealtime() - clipStart, maxDuration);
        clipStart = -1;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    clipStopped(duration);
                }
            }
        });
    }

    private void clipStopped(long duration) {
        int id = clips.size();
        if (duration < minDuration) {
            view.onRecordStop(id);
            return;
        }
        File clip = new File(folder, "clip_" + System.currentTimeMillis() + ".mp4");
        try {
            clip.getParentFile().mkdirs();
            clip.createNewFile();
            clips.add(clip);
            view.onRecording(id, duration);
            view.onRecordStop(id);
            view.onClipAdded(id);
        } catch (IOException e) {
            view.onError(-1, e.getMessage());
        }
    }

    public void deleteClick() {
        if (!clips.isEmpty()) {
            int id = clips.size() - 1;
            clips.remove(id).delete();
            if (view != null) {
                view.onClipDeleted(id);
            }
        }
    }

    /** Deletes clips until the given number is left. */
    public void deleteClick(int remaining) {
        while (clips.size() > Math.max(0, remaining)) {
            deleteClick();
        }
    }

    public void deleteAllClipsClick() {
        while (!clips.isEmpty()) {
            deleteClick();
        }
    }

    public void composeClick() {
        if (view == null) {
            return;
        }
        view.onComposeBegin();
        File out = new File(folder, "video_" + System.currentTimeMillis() + ".mp4");
        try (OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            for (File clip : clips) {
                try (InputStream in = new FileInputStream(clip)) {
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        os.write(buf, 0, n);
                    }
                }
            }
            view.onComposing(100);
            view.onComposeFinish(new JSONObject().put("out_path", out.getAbsolutePath()).toString());
        } catch (IOException | JSONException e) {
            view.onError(-2, e.getMessage());
        }
    }

    public void flashClick() {
        flashOn = !flashOn;
        if (view != null) {
            view.onFlashChanged(flashOn);
        }
    }

    public void switchCameraClick() {
        if (view != null) {
            view.onCameraSwitched(true);
        }
    }
}
