/*
 * Wraps a SoundPool and maps caller-chosen keys to loaded sound ids. init must run first, because
 * it creates the pool, the map and the audio manager. After that, load registers sounds, play
 * looks them up, and release unloads them all and frees the pool.
 */
package com.dortefen.rn.modules.voice;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;

/**
 * Function: plays short sounds loaded into a SoundPool
 *
 */
public class SoundPlayer {

    private SoundPool soundPool;
    private HashMap<Integer, Integer> soundIds;
    private AudioManager audioManager;
    private Context mContext;

    public void init(Context context) {
        mContext = context;
        // The pool lets at most 4 sounds play at the same time.
        soundPool = new SoundPool(4, 3, 0);
        soundIds = new HashMap<Integer, Integer>();
        audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    public void load(int rawId, int soundId) {
        // rawId is only the map key; soundId is the resource actually loaded, at priority 1.
        soundIds.put(rawId, soundPool.load(mContext, soundId, 1));
    }

    public void release() {

        for (Map.Entry<Integer, Integer> entry : soundIds.entrySet()) {
            soundPool.unload(entry.getValue());
        }

        soundPool.release();
        soundIds.clear();
    }

    public void play(int rawId) {
        audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // rawId must have been passed to load first, because the lookup result is unboxed to int.
        int soundId = soundIds.get(rawId);

        // Plays at full left and right volume, with priority 1, no loop and normal rate.
        soundPool.play(soundId, 1, 1, 1, 0, 1);

    }

}
