/*
 * Plays one audio file from a path passed in the start intent and broadcasts
 * AUDIO_PLAY_FINISHED_ACTION when playback ends or fails. Each start request releases the current
 * player and begins the new file, so only one clip plays at a time. stopPlayback stops the
 * service, whose onDestroy frees the player.
 */
package com.dortefen.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.widget.Toast;

import com.dortefen.commons.log.LOGGER;

public class RecordPlayService extends Service implements MediaPlayer.OnCompletionListener {
    public static final String EXTRA_AUDIO_PATH = "audio_path";
    public static final String AUDIO_PLAY_FINISHED_ACTION = "com.dortefen.action.AUDIO_PLAY_FINISHED";
    private String mFileName;
    private MediaPlayer mediaPlayer;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system restart the service with a null intent, which this check
        // turns into a no-op.
        if (intent != null) {
            mFileName = intent.getStringExtra(EXTRA_AUDIO_PATH);
            LOGGER.d("RecordPlayService", "audioname:" + mFileName);
            try {
                if (null != mediaPlayer) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setDataSource(mFileName);
                mediaPlayer.setVolume(1, 1);
                // prepare() is synchronous, so a bad path or format throws here and lands in the
                // catch below.
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "\u97f3\u9891\u6587\u4ef6\u683c\u5f0f\u9519\u8bef", Toast.LENGTH_SHORT).show();
                // The finish broadcast is sent on failure too, so a listener waiting for playback
                // to end is not left waiting.
                sendPlayFinishedBroadcast();
                LOGGER.e("RecordPlayService", "", e);
                if (null != mediaPlayer) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        sendPlayFinishedBroadcast();
        // Stopping here ends the service once the clip finishes; onDestroy then releases the
        // player.
        stopSelf();
    }

    private void sendPlayFinishedBroadcast() {
        Intent intent = new Intent();
        intent.setAction(AUDIO_PLAY_FINISHED_ACTION);
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        if (null != mediaPlayer) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public static void startPlayback(Context context, String audioPath) {
        Intent intent = new Intent(context, RecordPlayService.class);
        intent.putExtra(EXTRA_AUDIO_PATH, audioPath);
        try {
            // Exceptions from starting or stopping the service are swallowed, so a failed request
            // is silent to the caller.
            context.startService(intent);
        } catch (Exception e) {
        }
    }

    public static void stopPlayback(Context context) {
        Intent intent = new Intent(context, RecordPlayService.class);
        try {
            context.stopService(intent);
        } catch (Exception e) {
        }
    }

}
